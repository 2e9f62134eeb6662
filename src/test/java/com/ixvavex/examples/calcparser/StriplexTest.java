/*
 * Checks that the striplex lexer, set up on an empty file, reports success and gives back a first
 * token with no text.
 */
package com.ixvavex.examples.calcparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StriplexTest {

	@Test
	void anEmptyFileLexesAsEmptyInput(@TempDir File dir) throws Exception {
		// Files.createFile makes a zero-byte file and fails if the file already exists.
		File empty = Files.createFile(new File(dir, "calc.txt").toPath()).toFile();
		striplex lex = new striplex();
		assertTrue(lex.init(empty.getPath()));
		assertEquals("", lex.lexer.next().getText());
	}
}
