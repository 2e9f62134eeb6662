/*
 * Simulates a Ctrl+V keystroke with java.awt.Robot, so whichever component holds keyboard focus
 * performs its own paste.
 */
package com.ixvavex.taldevio.action;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ActionMenuItem_Paste implements ActionListener
{
    public ActionMenuItem_Paste()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        Robot r;
        try
        {
            // Robot construction throws AWTException when the platform does not allow low-level
            // input control; the action then only logs the error and sends no keys.
            r = new Robot();
        }
        catch (AWTException ex)
        {
            ex.printStackTrace();
            return;
        }

        r.keyPress(KeyEvent.VK_CONTROL);
        r.keyPress(KeyEvent.VK_V);
        try
        {
            // Both keys stay held for 100 ms before release, so the focused component sees the
            // chord as a single paste.
            Thread.sleep(100);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
            return;
        }
        r.keyRelease(KeyEvent.VK_V);
        r.keyRelease(KeyEvent.VK_CONTROL);
    }
}
