/*
 * Simulates Ctrl+X with java.awt.Robot, so the cut is done by whichever component has keyboard
 * focus rather than by this class.
 */
package com.ixvavex.taldevio.action;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * 复制选定内容到剪贴板，然后删除选定内容
 */
public class ActionMenuItem_Cut implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Robot r;
		try
		{
			r = new Robot();
		} catch (AWTException ex)
		{
			ex.printStackTrace();
			return;
		}
		// Control is pressed before X and released after it, with a 100 ms hold, so the two keys
		// are seen as one chord.
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_X);
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException ex)
		{
			ex.printStackTrace();
			return;
		}
		r.keyRelease(KeyEvent.VK_X);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}

}
