/*
 * Fills the completion popup with the public members of ParameterData and checks that a typed
 * prefix selects the matching member's full signature, parameter types included.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClassInformationTest {

	@Test
	void completionInsertsTheChosenMemberSignature() {
		PopupPrompt popup = new PopupPrompt();
		popup.setList(ClassInformation.getPublic(ParameterData.class));
		popup.showItem("put");
		assertEquals("putInto(String, String)", popup.getSelectedItem());
		popup.showItem("getF");
		assertEquals("getFrom(String)", popup.getSelectedItem());
	}
}
