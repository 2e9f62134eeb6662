package com.ixvavex.taldevio.browser;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.OpenScriptPane;

/** The run's log window, in a program started through main that has used a java.awt.Robot first. */
class TestBrowserTest {

	/** Whether SWT's display, on whichever thread holds it, shows a window. */
	private static boolean logWindowShown() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Display display = Display.findDisplay(t);
			if (display != null) {
				boolean[] shown = new boolean[1];
				display.syncExec(() -> shown[0] = Arrays.stream(display.getShells()).anyMatch(Shell::isVisible));
				return shown[0];
			}
		}
		return false;
	}

	@Test
	void theLogWindowOpensAfterEditCopy(@TempDir File home, @TempDir File ws) throws Exception {
		TestProgram.startThroughMain(home, ws);
		TestProgram.open(ws, "a.bsh", "ar.sleep(1);\n");
		// Edit > Copy presses Ctrl+C through a java.awt.Robot
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.getNumberTextPaneOfSelected(false).select(0, 2));
		Dialogs.answer(() -> Dialogs.click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Copy"));
		SwingUtilities.invokeAndWait(() -> Dialogs.item("CurrentRun").doClick());
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			while (!logWindowShown())
				Thread.sleep(200);
		});
	}
}
