/*
 * Starts a recorded run through the JniService singleton, taking the arguments from the current
 * project node in ProjectTree.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.taldevio.jni.JniService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_RunProgram implements ActionListener
{
    public ActionMenuItem_RunProgram() {}

    public void actionPerformed(ActionEvent e)
    {
        ProjectTree.ProjectTreeNode node = ProjectTree.GetProject();
        JniService jniService;
        // When the node is not in range-all mode, its program, parameters and path are passed
        // through; otherwise all three arguments are empty strings.
        if (!node.isRangeAll()) //--- as program
        {
            jniService = JniService.getInstance();
            jniService.runRecordObject(
                node.getProgram(),
                node.getProgramParam(),
                node.getProgramPath()
            );
        }
        else                    //--- as all project and script
        {
            jniService = JniService.getInstance();
            jniService.runRecordObject("", "", "");
        }
    }
}
