/*
 * Adds to the current project in the tree a script that exists in the project folder but is not
 * listed yet, chosen from a selection dialog. Candidates are files whose names fit the .bsh naming
 * pattern and are missing from ProjectTree.getScriptListInCurrentProject. If there are none, an
 * information message is shown and nothing changes.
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

public class ActionMenuItem_ImportScript implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();

		File projectFile = new File(Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject());
		File[] scriptArray = projectFile.listFiles();
		// A null listing covers a project folder that does not exist or cannot be read.
		if ((scriptArray == null) || (scriptArray.length == 0)) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> scriptList = ProjectTree.getScriptListInCurrentProject();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < scriptArray.length; i++) {
			if (scriptArray[i].isFile()) {
				String name = scriptArray[i].getName();
				// A file is offered only if it fits the name pattern and is not already in the
				// tree, so duplicates and non-script files never appear.
				if (name.matches("^[a-zA-Z_][\\w_]*\\.bsh") && !scriptList.contains(name)) {
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty()) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("script name"),
				StringManager.getSringById("select script"), JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(),
				null);
		// A null selection means the dialog was cancelled, and the tree is left unchanged.
		if (sel == null) {
			return;
		}
		String scriptName = sel.toString();
		ProjectTree.addScript(scriptName);
	}
}
