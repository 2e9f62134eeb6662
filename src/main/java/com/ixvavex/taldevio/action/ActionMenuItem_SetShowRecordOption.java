/*
 * Stores the checkbox state under ShowRecordOption: "true" when the item becomes selected, "false"
 * when it is deselected.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.Manager_Config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ActionMenuItem_SetShowRecordOption implements ItemListener
{
    public void itemStateChanged(ItemEvent e)
    {
        Manager_Config.putString("ShowRecordOption",
            Boolean.toString(e.getStateChange() == ItemEvent.SELECTED)
        );
    }
}
