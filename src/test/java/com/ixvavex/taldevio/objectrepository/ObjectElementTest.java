/*
 * ObjectElement.toXmlString must produce one line with no raw CR or LF characters. The CR and LF
 * character references inside a property value must survive the round trip: parsing the output
 * gives back "line1\r\nline2".
 */
package com.ixvavex.taldevio.objectrepository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

class ObjectElementTest {

	@Test
	void xmlStringIsOneLineAndKeepsLineBreaksOfValues() throws Exception {
		ObjectElement oe = new ObjectElement("<Command><Element fullNameFormat=\"title\">"
				+ "<Property key=\"title\" weight=\"1\">line1&#13;&#10;line2</Property></Element></Command>");
		String xml = oe.toXmlString();
		assertFalse(xml.contains("\n") || xml.contains("\r"));
		assertEquals("line1\r\nline2", DocumentHelper.parseText(xml).getRootElement().element("Element")
				.element("Property").getText());
	}
}
