package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.xml.bean.JDomParseXml;

class ActionMenuItem_StopRunTest {

	@Test
	void theStopHotKeyEndsALongRun(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		File project = TestProgram.open(workspace, "loop.bsh", "while (true) {\n\tar.sleep(50);\n}\n");
		SwingUtilities.invokeAndWait(() -> Dialogs.item("CurrentRun").doClick());
		Thread run = Manager_Config.runningAR;
		run.join(4000);
		assertTrue(run.isAlive());
		// the hot-key clicks the toolbar's StopRun
		new ActionMenuItem_CurrentRun().onHotKey(100);
		run.join(20000);
		assertFalse(run.isAlive());
		// the run's tail: the log sums the stopped run up as failed, the run actions are back
		assertEquals("Failed", new JDomParseXml().jdomLoaderLogd(new File(project, "loop.logd").getPath()).getSummary().getContext());
		assertFalse(new File(project, "loop.bsh.bsh").exists());
		assertTrue(Manager_MenuItem.getItemById("CurrentRun").iterator().next().isEnabled());
	}
}
