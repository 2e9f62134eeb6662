/*
 * Creates a new script in the current project: an empty .bsh file and a .xls parameter table
 * copied from ParameterSource.xls in the working directory, after which the script is added to the
 * project tree. The name is requested repeatedly until it is non-empty, is not a Java, product or
 * forbidden keyword, has no path separator, fits the identifier pattern and names no existing
 * script. Cancelling leaves everything unchanged.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * 新建（script树菜单）菜单事件
 */

public class ActionMenuItem_NewScript implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MainFrame mf;

		// A name must begin with a letter or underscore followed by word characters, so "test_1"
		// passes while "1test" and "my-test" fail; ".bsh" is appended later, whereas the import
		// actions' pattern includes the extension.
		final String strPattern = "^[a-zA-Z_][\\w_]*";
		String strName;
		String strProject;
		String strJava;
		String strExcel;
		// 判断输入的strName不能为空，不能为关键字，不含字符\ /，脚本不存在等
		while (true) {
			mf = MainFrame.getInstance();
			strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			if (strName == null) { // 用户取消
				return;
			} else if (strName.length() == 0) { // 输入不能为空
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// 不能为关键字
			else if (Keyword.isJava(strName) || Keyword.isProduct(strName) || Keyword.isForbidden(strName)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("can not input a keyword"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			else if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel script"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			} else if (!strName.matches(strPattern)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			// The folder path is rebuilt on every pass from the configured workspace path and the
			// current project.
			strProject = Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject() + File.separator;

			strJava = strName + ".bsh";
			File fJava = new File(strProject + strJava);
			// 脚本文件已经存在
			if (fJava.exists()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			} else {
				try {
					// createNewFile returns false if the file appeared after the exists check; the
					// prompt then reappears without a message.
					if (!fJava.createNewFile()) {
						continue;
					}
					// 从模板复制参数表
					strExcel = strName + ".xls";
					File fExcel = new File(strProject + strExcel);
					File fParameterSource = new File(System.getProperty("user.dir") + File.separator + "ParameterSource.xls");
					FileUtil.copyFile(fParameterSource, fExcel);
					// The tree is updated only after the script file exists and the table copy has
					// returned.
					ProjectTree.addScript(strJava);
				} catch (IOException e1) {
					// An IOException from creating the file or copying the table shows the
					// script-rule message, and the prompt reappears.
					JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"),
							StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
					continue;
				}
			}
			// This is reached only after both files were made and the tree was updated.
			return;
		}
	}
}
