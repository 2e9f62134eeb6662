package com.ixvavex.xml.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvavex.taldevio.gui.Record;

import org.junit.jupiter.api.Test;

class DuXMLDocTest {

	@Test
	void logRowKeepsEmptyTextForMissingFields() {
		Record r = new DuXMLDoc().RecordxmlElements("<Record><LineNo>7</LineNo><Object>btnOK</Object></Record>").get(0);
		assertEquals(7, r.getLineNo());
		assertEquals("btnOK", r.getObj());
		assertEquals("", r.getDetail() + r.getResult() + r.getTime() + r.getRemark());
	}
}
