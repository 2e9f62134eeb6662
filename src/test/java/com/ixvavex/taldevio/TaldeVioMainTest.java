/*
 * Starts the program through TaldeVioMain.main with a new user home and checks two cases. On a
 * first start, the program asks about the workspace, stores the chosen folder and shows the main
 * window. On a start while another process holds the lock file in that home, the only pane shown
 * is the already-started message.
 */
package com.ixvavex.taldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

class TaldeVioMainTest {

	static boolean mainFrameShowing() {
		return Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MainFrame && f.isShowing());
	}

	@Test
	void firstStartAsksForAWorkspaceThenShowsTheMainWindow(@TempDir File home, @TempDir File ws) throws Exception {
		// "continue", then the folder
		Dialogs d = TestProgram.startThroughMain(home, ws);
		assertEquals(List.of(StringManager.getSringById("first use taldevio")), d.messages);
		// Polls up to 100 times, 100 ms apart, so the main window has about ten seconds to show.
		for (int i = 0; i < 100 && !mainFrameShowing(); i++)
			Thread.sleep(100);
		assertTrue(mainFrameShowing());
		// The stored workspace path ends with a separator.
		assertEquals(ws.getPath() + File.separator, Manager_Config.getString("WorkspacePath"));
	}

	@Test
	void aSecondStartIsRefused(@TempDir File home) throws Exception {
		// the first start, in a process of its own: it holds the lock while it asks for a workspace
		Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-Djava.library.path=target/native", "-cp", System.getProperty("java.class.path"),
				TaldeVioMain.class.getName()).inheritIO().start();
		try (RandomAccessFile lockFile = new RandomAccessFile(new File(home, "IxvavexAR"), "rw")) {
			// Each pass takes the lock and frees it again. The loop ends when tryLock returns null
			// because the first process holds the lock, or when that process has exited, which the
			// next assertion rules out.
			for (FileLock lock; (lock = lockFile.getChannel().tryLock()) != null && first.isAlive(); Thread.sleep(200))
				lock.release();
			assertTrue(first.isAlive());
			System.setProperty("user.home", home.getPath());
			Dialogs d = Dialogs.answer(() -> TaldeVioMain.main(new String[0]), 0);
			assertEquals(List.of(StringManager.getSringById("you have started the application")), d.messages);
		} finally {
			first.destroyForcibly().waitFor();
		}
	}
}
