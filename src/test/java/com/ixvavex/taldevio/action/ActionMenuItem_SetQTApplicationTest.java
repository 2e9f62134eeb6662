/*
 * Clicks the "Qt application..." menu item, picks an application file in the JFileChooser it
 * opens, and accepts the JOptionPane that follows. It then checks that the message text is right
 * and that a qt.conf equal to the one in the working directory now sits beside the application.
 * The dialog answers are given inside Dialogs.user, while the click waits in invokeAndWait,
 * bounded to 30 seconds.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;

class ActionMenuItem_SetQTApplicationTest {

	@Test
	void qtConfIsCopiedNextToTheChosenApplication(@TempDir File ws, @TempDir File appDir) throws Exception {
		MainFrame mf = TestProgram.start(ws);
		File app = new File(appDir, "App.EXE");
		// The application is an empty file; only its folder decides where qt.conf is written.
		Files.writeString(app.toPath(), "");
		// A one-element array lets the answering lambda hand the message text back to the test.
		String[] message = new String[1];
		Dialogs.user(() -> {
			JFileChooser fc = Dialogs.await(Window.class, JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(app);
				fc.approveSelection();
			});
			JOptionPane pane = Dialogs.await(Window.class, JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> {
				message[0] = pane.getMessage().toString();
				// Setting the pane's value closes it, which lets the blocked click return.
				pane.setValue(JOptionPane.OK_OPTION);
			});
		});
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SwingUtilities.invokeAndWait(
				() -> ActionMenuItem_ObjectViewTest.menuItem(mf, "Qt application...").doClick()));
		assertEquals("The Qt application is configured.", message[0]);
		assertEquals(Files.readString(new File("qt.conf").toPath()), Files.readString(new File(appDir, "qt.conf").toPath()));
	}
}
