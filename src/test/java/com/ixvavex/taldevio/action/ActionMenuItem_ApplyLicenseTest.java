package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Window;
import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.TestProgram;

class ActionMenuItem_ApplyLicenseTest {

	@Test
	void theRefusingToolShowsNoSuccessAndWritesNoRequest(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		String[] before = new File(".").list((d, n) -> n.endsWith(".req"));
		// answers OK to every dialog shown: the question, and any message that follows
		Set<Window> dialogs = ConcurrentHashMap.newKeySet();
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && dialogs.add(w)) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
					}
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> new ActionMenuItem_ApplyLicense().actionPerformed(null));
		answer.interrupt();
		assertEquals(1, dialogs.size());
		assertArrayEquals(before, new File(".").list((d, n) -> n.endsWith(".req")));
	}
}
