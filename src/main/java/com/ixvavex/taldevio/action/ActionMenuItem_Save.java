/*
 * Gives the selected script's editor pane focus and saves it in two steps: the script text first,
 * then its table data. Nothing happens when no pane is returned.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Save implements ActionListener
{
    public ActionMenuItem_Save() {}

    public void actionPerformed(ActionEvent e)
    {
        BreakpointsTextPane ntp
            = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
        if (null == ntp) return;

        //--- 保存脚本主文件[文件名.bsh]
        ntp.requestFocusInWindow();
        ntp.storeText();
        //--- 保存表格数据文件[Excel文件名.xls]
        ntp.storeTable();
    }
}
