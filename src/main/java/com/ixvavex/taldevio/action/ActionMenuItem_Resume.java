package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Resume item, which StartDebug enables; selecting it does nothing.
 */
public class ActionMenuItem_Resume implements ActionListener
{
    public ActionMenuItem_Resume() {}

    public void actionPerformed(ActionEvent e)
    {
    }
}
