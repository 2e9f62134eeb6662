/*
 * Replaces every match of the find text in the selected script editor. It uses the same dialog
 * options and guards as the single replace action. It calls the shared helper with its final flag
 * set to true, then always reports completion.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgFindReplace;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.FindReplaceUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionButton_ReplaceAll implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected( true );
        if (ntp == null) {
            return;
        }

        // Focus is restored to the editor so the replacement applies to the visible pane.
        ntp.requestFocusInWindow();

        MainFrame mf = MainFrame.getInstance();
        DlgFindReplace dfp = DlgFindReplace.getInstance( mf );
        String strFind = dfp.getStrintFind();
        String strReplaceWith = dfp.getStrintReplaceWith();
        boolean forward = dfp.getBooleanForward();
        boolean ignoreCase = !dfp.getBooleanCaseSensitive();
        boolean wholeWord = dfp.getBooleanWholeWord();

        // If the find text is empty, nothing is done and no "finished" message is shown.
        if (strFind.length() == 0) {
            return;
        }

        // The returned count is ignored, so the message below appears even when no match was
        // found.
        FindReplaceUtil.doFindReplace( ntp, strFind, strReplaceWith, forward, ignoreCase, wholeWord, true, true );
        JOptionPane.showMessageDialog( mf, StringManager.getSringById( "replace all finished" ),
                StringManager.getSringById( "prompt.information" ), JOptionPane.INFORMATION_MESSAGE );
    }
}
