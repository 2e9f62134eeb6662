/*
 * Edits a tree-table row's parameters, choosing the editor panel by the kind of the lead selected
 * node. AbsObjectNode and ARFunctionNode rows get one text field per parameter, each with a "..."
 * button, and a CODE_BLOCK CodeNode gets a single text area. Other CodeNode rows get text fields
 * without buttons. The panel built in getTableCellEditorComponent is kept in editorPanel, and
 * getCellEditorValue reads it back as a String array, so it gives a result only after an edit has
 * started. Editing begins on a double-click when CodeUtils.isParameterCellEditable accepts the
 * node.
 */
package com.taldevio.keywordview.tree.cell;

import com.taldevio.keywordview.action.Button_OpenParameterDlgAction;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.IARType;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.CodeUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class ParameterCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = 6878202058422505618L;
	/**
	 * Set by getTableCellEditorComponent and read by getCellEditorValue; null before the first
	 * edit.
	 */
	private JPanel editorPanel;

	public ParameterCellEditor() {
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		KeywordTreeTable t = (KeywordTreeTable) table;
		// The node comes from the lead selection path; the row and value arguments are not used.
		Object n = t.getTreeSelectionModel().getLeadSelectionPath()
				.getLastPathComponent();
		if (n instanceof AbsObjectNode) {
			editorPanel = getObjectNodeEditorPanel((AbsObjectNode) n);
		} else if (n instanceof CodeNode) {
			editorPanel = getFlowControlNodeEditorPanel((CodeNode) n);
		}else if(n instanceof ARFunctionNode){
			editorPanel = getARFunctionNodeEditorPanel((ARFunctionNode)n);
		}
		// If the node is none of the three kinds, the panel from the previous edit, or null, is
		// returned.
		return editorPanel;
	}


	private ParameterEditorPanel getARFunctionNodeEditorPanel(ARFunctionNode n) {
		return new ParameterEditorPanel(n.getParameter(), n.getValues(), true);
	}

	private JPanel getFlowControlNodeEditorPanel(CodeNode n) {
		// CODE_BLOCK nodes are edited in one text area holding their values joined into a string.
		// Other code nodes get one field per parameter and no "..." buttons.
		if(n.getType()==IARType.CODE_BLOCK)
			return new ParameterTextAreaEditorPanel(CodeUtils.parseArrayToString(n.getValues()));
		return new ParameterEditorPanel(n.getParameter(), n.getValues(), false);
	}

	/**
	 * 获取ObjectNode的编辑界面
	 * 
	 * @param n
	 * @return
	 */
	private ParameterEditorPanel getObjectNodeEditorPanel(AbsObjectNode n) {
		return new ParameterEditorPanel(n.getParameter(), n.getValues(), true);
	}

	@Override
	public Object getCellEditorValue() {
		// Both panel types give a String array, so the cell value is always an array or null.
		if (editorPanel instanceof ParameterEditorPanel) {
			return ((ParameterEditorPanel) editorPanel).getReturnValue();
		} else if (editorPanel instanceof ParameterTextAreaEditorPanel) {
			return ((ParameterTextAreaEditorPanel) editorPanel).getReturnValue();
		}
		return null;
	}

	public boolean isCellEditable(EventObject e) {
		if (!(e instanceof MouseEvent)) {
			return false;
		}
		// Only a double-click or more gets past this point.
		if (((MouseEvent) e).getClickCount() < 2) {
			return false;
		}
		KeywordTreeTable t = (KeywordTreeTable) e.getSource();
		Object o = t.getTreeSelectionModel().getLeadSelectionPath()
				.getLastPathComponent();
		if (o instanceof AbsViewNode) {
			// Whether parameters are editable is decided by CodeUtils for any AbsViewNode; other
			// objects are refused.
			return CodeUtils.isParameterCellEditable((AbsViewNode) o);
		}
		return false;
	}

	/**
	 * 参数整体编辑容器
	 */
	class ParameterEditorPanel extends JPanel {
		private static final long serialVersionUID = 7525506339223056896L;

		/**
		 * Holds one inner panel per parameter, in parameter order, so getReturnValue lines up with
		 * the parameters.
		 */
		List<ParameterEditorInnerPanel> innerPanelList;

		public ParameterEditorPanel(String[] paras, String[] values,boolean needButton) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			initInnerPanelList(paras, values,needButton);
			for (ParameterEditorInnerPanel inner : innerPanelList) {
				add(inner);
			}
		}

		private void initInnerPanelList(String[] paras, String[] values,boolean needButton) {
			// When the counts differ the values are dropped: paras {"a","b"} with values {"x"}
			// gives an all-null array, and the fields show "a" and "b".
			if (paras.length != values.length) {
				values = new String[paras.length];
			}
			innerPanelList = new ArrayList<ParameterEditorInnerPanel>();
			for (int i = 0; i < paras.length; i++) {
				String p = paras[i];
				String v = values[i];
				String temp = p;
				// A null or empty value shows the parameter name instead: paras {"title"} with
				// values {""} gives a field reading "title".
				if (v != null && !v.equals("")) {
					temp = v;
				}
				ParameterEditorInnerPanel innerPanel = new ParameterEditorInnerPanel(needButton);
				innerPanel.getTextField().setText(temp);
				innerPanelList.add(innerPanel);
			}
		}

		public String[] getReturnValue() {
			int i = innerPanelList.size();
			String[] result = new String[i];
			int index = 0;
			for (ParameterEditorInnerPanel in : innerPanelList) {
				// Returns whatever each field holds, so an untouched field still showing a
				// parameter name comes back as that name.
				result[index++] = in.getTextField().getText();
			}
			return result;
		}
	}

	/**
	 * 参数单项编辑容器
	 */
	class ParameterEditorInnerPanel extends JPanel {
		private static final long serialVersionUID = 4283521337556675070L;
		private JTextField textField;
		private JButton button;

		public JTextField getTextField() {
			return textField;
		}

		public void setTextField(JTextField textField) {
			this.textField = textField;
		}

		public JButton getButton() {
			return button;
		}

		public void setButton(JButton button) {
			this.button = button;
		}

		public ParameterEditorInnerPanel(boolean needButton) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setSize(new Dimension(100, 100));
			// 创建文字编辑框
			textField = new JTextField();
			// The 20-pixel minimum width keeps the field from shrinking to nothing next to the
			// button.
			textField.setMinimumSize(new Dimension(20, 0));
			add(textField);
			if(needButton){
				// 创建按钮
				button = new JButton("...");
				// Minimum, maximum and preferred sizes are all 16 by 16, so BoxLayout keeps the
				// button at that size.
				button.setMinimumSize(new Dimension(16, 16));
				button.setMaximumSize(new Dimension(16, 16));
				button.setPreferredSize(new Dimension(16, 16));
				// The action is given this panel's text field.
				button.addActionListener(new Button_OpenParameterDlgAction(textField));
				add(button);
			}

		}
	}

	/**
	 * 参数文本编辑容器
	 */
	class ParameterTextAreaEditorPanel extends JPanel {
		private static final long serialVersionUID = 7423719792922108790L;
		private JTextArea textArea;

		public ParameterTextAreaEditorPanel(String code) {
			setLayout(new BorderLayout());
			textArea = new JTextArea();
			textArea.setText(code);
			add(textArea,BorderLayout.CENTER);
		}

		public String[] getReturnValue() {
			// The whole text area comes back as a one-element array.
			return new String[]{textArea.getText()};
		}
	}
}
