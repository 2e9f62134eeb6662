/*
 * Feeds text into two numeric documents and checks that a lone minus sign and an eleven-digit
 * number are refused while a small number is kept.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class NumericalDocumentTest {

	@Test
	void aLoneMinusOrTextBeyondIntIsRefused() throws Exception {
		Document integer = new NumericalDocument.Doc_Integer();
		integer.insertString(0, "-", null);
		integer.insertString(0, "99999999999", null);
		integer.insertString(0, "12", null);
		assertEquals("12", integer.getText(0, integer.getLength()));
		// With a maximum of 5, the document refuses the eleven-digit text and keeps 3.
		Document loops = new NumericalDocument.Doc_NonnegativeInteger_LimitMax(5);
		loops.insertString(0, "99999999999", null);
		loops.insertString(0, "3", null);
		assertEquals("3", loops.getText(0, loops.getLength()));
	}
}
