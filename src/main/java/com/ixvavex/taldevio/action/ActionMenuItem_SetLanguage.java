/*
 * Item listener for one language choice. Each instance keeps the name it was built with. When its
 * item becomes selected, it stores that name under the Language key and tells the user the change
 * applies after restart.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetLanguage implements ItemListener
{
    /**
     * Written verbatim as the Language value; deselect events leave the config untouched.
     */
    private String strName;

    public ActionMenuItem_SetLanguage(String name)
    {
        strName = name;
    }

    public void itemStateChanged(ItemEvent e)
    {
        //--- 只处理Item选中行为，不处理取消选中
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            //=== 新语言设置，将在重启后生效
            Manager_Config.putString("Language", strName);

            //=== 提示
            JOptionPane.showMessageDialog(
                MainFrame.getInstance(),
                StringManager.getSringById("effect after restart"), //--- Will effected after restart, or Setting there is no effect! 将在重启后生效，或设置无效！
                StringManager.getSringById("prompt.information"),
                JOptionPane.INFORMATION_MESSAGE
            );
        }
    }
}
