/*
 * Parses Record XML fragments with DuXMLDoc into log rows, checking that missing fields come back
 * as empty text and that each record of a multi-record fragment is returned.
 */
package com.ixvavex.xml.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvavex.taldevio.gui.Record;

import java.util.List;

import org.junit.jupiter.api.Test;

class DuXMLDocTest {

	@Test
	void logRowKeepsEmptyTextForMissingFields() {
		Record r = new DuXMLDoc().RecordxmlElements("<Record><LineNo>7</LineNo><Object>btnOK</Object></Record>").get(0);
		assertEquals(7, r.getLineNo());
		assertEquals("btnOK", r.getObj());
		// The four getters joined give an empty string only if none returns null, since a null
		// would add the text null.
		assertEquals("", r.getDetail() + r.getResult() + r.getTime() + r.getRemark());
	}

	@Test
	void eachRecordOfAFragmentIsKept() {
		List<Record> rs = new DuXMLDoc().RecordxmlElements("<Record><LineNo>1</LineNo><Object>a</Object></Record>"
				+ "<Record><LineNo>2</LineNo><Object>b</Object></Record>");
		assertEquals(2, rs.size());
		assertEquals("a", rs.get(0).getObj());
		assertEquals(2, rs.get(1).getLineNo());
	}
}
