package com.ixvavex.taldevio;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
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

	/**
	 * Starts the program as a user does, through TaldeVioMain.main with a new home, answering the first start's
	 * workspace question with this workspace; returns the dialogs answered.
	 */
	public static Dialogs startThroughMain(File home, File workspace) {
		System.setProperty("user.home", home.getPath());
		Manager_Config.putString("WorkspacePath", "");
		return Dialogs.answer(() -> TaldeVioMain.main(new String[0]), 0, workspace);
	}

	/** Starts as {@link #start} does and shows the main window. */
	public static MainFrame show(File workspace) throws Exception {
		MainFrame frame = start(workspace);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		return frame;
	}

	/** Writes the script into the workspace's project p; returns the project folder. */
	public static File script(File workspace, String script, String text) throws Exception {
		File project = new File(workspace, "p");
		project.mkdirs();
		Files.writeString(new File(project, script).toPath(), text);
		return project;
	}

	/** Writes the script into the workspace's project p and opens it in the editor; returns the project folder. */
	public static File open(File workspace, String script, String text) throws Exception {
		File project = script(workspace, script, text);
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.addScript("p", script));
		return project;
	}
}
