/*
 * Opens a script from the recent-files menu, where each item's text is the script's full path. The
 * path must name an existing file inside the current workspace, and its project must already be
 * imported. The path is then split into project and script names and passed to
 * ProjectTree.openRecentFiles; a false result means the script is not in that project.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ActionMenuItem_OpenRecentFiles implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		// The action is attached to menu items, and the item's text is used directly as the file
		// path.
		String text = ((JMenuItem) e.getSource()).getText();
		MainFrame mf = MainFrame.getInstance();

		File f = new File(text);
		if (!f.exists() || !f.isFile()) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("script does not exit"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		String workspace = Manager_Config.getString("WorkspacePath");
		// indexOf equal to 0 is a prefix test: the path must begin with the configured workspace
		// path exactly, including letter case.
		if (text.indexOf(workspace) != 0) {
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("script workspace is different from current workspace"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		int iStart = workspace.length();
		// Splits on the file separator. With workspace "/ws/", the text "/ws/demo/a.bsh" gives
		// project "demo" and script "a.bsh".
		int iEnd = text.indexOf(File.separator, iStart);
		String project = text.substring(iStart, iEnd);

		String script = text.substring(iEnd + 1);

		// 判断工程是否已导入，脚本是否在工程中
		LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
		// The project must already appear in the tree; an existing folder alone is not enough.
		if (!projectList.contains(project)) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("script project is not imported"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!ProjectTree.openRecentFiles(project, script)) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("script is not in project"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
}
