/*
 * Escapes a value holding backslashes, quotes, CR, LF and a tab, wraps it in quotes, and checks
 * that BeanShell evaluates the literal back to the same text.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import bsh.Interpreter;

class StringUtilTest {

	@Test
	void escapedTextReadsBackAsTheSameScriptString() throws Exception {
		String value = "C:\\data\\\"x\".txt\r\n\tend";
		String literal = "\"" + StringUtil.invisibleToBacklash_ForCompiler(value) + "\"";
		assertEquals(value, new Interpreter().eval(literal));
	}
}
