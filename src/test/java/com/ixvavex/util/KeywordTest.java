/*
 * Sets the product and forbidden word lists, then checks that a name is refused when it is a Java
 * word, a product word or a forbidden word.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeywordTest {

	/** The test New Script and Save As put a script name to. */
	private static boolean refused(String name) {
		return Keyword.isJava(name) || Keyword.isProduct(name) || Keyword.isForbidden(name);
	}

	@Test
	void scriptNameRules() {
		Keyword.setProductArray(new String[] { "mr", "window" });
		Keyword.setForbiddenArray(new String[] { "LinkedList" });
		assertTrue(refused("while"));
		assertTrue(refused("null"));
		assertTrue(refused("window"));
		assertTrue(refused("LinkedList"));
		assertFalse(refused("login"));
		// Window differs from window only in case and is accepted, so the product check is
		// case-sensitive.
		assertFalse(refused("Window"));
	}
}
