/*
 * Gives keyboard focus to the selected script's editor pane and then redoes its last undone edit;
 * does nothing when no pane is returned.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Redo implements ActionListener
{
    public ActionMenuItem_Redo() {}

    public void actionPerformed(ActionEvent e)
    {
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (null == ntp) return;

        //--- 先让文本区获得焦点再重做
        ntp.requestFocusInWindow();
        ntp.redo();
    }
}
