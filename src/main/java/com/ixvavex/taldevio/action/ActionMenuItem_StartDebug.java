package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.Manager_MenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_StartDebug implements ActionListener
{
    public ActionMenuItem_StartDebug() {

    }

    public void actionPerformed(ActionEvent e)
    {
        //=== 禁止选中主菜单项，其余的启用
        String[] items1 = {
            "StartRecord",
            "StartRun",
            "CurrentRun",
            "StartDebug",
        };
        Manager_MenuItem.enableThese_Only(items1, false);

        //=== 启用特定的调试控制菜单项，其余的禁用
        String[] items2 = {
            "Resume",
            "StopDebug",
            "StepInto",
            "StepOver",
            "StepReturn",
        };
        // This call runs after the one above, so the five debug items decide the final menu state.
        // Resume is one of them.
        Manager_MenuItem.enableThese_Only(items2, true);
    }
}
