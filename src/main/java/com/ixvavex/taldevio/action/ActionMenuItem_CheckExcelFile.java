/*
 * Builds one ar.checkExcelCell call from a dialog and inserts it as a line at the caret of the
 * selected script editor. The action stops early if no editor pane is returned. Otherwise it asks
 * for a file path, an (X , Y) cell coordinate and an expected value in one OK/Cancel dialog, and
 * rejects empty coordinates. The two free-text values are passed through
 * invisibleToBacklash_ForCompiler because they end up inside quoted literals, while the
 * coordinates are pasted in bare.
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

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckExcelFile implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// The pane is cast to BreakpointsTextPane because the generated line is inserted through
		// its insertLineAtCaretPosition at the end. A null result leaves nowhere to insert, so the
		// action returns before any dialog is built.
		BreakpointsTextPane ntp = 
			(BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( null == ntp )
		{
			return;
		}
		JTextField tfFilePath = new JTextField();
		JTextField tfCoordinateX = new JTextField();
		JTextField tfCoordinateY = new JTextField();
		JTextField tfExpectantValue = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(tfFilePath);
		CommonEditMenuUtil.addPopupMenuTo(tfCoordinateX);
		CommonEditMenuUtil.addPopupMenuTo(tfCoordinateY);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		// The coordinate fields get their own NumericalDocument documents, which limits what can
		// be typed into the text that is later pasted unquoted. An empty field still passes this
		// filter, so emptiness is checked again after the dialog.
		tfCoordinateX.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
		tfCoordinateY.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
		
		JPanel panelFilePath = new JPanel();
		panelFilePath.setLayout(new BorderLayout(0, 0));
		panelFilePath.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.FilePath")), BorderLayout.NORTH);
		panelFilePath.add(tfFilePath, BorderLayout.CENTER);
		
		JPanel panelCoordinate = new JPanel();
		panelCoordinate.setLayout(new BorderLayout(0, 0));
		panelCoordinate.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.CellCoordinate")), BorderLayout.NORTH);
		
		JPanel panelLeftTopInner = new JPanel();
		// The line axis keeps the row on one line between the labels, so it reads as (X , Y).
		panelLeftTopInner.setLayout(new BoxLayout(panelLeftTopInner, BoxLayout.LINE_AXIS));
		panelLeftTopInner.add(new JLabel(" ("));
		panelLeftTopInner.add(tfCoordinateX);
		panelLeftTopInner.add(new JLabel(" , "));
		panelLeftTopInner.add(tfCoordinateY);
		panelLeftTopInner.add(new JLabel(") "));
		panelCoordinate.add(panelLeftTopInner, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		// JOptionPane stacks the components of an Object[] message vertically, in array order.
		Object[] show = {panelFilePath, panelCoordinate, panelExpectantValue};
		 // Cancel and closing the window both give a result other than OK_OPTION, so nothing is
		 // inserted in either case.
		 if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, 
				 StringManager.getSringById("DlgCheckExcelFile.Title"), 
				 JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) 
		 {
			 return;
		 }
		 // The numbers go into the call unquoted, so an empty one would break the script.
		 if (tfCoordinateX.getText().isEmpty() || tfCoordinateY.getText().isEmpty())
		 {
			 JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("input cannot be empty"),
					 StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 
		 // The coordinates are inserted between commas without quotes. With X 2 and Y 3, the
		 // middle of the call reads , 2, 3, and the trailing \n ends the inserted line.
		 String strCmd = String.format("ar.checkExcelCell(\"%s\", %s, %s, \"%s\");\n", 
				 StringUtil.invisibleToBacklash_ForCompiler(tfFilePath.getText()), 
				 tfCoordinateX.getText(), 
				 tfCoordinateY.getText(), 
				 StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
		 ntp.insertLineAtCaretPosition(strCmd);
	}

}
