/*
 * Compiles one source at a time through CompilerUtil, with the temp folder passed as both folder
 * arguments, and checks the return code and that errors reach the given writer.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompilerUtilTest {

	@Test
	void reportsSuccessAndErrors(@TempDir Path dir) throws Exception {
		// A refers to B, which exists only as its own file, so success needs B.java to be found
		// through the given folder.
		Path ok = Files.writeString(dir.resolve("A.java"), "class A { B b; }");
		Files.writeString(dir.resolve("B.java"), "class B {}");
		StringWriter sw = new StringWriter();
		assertEquals(0, CompilerUtil.compile(dir.toString(), dir.toString(), ok.toString(), new PrintWriter(sw)));
		// D has no source anywhere, so this must fail and the report must name C.java.
		Path bad = Files.writeString(dir.resolve("C.java"), "class C { D d; }");
		assertNotEquals(0, CompilerUtil.compile(dir.toString(), dir.toString(), bad.toString(), new PrintWriter(sw)));
		assertTrue(sw.toString().contains("C.java"));
	}
}
