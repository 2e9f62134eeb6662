/*
 * Undoes the last edit in the script pane that OpenScriptPane returns as selected; does nothing
 * when it returns null, and focuses the pane first.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Undo implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		ntp.undo();
	}
}
