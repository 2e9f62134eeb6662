package com.ixvavex.taldevio;

import java.io.File;

import javax.swing.SwingUtilities;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

/**
 * Test helper: what TaldeVioMain sets up before the main window (language, strings, workspace), without its dialogs.
 */
public final class TestProgram {
	private TestProgram() {
	}

	/** Returns the main window, built on the event thread. */
	public static MainFrame start(File workspace) throws Exception {
		Manager_Config.putString("Language", "en_US");
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		Manager_Config.putString("WorkspacePath", workspace.getAbsolutePath() + File.separator);
		Manager_Config.putString("WorkMode", "Normal");
		MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = MainFrame.getInstance());
		return frame[0];
	}
}
