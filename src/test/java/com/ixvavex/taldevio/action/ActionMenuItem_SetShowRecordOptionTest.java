/*
 * Turns on "Show record options" from the menu and checks that the ShowRecordOption setting reads
 * "true". It then fires the StartRecord action with, as its source, a button inside a JWindow
 * owned by the main frame. The options dialog is a JOptionPane whose message is an array of
 * components; the answer counts its check boxes and cancels it.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;

class ActionMenuItem_SetShowRecordOptionTest {

	@Test
	void recordDialogShowsItsOptionsOnceChecked(@TempDir File ws) throws Exception {
		MainFrame mf = TestProgram.start(ws);
		TestProgram.open(ws, "s.bsh", "");
		SwingUtilities.invokeAndWait(() -> ActionMenuItem_ObjectViewTest.menuItem(mf, "Show record options").doClick());
		assertEquals("true", Manager_Config.getString("ShowRecordOption"));

		// the record button of a device popup
		JButton record = new JButton();
		JWindow popup = new JWindow(mf);
		popup.add(record);
		// A one-element array acts as a counter the answering lambda can change.
		int[] boxes = new int[1];
		Dialogs.user(() -> {
			JOptionPane pane = Dialogs.await(Window.class, JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> {
				for (Object o : (Object[]) pane.getMessage())
					if (o instanceof JCheckBox)
						boxes[0]++;
				// Cancelling closes the pane, so the invokeAndWait below can return within its 30
				// seconds.
				pane.setValue(JOptionPane.CANCEL_OPTION);
			});
		});
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SwingUtilities.invokeAndWait(
				() -> new ActionMenuItem_StartRecord().actionPerformed(new ActionEvent(record, 0, ""))));
		// new record, keyboard, time span
		assertEquals(3, boxes[0]);
	}
}
