package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.xml.bean.JDomParseXml;

class ActionMenuItem_CurrentRunVideoTest {

	@Test
	void aRunRecordedDuringPlaybackAttachesItsVideoToTheLog(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		File project = new File(workspace, "p");
		project.mkdirs();
		Files.writeString(new File(project, "a.bsh").toPath(), "ar.beginTime(\"t\");\n");
		Manager_Config.setRunVR(true);
		SwingUtilities.invokeAndWait(() -> {
			OpenScriptPane.addScript("p", "a.bsh");
			((AbstractButton) Manager_MenuItem.getItemById("CurrentRun").iterator().next()).doClick();
		});
		Manager_Config.runningAR.join(60000);

		File video = new File(new JDomParseXml().jdomLoaderLogd(new File(project, "a.logd").getPath()).getVideo());
		long length = video.length();
		video.delete();
		assertEquals(new File("video").getAbsoluteFile(), video.getParentFile());
		assertTrue(length > 0);
	}
}
