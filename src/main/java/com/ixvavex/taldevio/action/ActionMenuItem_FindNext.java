/*
 * Repeats the last search set in the find/replace dialog on the selected script pane, without
 * opening the dialog.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgFindReplace;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.FindReplaceUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_FindNext implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null)
			return;
		
		ntp.requestFocusInWindow();
		
		MainFrame mf = MainFrame.getInstance();
		DlgFindReplace dfp = DlgFindReplace.getInstance(mf);
		String strFind = dfp.getStrintFind();
		boolean forward = dfp.getBooleanForward();
		// The dialog stores case sensitivity, so it is inverted into the ignoreCase flag that
		// FindReplaceUtil.doFindReplace takes.
		boolean ignoreCase = !(dfp.getBooleanCaseSensitive());
		boolean wholeWord = dfp.getBooleanWholeWord();
		// An empty search string does nothing; a result of -1 from doFindReplace shows a not-found
		// message.
		if(strFind.length()!=0)
		{
			if(FindReplaceUtil.doFindReplace(ntp, strFind, null, forward, ignoreCase, wholeWord, false, false)==-1)
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("string not found"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
