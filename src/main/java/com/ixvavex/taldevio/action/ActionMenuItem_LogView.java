/*
 * Opens the log dialog by creating a new LogInfoImpl on each menu action and calling showLogDlg on
 * it.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.LogInfoImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_LogView implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		LogInfoImpl logInfo = new LogInfoImpl();
		logInfo.showLogDlg();
	}

}
