/*
 * Asks for database type, connection URL, user, password, SQL and expected value in a confirm
 * dialog. It then inserts a matching ar.checkDatabase call into the selected script at the caret.
 * The type comes from a fixed list of eight names. The five text values are passed through
 * StringUtil.invisibleToBacklash_ForCompiler before being placed inside double quotes. Cancelling,
 * or having no script open, leaves the editor unchanged.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckDatabase implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        // Cast as in the other insert actions; it returns early when no script tab is selected.
        BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected( true );
        if (ntp == null) {
            return;
        }

        // Created without a type argument in the declaration, so getSelectedItem below returns
        // Object and toString is used.
        JComboBox cbType = new JComboBox<>();
        JTextField tfURL = new JTextField();
        JTextField tfUser = new JTextField();
        JTextField tfPassword = new JTextField();
        JTextField tfSQL = new JTextField();
        JTextField tfExpectantValue = new JTextField();

        // These names are written unchanged as the first argument, and the first one is selected
        // by default.
        cbType.addItem( "Access" );
        cbType.addItem( "DB2" );
        cbType.addItem( "Informix" );
        cbType.addItem( "MySQL" );
        cbType.addItem( "Oracle" );
        cbType.addItem( "PostgreSQL" );
        cbType.addItem( "SQL Server" );
        cbType.addItem( "Sybase" );

        // Each text field gets the shared edit popup menu, for cut, copy and paste.
        CommonEditMenuUtil.addPopupMenuTo( tfURL );
        CommonEditMenuUtil.addPopupMenuTo( tfUser );
        CommonEditMenuUtil.addPopupMenuTo( tfPassword );
        CommonEditMenuUtil.addPopupMenuTo( tfSQL );
        CommonEditMenuUtil.addPopupMenuTo( tfExpectantValue );

        // Each field gets its own panel with the label above it, so the fields stack in the
        // dialog.
        JPanel panelType = new JPanel();
        panelType.setLayout( new BorderLayout( 0, 0 ) );
        panelType.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.Type" )), BorderLayout.NORTH );
        panelType.add( cbType, BorderLayout.CENTER );

        JPanel panelURL = new JPanel();
        panelURL.setLayout( new BorderLayout( 0, 0 ) );
        panelURL.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.URL" )), BorderLayout.NORTH );
        panelURL.add( tfURL, BorderLayout.CENTER );

        JPanel panelUser = new JPanel();
        panelUser.setLayout( new BorderLayout( 0, 0 ) );
        panelUser.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.User" )), BorderLayout.NORTH );
        panelUser.add( tfUser, BorderLayout.CENTER );

        JPanel panelPassword = new JPanel();
        panelPassword.setLayout( new BorderLayout( 0, 0 ) );
        panelPassword.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.Password" )), BorderLayout.NORTH );
        panelPassword.add( tfPassword, BorderLayout.CENTER );

        JPanel panelSQL = new JPanel();
        panelSQL.setLayout( new BorderLayout( 0, 0 ) );
        panelSQL.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.SQL" )), BorderLayout.NORTH );
        panelSQL.add( tfSQL, BorderLayout.CENTER );

        JPanel panelExpectantValue = new JPanel();
        panelExpectantValue.setLayout( new BorderLayout( 0, 0 ) );
        panelExpectantValue.add( new JLabel(StringManager.getSringById( "DlgCheckDatabase.ExpectantValue" )), BorderLayout.NORTH );
        panelExpectantValue.add( tfExpectantValue, BorderLayout.CENTER );

        // JOptionPane shows these panels top to bottom in this order, matching the argument order
        // of the generated call.
        Object[] show = {
            panelType,
            panelURL,
            panelUser,
            panelPassword,
            panelSQL,
            panelExpectantValue
        };

        // Only OK continues; cancel or closing the window inserts nothing.
        if (JOptionPane.showConfirmDialog( MainFrame.getInstance(), show,
                StringManager.getSringById( "DlgCheckDatabase.Title" ),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.OK_OPTION) {
            return;
        }

        // The type is inserted without escaping, since it comes from the fixed list above. The
        // other five values go through the helper first because they land inside quoted literals.
        // Choosing Oracle, for example, makes the line start with ar.checkDatabase("Oracle",
        // followed by the five converted field texts in dialog order.
        String strCmd = String.format( "ar.checkDatabase(\"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");\n",
                cbType.getSelectedItem().toString(),
                StringUtil.invisibleToBacklash_ForCompiler( tfURL.getText() ),
                StringUtil.invisibleToBacklash_ForCompiler( tfUser.getText() ),
                StringUtil.invisibleToBacklash_ForCompiler( tfPassword.getText() ),
                StringUtil.invisibleToBacklash_ForCompiler( tfSQL.getText() ),
                StringUtil.invisibleToBacklash_ForCompiler( tfExpectantValue.getText() ) );
        // The line is inserted at the current caret position of the editor checked at the start.
        ntp.insertLineAtCaretPosition( strCmd );
    }
}
