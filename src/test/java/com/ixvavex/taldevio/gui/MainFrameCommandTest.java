/*
 * Runs MainFrame in command mode over two scripts in a temporary project and reads the .logd file
 * each run leaves. The language, workspace, work mode, project and script list are all set through
 * Manager_Config before getInstance. getInstance starts the run on Manager_Config.runningAR, and
 * the test waits for that thread. Afterwards System.out must still be the same stream it was
 * before the run.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.util.StringManager;
import com.ixvavex.xml.bean.JDomParseXml;

class MainFrameCommandTest {

	@Test
	void theCommandLineModeRunsEachScript(@TempDir File workspace) throws Exception {
		File project = new File(workspace, "p");
		project.mkdirs();
		Files.writeString(new File(project, "a.bsh").toPath(), "ar.beginTime(\"a\");\n");
		Files.writeString(new File(project, "b.bsh").toPath(), "ar.beginTime(\"b\");\nar.beginTime(\"b\");\n");
		// what TaldeVioMain sets for: Command <workspace>/p a.bsh b.bsh
		Manager_Config.putString("Language", "en_US");
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		Manager_Config.putString("WorkspacePath", workspace.getAbsolutePath() + File.separator);
		Manager_Config.putString("WorkMode", "Command");
		Manager_Config.cmd_Project = "p";
		Manager_Config.cmd_ScriptArray = new String[] { "a.bsh", "b.bsh" };
		PrintStream out = System.out;
		SwingUtilities.invokeAndWait(() -> MainFrame.getInstance());
		// Waits at most 60 seconds; if the run takes longer, the assertions read whatever log
		// files exist at that moment.
		Manager_Config.runningAR.join(60000);

		JDomParseXml xml = new JDomParseXml();
		// The object is logged as the quoted literal 'a', not as the bare name.
		assertEquals("'a'", xml.jdomLoaderLogd(new File(project, "a.logd").getPath()).getLogs().get(0).getObj());
		CurrentLogInfo b = xml.jdomLoaderLogd(new File(project, "b.logd").getPath());
		// b.bsh calls beginTime twice with the same name, and the second record is expected to be
		// Failed.
		assertEquals("Failed", b.getLogs().get(1).getResult());
		assertSame(out, System.out);
	}
}
