/*
 * Menu action whose only work is to call OpenScriptPane.closeAll() when the item fires.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_CloseAll implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		OpenScriptPane.closeAll();
	}

}
