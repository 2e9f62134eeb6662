/*
 * Creates a new project folder under the workspace and adds a matching node to the project tree. A
 * DlgRecordRange dialog is shown in a loop until it returns a name that is not blank, contains no
 * path separator, matches no existing entry and can be created as a folder. Cancelling returns
 * without changes. The accepted dialog's range and program settings are copied onto the new node
 * before it is added.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgRecordRange;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * 新建（project树菜单）菜单事件
 */
public class ActionMenuItem_NewProject implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MainFrame mf;
		DlgRecordRange dlg;

		// 判断输入的name 不为空，不含\和/，子目录不存在，然后在工作目录下建立strName子目录
		String strName;
		while (true) {
			mf = MainFrame.getInstance();
			// A new dialog is built on every pass, so values typed in a rejected attempt are not
			// kept.
			dlg = new DlgRecordRange(mf);
			dlg.setTitle(StringManager.getSringById("DlgRange.Title.Add"));
			dlg.DoModal();
			strName = dlg.getProjectName();
			if (strName == null) {
				return; // 用户取消
			} else if (strName.trim().length() == 0) { // 输入不能为空
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			File f = new File(Manager_Config.getString("WorkspacePath") + strName);
			// exists is also true for a plain file, so a file with the same name blocks the name
			// too.
			if (f.exists()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			} else if (f.mkdir()) { // 创建文件夹
				break;
			} else {
				// mkdir failing when nothing of that name exists is reported as a name that breaks
				// the folder rules.
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match folder rule"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		// 项目树中新建入口
		ProjectTree.ProjectTreeNode node = new ProjectTree.ProjectTreeNode(strName);

		// dlg still holds the dialog whose name was accepted, since the loop is left only after a
		// successful mkdir.
		node.setRangeAll(dlg.isRangeAll());
		node.setProgram(dlg.getProgramName());
		node.setProgramParam(dlg.getProgramParam());
		node.setProgramPath(dlg.getProgramPath());
		ProjectTree.AddProject(node);
	}
}
