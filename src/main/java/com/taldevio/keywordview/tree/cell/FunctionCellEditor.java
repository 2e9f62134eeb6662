/*
 * Lets a user pick a component function for a tree-table row from a combo box filled from
 * KeywordView.COMPONENT_FUNCTION_LIST. isCellEditable allows editing only on a double-click while
 * the lead selected tree node is an AbsObjectNode. getTableCellEditorComponent reloads the list
 * and preselects the function named by that row's node. getCellEditorValue returns the selection
 * only when it is a ComponentFunction.
 */
package com.taldevio.keywordview.tree.cell;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class FunctionCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = -8655030405304853924L;
	/**
	 * One combo box serves every edit; its model is replaced each time editing starts.
	 */
	private JComboBox comboBox;

	public FunctionCellEditor() {
		comboBox = new JComboBox();
	}

	@Override
	public Object getCellEditorValue() {
		Object obj = comboBox.getSelectedItem();
		// Anything that is not a ComponentFunction, including no selection, is returned as null.
		if (obj instanceof ComponentFunction) {
			return obj;
		} else {
			return null;
		}
	}

	public boolean isCellEditable(EventObject e) {
		if (!(e instanceof MouseEvent)) {
			return false;
		}
		// A single click gives a count of 1 and is refused; only a count of 2 or more goes on to
		// the node check.
		if (((MouseEvent) e).getClickCount() < 2) {
			return false;
		}
		
		KeywordTreeTable table = (KeywordTreeTable) e.getSource();
		// The node checked is the last component of the lead selection path, not necessarily the
		// row under the mouse.
		Object o = table.getTreeSelectionModel().getLeadSelectionPath().getLastPathComponent();
		if (!(o instanceof AbsObjectNode))
			return false;
		return true;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A new model is built on every edit, so the combo box always shows the list's current
		// contents.
		comboBox.setModel(new DefaultComboBoxModel(
				KeywordView.COMPONENT_FUNCTION_LIST));
		// Matched by the row's function name (the cell value is an HTML label). If no function has
		// that name, null is selected.
		comboBox.setSelectedItem(findSelectFunction(((AbsObjectNode) ((KeywordTreeTable) table)
				.getPathForRow(row).getLastPathComponent()).getFunctionName()));
		return comboBox;
	}
	/**
	 * 按名称查找选中的控件方法
	 * @param functionName
	 * @return
	 */
	private ComponentFunction findSelectFunction(String functionName) {
		// Linear search in list order, so the first function with a matching name wins.
		for (Iterator iterator = KeywordView.COMPONENT_FUNCTION_LIST.iterator(); iterator
				.hasNext();) {
			ComponentFunction f = (ComponentFunction) iterator.next();
			// The name is the receiver of equals, so a null functionName matches nothing and the
			// method returns null.
			if (f.getName().equals(functionName)) {
				return f;
			}
		}
		return null;
	}
}
