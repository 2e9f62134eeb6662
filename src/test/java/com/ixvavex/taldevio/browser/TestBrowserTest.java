/*
 * Checks that the SWT log window opens and keeps its event loop running in two cases: when the
 * program, started through main, has typed Ctrl+C with a java.awt.Robot, and when a page in the
 * window calls window.open. display searches every live thread for one that owns an SWT Display.
 * logWindowShown asks that display, on its own thread, whether any shell is visible. Both tests
 * poll it every 200 ms for up to 60 seconds.
 */
package com.ixvavex.taldevio.browser;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.OpenScriptPane;

/** The run's log window, in a program started through main that has used a java.awt.Robot first. */
class TestBrowserTest {

	/** SWT's display, on whichever thread holds it. */
	private static Display display() {
		// Display.findDisplay gives null for threads without a display. The first display found is
		// returned, and null is returned if SWT has not started yet.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Display display = Display.findDisplay(t);
			if (display != null)
				return display;
		}
		return null;
	}

	/** Whether SWT's display shows a window. */
	private static boolean logWindowShown() {
		Display display = display();
		if (display == null)
			return false;
		boolean[] shown = new boolean[1];
		// SWT widgets may only be read on the display thread, so syncExec runs the check there and
		// passes the result back through a one-element array.
		display.syncExec(() -> shown[0] = Arrays.stream(display.getShells()).anyMatch(Shell::isVisible));
		return shown[0];
	}

	@Test
	void theLogWindowOpensAfterEditCopy(@TempDir File home, @TempDir File ws) throws Exception {
		TestProgram.startThroughMain(home, ws);
		TestProgram.open(ws, "a.bsh", "ar.sleep(1);\n");
		// Edit > Copy presses Ctrl+C through a java.awt.Robot
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.getNumberTextPaneOfSelected(false).select(0, 2));
		Dialogs.answer(() -> Dialogs.click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Copy"));
		// Runs the current script, which is what should open the log window.
		SwingUtilities.invokeAndWait(() -> Dialogs.item("CurrentRun").doClick());
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			while (!logWindowShown())
				Thread.sleep(200);
		});
	}

	@Test
	void aPageAskingForANewWindowLeavesTheLogWindowWorking(@TempDir File ws) throws Exception {
		TestProgram.start(ws);
		new LogInfoImpl().showLogDlg();
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			while (!logWindowShown())
				Thread.sleep(200);
		});
		Display display = display();
		// asyncExec runs the window.open call on the display thread without making the test thread
		// wait for it.
		display.asyncExec(() -> {
			for (Shell s : display.getShells())
				for (Control c : s.getChildren())
					if (c instanceof Browser)
						((Browser) c).execute("window.open('about:blank');");
		});
		// the window's event loop still runs
		boolean[] done = new boolean[1];
		// This runnable is queued after the window.open call, so it only runs if the loop keeps
		// dispatching. The loop below waits up to 100 × 100 ms, which is 10 seconds.
		display.asyncExec(() -> done[0] = true);
		for (int i = 0; i < 100 && !done[0]; i++)
			Thread.sleep(100);
		assertTrue(done[0]);
	}
}
