/*
 * Menu action whose only work is to call OpenScriptPane.closeOthers() when the item fires.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_CloseOthers implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		OpenScriptPane.closeOthers();
	}

	
}
