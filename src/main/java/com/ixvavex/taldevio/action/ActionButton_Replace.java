/*
 * Performs one find-and-replace step in the script editor that is currently selected. The search
 * text and options are read from the shared find/replace dialog. It returns early when no editor
 * is open or the search text is empty. When the helper returns -1, it shows a localized "not
 * found" message.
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

public class ActionButton_Replace implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        // Returns null when no script tab is selected; nothing is done in that case.
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected( true );
        if (ntp == null) {
            return;
        }

        // Focus goes back to the editor before the replace, so the caret or selection the helper
        // works from belongs to this pane.
        ntp.requestFocusInWindow();

        MainFrame mf = MainFrame.getInstance();
        DlgFindReplace dfp = DlgFindReplace.getInstance( mf );
        String strFind = dfp.getStrintFind();
        String strReplaceWith = dfp.getStrintReplaceWith();
        boolean forward = dfp.getBooleanForward();
        // The dialog stores a case-sensitive flag, but the helper takes the inverse.
        boolean ignoreCase = !dfp.getBooleanCaseSensitive();
        boolean wholeWord = dfp.getBooleanWholeWord();

        // An empty search string would match everywhere, so it is rejected before the helper is
        // called.
        if (strFind.length() == 0) {
            return;
        }

        // This call is the same as the one in the replace-all action except for the last argument,
        // which is false here.
        int replaceCount = FindReplaceUtil.doFindReplace( ntp, strFind, strReplaceWith, forward, ignoreCase, wholeWord, true, false );
        // -1 is the only return value that triggers user feedback; any other count is silent.
        if (replaceCount == -1) {
            JOptionPane.showMessageDialog( mf, StringManager.getSringById( "string not found" ),
                    StringManager.getSringById( "prompt.information" ), JOptionPane.INFORMATION_MESSAGE );
        }
    }
}
