/*
 * Simulates Ctrl+C with java.awt.Robot, so the copy is done by whichever component has keyboard
 * focus rather than by this class.
 */
package com.ixvavex.taldevio.action;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * 复制选定内容到剪贴板
 */
public class ActionMenuItem_Copy implements ActionListener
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
		// Control is pressed before C and released after it, with a 100 ms hold, so the two keys
		// are seen as one chord.
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_C);
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException ex)
		{
			ex.printStackTrace();
			return;
		}
		r.keyRelease(KeyEvent.VK_C);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}

}
