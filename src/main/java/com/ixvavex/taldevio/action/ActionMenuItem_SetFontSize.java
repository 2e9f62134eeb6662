/*
 * Lets the user pick an editor font size from 10 to 20 in a choice dialog and stores it as the
 * FontSize config string. The size is not applied here; a message says it takes effect after
 * restart.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetFontSize implements ActionListener
{
    public ActionMenuItem_SetFontSize() {}

    public void actionPerformed(ActionEvent e)
    {
        //=== 字号可选范围 10 - 20
        Integer[] array = new Integer[11];
        // The array has eleven entries holding 10 through 20, so index i maps to size 10 + i.
        for (int i = 0; i < array.length; i ++)
            array[i] = new Integer(10 + i);

        //=== 默认焦点之选项
        int iDefault = Manager_Config.fontSize - 10;
        // Preselects the current size's entry; for example, fontSize 14 gives index 4. A
        // configured size outside 10–20 falls back to the first entry, 10.
        if (iDefault < 0 || iDefault >= array.length) iDefault = 0;

        //=== 对话框
        Integer sel = (Integer) JOptionPane.showInputDialog(
            MainFrame.getInstance(),
            StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"), //--- Set Font Size
            StringManager.getSringById("prompt.question"), //--- Question
            JOptionPane.QUESTION_MESSAGE,
            null,                   // no custom icon
            array,                  // 值
            array[iDefault]         // 默认Item
        );
        if (null == sel) return;    //--- cancelled

        //=== 新字号设置，将在重启后生效
        Manager_Config.putString("FontSize", sel.toString());

        //=== 提示
        JOptionPane.showMessageDialog(
            MainFrame.getInstance(),
            StringManager.getSringById("effect after restart"), //--- Will effected after restart, or Setting there is no effect! 将在重启后生效，或设置无效！
            StringManager.getSringById("prompt.information"),
            JOptionPane.INFORMATION_MESSAGE
        );
    }
}
