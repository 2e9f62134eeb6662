/*
 * Adds to the project tree a workspace folder that is not listed there yet, then registers that
 * folder's script files with the tree. Subdirectories of the workspace are collected, names
 * already returned by ProjectTree.getProjectListInWorkspace are removed, and the rest are offered
 * in a selection dialog. An empty workspace, or no remaining candidate, ends with an information
 * message instead.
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
import java.util.Vector;

import javax.swing.JOptionPane;

public class ActionMenuItem_ImportProject implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		// listFiles returns null when the configured path is not a readable directory, so null and
		// an empty listing get the same message.
		if ((projectArray == null) || (projectArray.length == 0)) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < projectArray.length; i++) {
			if (projectArray[i].isDirectory()) {
				String name = projectArray[i].getName();
				// Plain files are skipped, and names already in the tree are filtered out, so the
				// same project cannot be added twice.
				if (!projectList.contains(name)) {
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty()) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("project name"),
				StringManager.getSringById("select project"), JOptionPane.QUESTION_MESSAGE, null,
				candidateVec.toArray(), null);
		// A null selection means the user cancelled or closed the dialog.
		if (sel == null) {
			return;
		}
		String projectName = sel.toString();
		// The project node is added first; its scripts are collected and added afterwards, and
		// only if at least one name matched.
		ProjectTree.addProject(projectName);

		// 添加项目之下的属于 project 的脚本
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + projectName);
		File[] scriptArray = projectFile.listFiles();
		LinkedList<String> scriptList = new LinkedList<String>();
		for (int i = 0; i < scriptArray.length; i++) {
			if (scriptArray[i].isFile()) {
				String name = scriptArray[i].getName();
				// A script name starts with a letter or underscore, continues with word characters
				// and ends in ".bsh": "login_2.bsh" matches, while "2login.bsh" and "login.txt" do
				// not.
				if (name.matches("^[a-zA-Z_][\\w_]*\\.bsh")) {
					scriptList.add(name);
				}
			}
		}
		if (!scriptList.isEmpty()) {
			ProjectTree.addScriptList(scriptList);
		}

	}
}
