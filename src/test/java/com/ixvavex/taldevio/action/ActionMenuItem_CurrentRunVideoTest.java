/*
 * Turns on video recording, runs a one-line script through CurrentRun, waits for the run thread,
 * and then follows the video path named in the script's .logd log. The file is measured and
 * deleted before the asserts, so it is removed even when they fail.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.xml.bean.JDomParseXml;

class ActionMenuItem_CurrentRunVideoTest {

	@Test
	void aRunRecordedDuringPlaybackAttachesItsVideoToTheLog(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		Manager_Config.setRunVR(true);
		File project = TestProgram.open(workspace, "a.bsh", "ar.beginTime(\"t\");\n");
		SwingUtilities.invokeAndWait(() -> Dialogs.item("CurrentRun").doClick());
		Manager_Config.runningAR.join(60000);

		File video = new File(new JDomParseXml().jdomLoaderLogd(new File(project, "a.logd").getPath()).getVideo());
		long length = video.length();
		video.delete();
		// The video goes into a "video" folder under the working directory, not into the project,
		// and it must not be empty.
		assertEquals(new File("video").getAbsoluteFile(), video.getParentFile());
		assertTrue(length > 0);
	}
}
