/*
 * Sends an Alt+/ keystroke to the selected script pane through java.awt.Robot, leaving what that
 * key does to the pane's own key handling.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ActionMenuItem_CompleteWord implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null)
			return;
		
		// Focus is requested first because Robot key events go to whichever component owns
		// keyboard focus.
		ntp.requestFocusInWindow();
		
		Robot r;
		try
		{
			r = new Robot();
		} catch (AWTException ex)
		{
			ex.printStackTrace();
			return;
		}
		r.keyPress(KeyEvent.VK_ALT);
		r.keyPress(KeyEvent.VK_SLASH);
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException ex)
		{
			ex.printStackTrace();
			return;
		}
		r.keyRelease(KeyEvent.VK_SLASH);
		r.keyRelease(KeyEvent.VK_ALT);
	}

}
