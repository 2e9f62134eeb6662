/*
 * Inserts a call to another script into the selected editor. It lists files in the selected
 * project's folder under the workspace path. It keeps only .bsh files whose names fit the
 * identifier pattern and are not the open script. The user picks one from a dropdown, and an
 * ar.callScript line is inserted at the caret.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class ActionMenuItem_CallScript implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        // Assumes the selected pane is a BreakpointsTextPane; another subtype would throw
        // ClassCastException here.
        BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected( true );
        if (ntp == null) {
            return;
        }

        MainFrame mf = MainFrame.getInstance();

        // WorkspacePath is joined directly to the project name, so it must end with a separator,
        // which the change-workspace action ensures.
        File projectFile = new File( Manager_Config.getString( "WorkspacePath" ) + OpenScriptPane.getProjectOfSelected() );
        // listFiles returns null when the path is not a readable directory; that is treated like
        // an empty project.
        File[] scriptArray = projectFile.listFiles();
        if( scriptArray == null || scriptArray.length == 0 ){
            JOptionPane.showMessageDialog( mf, StringManager.getSringById( "no script can be imported" ),
                    StringManager.getSringById( "prompt.information" ), JOptionPane.INFORMATION_MESSAGE );
            return;
        }

        String nameScript = OpenScriptPane.getScriptOfSelected();
        LinkedList<String> candidateList = new LinkedList<String>();
        for (int i = 0; i < scriptArray.length; i++) {
            // Subfolders are skipped.
            if( !scriptArray[i].isFile() ){
                continue;
            }

            /* 不能导入本脚本、不符合变量命名规范的脚本、非脚本文件 */
            String name = scriptArray[i].getName();
            // Accepts only names that start like an identifier and end in .bsh, e.g. "login_1.bsh".
            // "1login.bsh" is skipped.
            if( !name.matches( "^[a-zA-Z_][\\w_]*\\.bsh" ) ){
                continue;
            } else if( nameScript.equals( name ) ){
                continue;
            }
            candidateList.add( name );
        }

        // Reached when every file was filtered out, even though the folder was not empty.
        if (candidateList.isEmpty()) {
            /* 没有合适的脚本 */
            JOptionPane.showMessageDialog( mf, StringManager.getSringById( "no script can be imported" ),
                    StringManager.getSringById( "prompt.information" ), JOptionPane.INFORMATION_MESSAGE );

        } else {
            /* 选择脚本 */
            Object sel = JOptionPane.showInputDialog( mf, StringManager.getSringById( "script name" ),
                    StringManager.getSringById( "DlgCallScript.Title" ), JOptionPane.QUESTION_MESSAGE, null, candidateList.toArray(), null );
            if (sel == null) {
                return;
            }

            /* 输出脚本语句 */
            String strScript = sel.toString();
            // Picking "login.bsh" inserts ar.callScript("login.bsh"); followed by a newline.
            ntp.insertLineAtCaretPosition( "ar.callScript(\"" + strScript + "\");\n" );
        }
    }
}
