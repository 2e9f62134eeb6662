/*
 * Checks that the object spy tool starts, by counting the lines of spasvospy.log in the working
 * directory before and after and waiting up to about 10 seconds for the count to grow. menuItem
 * finds an item of the main window's menu bar by its text, and other tests in this package reuse
 * it.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;

class ActionMenuItem_ObjectViewTest {

	/** The menu item of this text in the main window's menu bar. */
	static JMenuItem menuItem(MainFrame mf, String text) {
		// Only the direct items of each top-level menu are searched, and getItem gives null for
		// separators, which is why null is tested.
		for (int i = 0; i < mf.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = mf.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
			}
		}
		// A missing item fails the test with the searched text as its message.
		throw new AssertionError(text);
	}

	@Test
	void toolsMenuStartsTheSpyFromTheHome(@TempDir File ws) throws Exception {
		MainFrame mf = TestProgram.start(ws);
		File log = new File("spasvospy.log");
		long before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
		SwingUtilities.invokeAndWait(() -> menuItem(mf, "Object spy").doClick());
		for (int i = 0; i < 100 && (log.exists() ? Files.readAllLines(log.toPath()).size() : 0) == before; i++)
			Thread.sleep(100);
		assertTrue(Files.readAllLines(log.toPath()).size() > before);
	}

	@Test
	void theSpyStartsFromAHomeWhosePathHasASpace(@TempDir File dir) throws Exception {
		File home = new File(dir, "a home");
		home.mkdir();
		// The home whose path has a space holds a symbolic link to the spy executable from the
		// working directory, so there is something to start there.
		Files.createSymbolicLink(new File(home, "spasvospy.exe").toPath(), new File("spasvospy.exe").getAbsoluteFile().toPath());
		File log = new File("spasvospy.log");
		long before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
		String userDir = System.getProperty("user.dir");
		// user.dir points at that home only around the call and is restored in finally, so later
		// code sees the original value again.
		System.setProperty("user.dir", home.getPath());
		try {
			new ActionMenuItem_ObjectView().actionPerformed(null);
		} finally {
			System.setProperty("user.dir", userDir);
		}
		for (int i = 0; i < 100 && (log.exists() ? Files.readAllLines(log.toPath()).size() : 0) == before; i++)
			Thread.sleep(100);
		assertTrue(Files.readAllLines(log.toPath()).size() > before);
	}
}
