/*
 * Focuses the selected script pane and shows the dialog returned by DlgFindReplace.getInstance for
 * the main frame; with no pane selected it does nothing.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgFindReplace;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_FindReplace implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null)
			return;
		
		ntp.requestFocusInWindow();
		
		DlgFindReplace dlg = DlgFindReplace.getInstance(MainFrame.getInstance());
		dlg.setVisible(true);
	}
	
}
