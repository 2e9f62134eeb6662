/*
 * Checks FileUtil on temp folders: deleting a script name with each of three extensions returns
 * true, and copying replaces the target's old content.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@Test
	void deletesAScriptsFileSet(@TempDir Path project) throws Exception {
		Files.writeString(project.resolve("s.bsh"), "sleep(1);");
		// The .log entry is a folder holding a nested folder and file, so deleteFile must remove a
		// whole tree.
		Files.createDirectories(project.resolve("s.log/old"));
		Files.writeString(project.resolve("s.log/old/20240101_120000.htm"), "<html/>");
		// No .cap file is ever created, yet deleteFile must still return true for it.
		for (String ext : new String[] { ".bsh", ".log", ".cap" }) {
			assertTrue(FileUtil.deleteFile(new File(project.toFile(), "s" + ext)), ext);
		}
		assertFalse(Files.exists(project.resolve("s.log")));
	}

	@Test
	void copyOverwritesTheTarget(@TempDir Path dir) throws Exception {
		Path src = Files.writeString(dir.resolve("ParameterSource.xls"), "new");
		Path dst = Files.writeString(dir.resolve("s.xls"), "old");
		assertTrue(FileUtil.copyFile(src.toFile(), dst.toFile()));
		assertTrue(Files.readString(dst).equals("new"));
	}
}
