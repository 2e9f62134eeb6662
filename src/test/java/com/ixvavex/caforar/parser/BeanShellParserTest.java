/*
 * Checks that BeanShellParser.doParse keeps every character of the script in its tree, and that it
 * reports a syntax error by its position.
 */
package com.ixvavex.caforar.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvavex.caforar.parser.data.Builder;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;

import org.junit.jupiter.api.Test;

class BeanShellParserTest {

	@Test
	void treeGivesBackTheScriptText() throws Exception {
		// The script mixes CRLF and LF line ends, a tab, both comment kinds, a for-each, an
		// else-if and a method declaration, so any dropped character breaks the equality.
		String src = "{// start\r\nint i = 0;\n\tar.window(\"F\").click(\"B\", 1); /* c */\n"
				+ "for (String s : list) { print(s); }\nif (i>0) i++; else if (i<0) i--;\nvoid f() { }\n}";
		assertEquals(src, Builder.getSemanticString(BeanShellParser.doParse(src.toCharArray()).getRoot()));
	}

	@Test
	void missingSemicolonThrowsWithRowAndColumn() {
		ParseSyntaxException e = assertThrows(ParseSyntaxException.class,
				() -> BeanShellParser.doParse("{ar.sleep(1)\n  ar.sleep(2);\n}".toCharArray()));
		// Rows and columns count from 1: the error sits at the second line's first token, after
		// two spaces of indent.
		assertEquals(2, e.getRow());
		assertEquals(3, e.getCol());
	}
}
