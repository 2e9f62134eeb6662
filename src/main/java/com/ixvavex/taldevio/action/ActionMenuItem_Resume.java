package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.bsh.DebugHook;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Resume item, which StartDebug enables: the debug run goes on to its end.
 */
public class ActionMenuItem_Resume implements ActionListener
{
    public ActionMenuItem_Resume() {}

    public void actionPerformed(ActionEvent e)
    {
        DebugHook.resume();
    }
}
