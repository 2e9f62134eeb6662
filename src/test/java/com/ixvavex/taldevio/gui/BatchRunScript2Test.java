/*
 * Checks that a batch run refuses to start when one listed script is missing. The panel is shown
 * in a dialog owned by the main window, and its text area lists an existing script and a missing
 * one. Pressing the batch button must only report the missing file. runningAR is compared by
 * identity, so no new run may have been set, and the panel must still be on screen.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;

class BatchRunScript2Test {

	@Test
	void aListedScriptThatDoesNotExistStopsTheBatch(@TempDir File ws) throws Exception {
		TestProgram.start(ws);
		File proj = TestProgram.open(ws, "a.bsh", "mr.touchKey(BACK)\n");
		File gone = new File(proj, "gone.bsh");
		// A one-element array lets the lambda, which runs on the event thread, hand the panel back
		// to the test thread.
		BatchRunScript2[] panel = new BatchRunScript2[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new BatchRunScript2();
			JDialog dlg = new JDialog(MainFrame.getInstance());
			dlg.add(panel[0]);
			dlg.setSize(530, 290);
			dlg.setVisible(true);
			Dialogs.find(panel[0], JTextArea.class).setText(new File(proj, "a.bsh") + "\n" + gone + "\n");
			Dialogs.button(panel[0], "否").doClick();
		});
		Thread before = Manager_Config.runningAR;
		// The report folder and 0 are the answers supplied for the dialogs that pressing the
		// button may raise.
		Dialogs d = Dialogs.answer(() -> Dialogs.button(panel[0], "批量执行").doClick(), new File(ws, "report"), 0);
		assertEquals(List.of("脚本文件" + gone + "不存在"), d.messages);
		assertSame(before, Manager_Config.runningAR);
		assertTrue(panel[0].isShowing());
	}
}
