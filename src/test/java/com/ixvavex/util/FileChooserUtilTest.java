/*
 * Opens the folder chooser through Dialogs.answer, which supplies the temp folder as the choice,
 * and checks the result is that folder's absolute path with a trailing separator.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;

class FileChooserUtilTest {

	@Test
	void theFolderChooserOpensAndGivesThePickedFolder(@TempDir File dir) {
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		String[] path = new String[1];
		Dialogs.answer(() -> path[0] = FileChooserUtil.getAbsolutePath_Directory(null), dir);
		assertEquals(dir.getAbsolutePath() + File.separator, path[0]);
	}
}
