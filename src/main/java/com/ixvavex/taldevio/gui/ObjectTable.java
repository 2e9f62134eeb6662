/*
 * Shows the properties of one ObjectElement as rows of name, value and weight in a JTable, and
 * writes cell edits straight back into that element's property objects. showObject fills the model
 * from getPropertySet and keeps that set in propSet. The two column editors look up the edited
 * row's key in propSet, store the new value or weight and raise bChanged. stopCellEditing commits
 * any open edit before the table is reloaded or a popup is shown, so an edit lands in the set it
 * was made against.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectElement.ElementProperty;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 对象存储库 - 表
 */
public class ObjectTable {
	/**
	 * Only the value and weight columns accept edits; the name column is the key used to find the
	 * row's property in propSet, so keeping it read-only keeps every row matched to its property.
	 */
	private DefaultTableModel tableModel = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int row, int column) {
			if ((column == 1) || (column == 2))
				return true;
			else
				return false;
		}
	};

	private String resPath = Manager_Config.getString("ResourcePath");
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");

	private JTable table = new JTable(tableModel);

	/**
	 * Set of the element currently shown; it is null until showObject gets a non-null element, and
	 * it keeps the previous set when showObject is given null.
	 */
	private TreeSet<ObjectElement.ElementProperty> propSet;
	/**
	 * Raised by either editor when a cell ends with a different value; nothing here clears it.
	 */
	private boolean bChanged = false;

	public ObjectTable() {
		// 定义表结构
		tableModel.addColumn(StringManager.getSringById("DlgObjectRepository.Table.Name"));
		tableModel.addColumn(StringManager.getSringById("DlgObjectRepository.Table.Value"));
		tableModel.addColumn(StringManager.getSringById("DlgObjectRepository.Table.Weight"));

		// 单选，禁止改变列顺序
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		// 调整各列宽度，定义各列的编辑框
		TableColumnModel tcModel = table.getColumnModel();
		tcModel.getColumn(0).setPreferredWidth(100);
		tcModel.getColumn(1).setPreferredWidth(350);
		tcModel.getColumn(2).setPreferredWidth(50);

		JTextField textField1 = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(textField1);
		// 修改后的值不检查
		tcModel.getColumn(1).setCellEditor(new DefaultCellEditor(textField1) {
			private static final long serialVersionUID = 1L;

			// JTable calls this while the editor is still installed, so getEditingRow and
			// getEditingColumn still point at the edited cell. Comparing with the model's old
			// value keeps cells that end unchanged from raising bChanged.
			public Object getCellEditorValue() {
				String strRet = (String) super.getCellEditorValue();
				int row = table.getEditingRow();
				int col = table.getEditingColumn();

				String oldValue = (String) tableModel.getValueAt(row, col);
				if (!strRet.equals(oldValue)) {
					String strKey = (String) tableModel.getValueAt(row, 0);
					// 修改后同步至属性Set中
					Iterator<ElementProperty> itr = propSet.iterator();
					while (itr.hasNext()) {
						ElementProperty ep = itr.next();
						if (strKey.equals(ep.key)) {
							ep.value = strRet;
							bChanged = true;
							break;
						}
					}
				}

				return strRet;
			}
		});

		JTextField textField2 = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(textField2);
		// 最大只能输入3位数字
		textField2.setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			// An insertion is accepted only if it is all digits and the field stays at three
			// characters or fewer, so the weight text is always empty or a number from 0 to 999.
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
				String oldText = textField2.getText();
				if ((oldText.length() + text.length() <= 3) && text.matches("\\d+")) {
					super.insertString(offset, text, attributes);
				}
			}
		});
		// 权重限定在0到100之间，无法解析时为0
		tcModel.getColumn(2).setCellEditor(new DefaultCellEditor(textField2) {
			private static final long serialVersionUID = 1L;

			// Turns the text into a weight: "250" becomes 100, "42" stays 42, and an empty field
			// throws NumberFormatException and becomes 0. With digit-only input the branch below 0
			// never fires, but it keeps the range rule explicit.
			public Object getCellEditorValue() {
				Integer iRet;
				try {
					iRet = Integer.valueOf(super.getCellEditorValue().toString());
					if (iRet < 0) {
						iRet = 0;
					} else if (iRet > 100) {
						iRet = 100;
					}
				} catch (NumberFormatException e) {
					iRet = 0;
				}

				int row = table.getEditingRow();
				int col = table.getEditingColumn();
				// The weight column holds Integer objects put there by showObject, so equals
				// compares numbers; typing "042" yields 42 and counts as unchanged.
				Integer oldValue = (Integer) tableModel.getValueAt(row, col);
				if (!iRet.equals(oldValue)) {
					String strKey = (String) tableModel.getValueAt(row, 0);
					// 修改后同步至属性Set中
					Iterator<ElementProperty> itr = propSet.iterator();
					while (itr.hasNext()) {
						ElementProperty ep = itr.next();
						if (strKey.equals(ep.key)) {
							ep.weight = iRet;
							bChanged = true;
							break;
						}
					}
				}

				return iRet;
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					Point pt = e.getPoint();
					final int row = table.rowAtPoint(pt);
					final int col = table.columnAtPoint(pt);

					// Commits an open edit before the selection moves, so the edit is written to
					// propSet rather than dropped.
					stopCellEditing();

					table.changeSelection(row, col, false, false);
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem miCopy = new JMenuItem(StringManager.getSringById("DlgObjectRepository.Table.Popupmenu.Copy"), iconCopy);
					miCopy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
							// Copies the clicked cell as text after passing it through
							// StringUtil.invisibleToBacklash_ForCompiler; row and col are fixed at
							// the time of the click.
							cb.setContents(new StringSelection(StringUtil.invisibleToBacklash_ForCompiler(table.getValueAt(row, col).toString())), null);
						}
					});
					popupMenu.add(miCopy);

					popupMenu.show(table, pt.x, pt.y);
				}
			}
		});
	}

	public JTable getTable() {
		return table;
	}

	public void showObject(ObjectElement objectElement) {
		// Commits any open edit into the current propSet before that set is replaced.
		stopCellEditing();

		// Clears all rows and notifies the view, so a null element leaves an empty table.
		tableModel.getDataVector().removeAllElements();
		tableModel.fireTableDataChanged();

		if (objectElement == null) {
			return;
		}

		propSet = objectElement.getPropertySet();
		Iterator<ElementProperty> itr = propSet.iterator();
		// Reusing one array for every row works because DefaultTableModel.addRow copies the values
		// into a new row vector.
		Object[] array = new Object[3];
		while (itr.hasNext()) {
			ElementProperty prop = itr.next();
			array[0] = new String(prop.key);
			array[1] = new String(prop.value);
			array[2] = new Integer(prop.weight);
			tableModel.addRow(array);
		}
	}

	public boolean isChanged() {
		return bChanged;
	}

	public void stopCellEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
}
