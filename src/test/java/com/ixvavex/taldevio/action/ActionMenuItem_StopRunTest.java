/*
 * Starts the program through its main entry and opens a script that loops forever. Twice in a row
 * it runs the script with CurrentRun and stops it by pressing Ctrl+Alt+Shift+S with a
 * java.awt.Robot. After both passes the .logd summary must read Failed, no loop.bsh.bsh may be
 * left in the project, and CurrentRun must be enabled again.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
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
	void theStopHotKeyEndsALongRunRunAfterRun(@TempDir File home, @TempDir File workspace) throws Exception {
		TestProgram.startThroughMain(home, workspace);
		File project = TestProgram.open(workspace, "loop.bsh", "while (true) {\n\tar.sleep(50);\n}\n");
		int[] keys = { KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_SHIFT, KeyEvent.VK_S };
		Robot robot = new Robot();
		// Two passes show the hot key still stops a run after it has stopped one.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(() -> Dialogs.item("CurrentRun").doClick());
			Thread run = Manager_Config.runningAR;
			run.join(4000);
			// The loop cannot end by itself, so a thread still alive after 4 seconds proves the
			// run is under way when the keys are sent.
			assertTrue(run.isAlive());
			// Ctrl+Alt+Shift+S, pressed as a user presses it, clicks the toolbar's StopRun
			for (int key : keys)
				robot.keyPress(key);
			// Keys are released in reverse order, S first and Ctrl last, as a hand lets go of
			// them.
			for (int k = keys.length - 1; k >= 0; k--)
				robot.keyRelease(keys[k]);
			run.join(20000);
			// The stopped run must be over within 20 seconds of the keys.
			assertFalse(run.isAlive());
		}
		// the run's tail: the log sums the stopped run up as failed, the run actions are back
		assertEquals("Failed", new JDomParseXml().jdomLoaderLogd(new File(project, "loop.logd").getPath()).getSummary().getContext());
		assertFalse(new File(project, "loop.bsh.bsh").exists());
		assertTrue(Manager_MenuItem.getItemById("CurrentRun").iterator().next().isEnabled());
	}
}
