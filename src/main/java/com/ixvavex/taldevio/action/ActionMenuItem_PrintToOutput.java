/*
 * Inserts a System.out.println(?) template line at the caret of the selected script's editor pane;
 * does nothing when no pane is returned.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_PrintToOutput implements ActionListener
{
    public ActionMenuItem_PrintToOutput()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        BreakpointsTextPane ntp
            = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (null == ntp) return;

        //=== 在光标处插入文本数据
        ntp.insertLineAtCaretPosition("System.out.println(?);\n");
    }
}
