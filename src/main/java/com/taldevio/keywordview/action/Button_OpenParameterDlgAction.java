/*
 * Lets the user pick or type a parameter name in a dialog, then writes pd.getFrom("name") into the
 * text field given at construction. The names offered are the first cells of the rows in the table
 * held by the pane from OpenScriptPane.getNumberTextPaneOfSelected(false). A typed name that is
 * not in that list is first appended to the same table as a one-cell row.
 */
package com.taldevio.keywordview.action;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 添加参数按钮打开对话框
 */
public class Button_OpenParameterDlgAction implements ActionListener{

	private JTextField textField;

	public Button_OpenParameterDlgAction(JTextField tf) {
		this.textField = tf;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		List<String> parArray = getParameterName();
		
		JComboBox box = new JComboBox(parArray.toArray());
		box.setEditable(true);
		// A name is preselected only when the list has one; an empty list leaves the editable box
		// blank so the user can type.
		if(parArray.size() > 0){
			box.setSelectedIndex(0);
		}
		int reType = JOptionPane.showConfirmDialog(KeywordView.getInstance(),
				box, StringManager.getSringById("keywordview.parameterDialog.title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(reType != JOptionPane.OK_OPTION){
			return;
		}
		// Index -1 means the typed text matches no list entry, because JComboBox looks up the
		// selected item in its model. Typing an existing name such as "user" yields that name's
		// index and takes the else branch, so no duplicate row is added.
		if(box.getSelectedIndex() == -1){
			if(box.getSelectedItem().toString().trim().equals("")){//未输入新参数名
				return;
			}
			//输入参数名
			String newParaName = box.getSelectedItem().toString();
			//添加新参数至表格
			addNewParameterToTable(newParaName);
			textField.setText(new StringBuilder("pd.getFrom(\"").append(newParaName).append("\")").toString());
		}else{
			//选择已有的
			textField.setText(new StringBuilder("pd.getFrom(\"").
					 append(box.getSelectedItem().toString()).append("\")").toString());
		}
	}
	
	private void addNewParameterToTable(String newParaName) {
		LinkedList<String> newParLine = new LinkedList<String>();
		newParLine.add(newParaName);
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		LinkedList<LinkedList<String>> excel = btp.getTable();
		excel.add(newParLine);
		btp.setTableChanged();
		btp.storeTable();
		btp.loadTable();
		
	}
	/**
	 * 获取已有的参数名称
	 */
	private List<String> getParameterName() {

		List<String> result = new ArrayList<String>();

		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		LinkedList<LinkedList<String>> excel = btp.getTable();
		if (excel == null) {
			return result;
		}
		for (int i = 0; i < excel.size(); i++) {
			LinkedList<String> line = excel.get(i);
			// Rows with no cells are skipped, so rows [a, 1], [], [b] yield the names [a, b].
			if (line.size() > 0) {
				result.add(line.get(0));
			}
		}
		return result;
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

}
