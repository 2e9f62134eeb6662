/*
 * Inserts into the selected script editor a command that loops over a range of parameter-table
 * columns. The table is taken from the editor and its valid columns are counted. A dialog then
 * asks for a start column (included) and an end column (excluded). Once start is below end, the
 * command template is filled with the path of the script's .xls table and the two indices, and the
 * result is inserted at the caret.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 循环一个表格事件
 */
public class ActionMenuItem_LoopParameterTable implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		// With no editor selected there is nothing to insert into, so the action ends without a
		// message.
		if (ntp == null) {
			return;
		}
		LinkedList<LinkedList<String>> table = ntp.getTable();
		int iCount = ParameterExcelUtil.countValidColumn(table);

		// With zero valid columns there is no range to loop over, so an error is shown instead of
		// the dialog.
		if (iCount == 0) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					StringManager.getSringById("cannot loop parameter table"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		JLabel columns = new JLabel(String.format(StringManager.getSringById("DlgLoopParameterTable.table columns"), iCount));
		JLabel range = new JLabel(String.format(StringManager.getSringById("DlgLoopParameterTable.table range"), 0, iCount));
		JTextField tfStart = new JTextField();
		JTextField tfEnd = new JTextField();
		// Each field gets its own document instance, because two fields sharing one Swing document
		// would always show the same text.
		tfStart.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(iCount));
		tfEnd.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(iCount));
		// The defaults cover the whole table: with five valid columns, start is 0 and end is 5.
		tfStart.setText("0");
		tfEnd.setText(String.format("%d", iCount));
		JPanel panelStart = new JPanel();
		panelStart.setLayout(new BorderLayout(0, 0));
		panelStart.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.start column")), BorderLayout.WEST);
		panelStart.add(tfStart, BorderLayout.CENTER);
		panelStart.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.include")), BorderLayout.EAST);
		JPanel panelEnd = new JPanel();
		panelEnd.setLayout(new BorderLayout(0, 0));
		panelEnd.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.end column")), BorderLayout.WEST);
		panelEnd.add(tfEnd, BorderLayout.CENTER);
		panelEnd.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.exclude")), BorderLayout.EAST);

		Object show[] = new Object[4];
		show[0] = columns;
		show[1] = range;
		show[2] = panelStart;
		show[3] = panelEnd;

		// The dialog reappears after each rejected input and keeps the user's last entries,
		// because the same components are reused; the loop ends on cancel or after one command is
		// inserted.
		while (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show,
				StringManager.getSringById("DlgLoopParameterTable.Title"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {

			String strStart = tfStart.getText();
			String strEnd = tfEnd.getText();
			// If either field is empty, the dialog simply reopens without a message.
			if (strStart.length() == 0 || strEnd.length() == 0) {
				continue;
			}

			// Start must be strictly less than end because end is excluded; start 3 with end 3
			// would cover no column.
			if (Integer.parseInt(strStart) >= Integer.parseInt(strEnd)) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						StringManager.getSringById("start index must less than end index"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			String strXls = OpenScriptPane.getScriptOfSelected();
			// Replaces the last four characters of the script name with ".xls", e.g. "login.bsh"
			// becomes "login.xls", the parameter table created with the script in the project folder.
			strXls = new StringBuilder().append(Manager_Config.getString("WorkspacePath"))
					.append(OpenScriptPane.getProjectOfSelected()).append(File.separator)
					.append(strXls.substring(0, strXls.length() - 4)).append(".xls").toString();
			strXls = StringUtil.invisibleToBacklash_ForCompiler(strXls);
			// The template is filled in the order table path, start text, end text, with the
			// indices inserted exactly as typed.
			String strCmd = String.format(StringManager.getSringById("DlgLoopParameterTable.command template"), strXls,
					strStart, strEnd);
			ntp.insertLineAtCaretPosition(strCmd);
			// Only one command is inserted per action.
			break;
		}
	}

}
