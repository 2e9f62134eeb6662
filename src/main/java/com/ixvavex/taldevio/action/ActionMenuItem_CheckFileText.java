/*
 * Builds one ar.checkFileText call from a dialog and inserts it as a line at the caret of the
 * selected script editor. The dialog asks for an encoding chosen from a fixed list, a file path, a
 * line number, a start column and an expected value. After OK, an empty line number or start
 * column shows an error and stops the action. Otherwise the values are formatted in the order
 * format, path, line, column, expected. Only the path and the expected value go through
 * invisibleToBacklash_ForCompiler; the numbers are pasted in bare.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumericalDocument;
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

public class ActionMenuItem_CheckFileText implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null pane means there is no editor to insert into, so the action ends before building
		// the dialog.
		BreakpointsTextPane ntp = 
			(BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( null == ntp )
		{
			return;
		}
		// The combo box holds only these four fixed names, and the selected one is written into a
		// quoted literal without escaping.
		JComboBox cbFormat = new JComboBox();
		JTextField tfFilePath = new JTextField();
		JTextField tfLineNumber = new JTextField();
		JTextField tfStartColumn = new JTextField();
		JTextField tfExpectantValue = new JTextField();
		// With the default model, the first item added becomes the selection. That is why
		// getSelectedItem at the formatting step is never null and can be passed to toString
		// directly.
		cbFormat.addItem("ANSI");
		cbFormat.addItem("Unicode");
		cbFormat.addItem("Unicode big endian");
		cbFormat.addItem("UTF-8");
		CommonEditMenuUtil.addPopupMenuTo(tfFilePath);
		CommonEditMenuUtil.addPopupMenuTo(tfLineNumber);
		CommonEditMenuUtil.addPopupMenuTo(tfStartColumn);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		// Both numeric fields are filtered as they are typed, but an empty field is still
		// possible, so it is checked after the dialog closes.
		tfLineNumber.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
		tfStartColumn.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
		
		JPanel panelType = new JPanel();
		panelType.setLayout(new BorderLayout(0, 0));
		panelType.add(new JLabel(StringManager.getSringById("DlgCheckFileText.Format")), BorderLayout.NORTH);
		panelType.add(cbFormat, BorderLayout.CENTER);
		
		JPanel panelFilePath = new JPanel();
		panelFilePath.setLayout(new BorderLayout(0, 0));
		panelFilePath.add(new JLabel(StringManager.getSringById("DlgCheckFileText.FilePath")), BorderLayout.NORTH);
		panelFilePath.add(tfFilePath, BorderLayout.CENTER);
		
		JPanel panelLineNumber = new JPanel();
		panelLineNumber.setLayout(new BorderLayout(0, 0));
		panelLineNumber.add(new JLabel(StringManager.getSringById("DlgCheckFileText.LineNumber")), BorderLayout.NORTH);
		panelLineNumber.add(tfLineNumber, BorderLayout.CENTER);
		
		JPanel panelStartColumn = new JPanel();
		panelStartColumn.setLayout(new BorderLayout(0, 0));
		panelStartColumn.add(new JLabel(StringManager.getSringById("DlgCheckFileText.StartColumn")), BorderLayout.NORTH);
		panelStartColumn.add(tfStartColumn, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckFileText.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		// The panels appear top to bottom in this array order: format, path, line, column,
		// expected value.
		Object[] show = {panelType, panelFilePath, panelLineNumber, panelStartColumn, panelExpectantValue};
		 if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, 
				 StringManager.getSringById("DlgCheckFileText.Title"), 
				 JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) 
		 {
			 return;
		 }
		 // The numbers go into the call unquoted, so an empty one would break the script.
		 if (tfLineNumber.getText().isEmpty() || tfStartColumn.getText().isEmpty())
		 {
			 JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("input cannot be empty"),
					 StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 
		 String strCmd = String.format("ar.checkFileText(\"%s\", \"%s\", %s, %s, \"%s\");\n", 
				 cbFormat.getSelectedItem().toString(), 
				 StringUtil.invisibleToBacklash_ForCompiler(tfFilePath.getText()), 
				 tfLineNumber.getText(), 
				 tfStartColumn.getText(), 
				 StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
		 // The generated text already ends in \n, so it fills exactly one line at the caret.
		 ntp.insertLineAtCaretPosition(strCmd);
	}
}
