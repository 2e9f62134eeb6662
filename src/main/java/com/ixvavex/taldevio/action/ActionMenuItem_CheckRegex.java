/*
 * Asks in a dialog for a text and an expected value, then inserts ar.checkRegex("text",
 * "expected"); with a trailing newline at the caret of the selected script pane. Nothing happens
 * when no pane is selected or the dialog is not confirmed with OK.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckRegex implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null)
			return;
		
		final JTextField tfText = new JTextField();
		final JTextField tfExpectantValue = new JTextField();
		// Both fields get the shared edit popup menu from CommonEditMenuUtil.
		CommonEditMenuUtil.addPopupMenuTo(tfText);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		JPanel panelText = new JPanel();
		panelText.setLayout(new BorderLayout(0, 0));
		panelText.add(new JLabel(StringManager.getSringById("DlgCheckRegex.Text")), BorderLayout.NORTH);
		panelText.add(tfText, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckRegex.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		Object[] show = { panelText, panelExpectantValue };
		if(JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, StringManager.getSringById("DlgCheckRegex.Title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)!=JOptionPane.OK_OPTION)
			return;
		
		// Both values pass through StringUtil.invisibleToBacklash_ForCompiler before being wrapped
		// in double quotes; for inputs abc and a.c the inserted line is ar.checkRegex("abc",
		// "a.c"); followed by a newline.
		String strCmd = String.format("ar.checkRegex(\"%s\", \"%s\");\n", StringUtil.invisibleToBacklash_ForCompiler(tfText.getText()),
				StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
		ntp.insertLineAtCaretPosition(strCmd);
	}

}
