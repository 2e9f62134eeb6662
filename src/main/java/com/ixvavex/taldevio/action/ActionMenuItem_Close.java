/*
 * Menu action whose only work is to call OpenScriptPane.close(), which decides what is closed.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Close implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		OpenScriptPane.close();
	}

}
