/*
 * Edits the parameter table of the script pane currently selected in OpenScriptPane, shown as rows
 * of strings whose column 0 holds a name and whose later columns hold values. The model reads that
 * pane's list of rows directly. Context menus on cells, the column header and the row-number
 * header copy a cell, insert or delete rows and columns, or sort. Each change first stops any cell
 * editing, changes the list through ParameterExcelUtil, marks the pane as changed and calls
 * refresh, which rebuilds the model and the row header. The upper-left corner shows "*" while the
 * pane reports unsaved table changes.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class ParameterTable {
	
	/**
	 * Reads straight from the list passed to setParameterSource, so changes made to that list show
	 * up after a fire call without any copying.
	 */
	private class ParameterTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		private LinkedList<LinkedList<String>> dataList = null;
		
		public void setParameterSource(LinkedList<LinkedList<String>> list) {
			dataList = list;			
		}
		
		@Override
		public int getRowCount() {
			if (dataList == null)
				return 0;
			return dataList.size();
		}

		@Override
		public int getColumnCount() {
			if (dataList == null)
				return 0;
			if (dataList.size() == 0)
				return 0;
			// The first row sets the column count, and a shorter row gives null for its missing
			// cells in getValueAt.
			return dataList.getFirst().size();
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			// Column 0 is headed by the localized name label, and parameter columns are numbered
			// from zero, so column 3 shows "#2".
			if (columnIndex > 0)
				return String.format("#%d", columnIndex - 1);
			return StringManager.getSringById("ParameterTable.Name");
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is editable; values are checked and stored by the editor set up in the
			// constructor.
			return true;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || columnIndex < 0 || dataList == null)
				return null;
			if (rowIndex >= dataList.size())
				return null;
			LinkedList<String> list = dataList.get(rowIndex);
			if (columnIndex >= list.size())
				return null;
			return list.get(columnIndex);
		}		
	}
	
	private ParameterTableModel tableModel = new ParameterTableModel();
	
	/**
	 * Handles a right-click on a cell. A pending edit is committed before the clicked cell is
	 * selected, and then a popup offers to copy that cell's text.
	 */
	private class NoneditableCellMouseAdapter extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				final Point pt = e.getPoint(); 
				final int row = table.rowAtPoint(pt);
				final int col = table.columnAtPoint(pt);
				stopCellEditing();
				table.changeSelection(row, col, false, false);
				JPopupMenu popupMenu = new JPopupMenu();
				JMenuItem miCopy = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.CopyCell"), iconCopy);
				miCopy.addActionListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
						// A cell past the end of a short row has no value and copies as empty.
						Object value = table.getValueAt(row, col);
						cb.setContents(new StringSelection(value == null ? "" : value.toString()), null);
					}
				});
				popupMenu.add(miCopy);
				popupMenu.show(table, pt.x, pt.y);
			}
		}
	}
	
	/**
	 * A press on a header cell commits any edit and selects the whole column. A right-click opens
	 * the column menu for a parameter column, or the sort menu for the name column.
	 */
	private class TableHeaderMouseAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			stopCellEditing();
			Point pt = e.getPoint();
			int index = table.columnAtPoint(pt);
			if (index < 0)
				return;
			table.clearSelection();
			table.setColumnSelectionInterval(index, index);
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		}		
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				final Point pt = e.getPoint();
				final int index = table.columnAtPoint(pt);
				// A positive index is a parameter column, 0 is the name column, and -1, a click
				// outside any column, opens no menu.
				if (index > 0) {
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem miInsertColumnBefore = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertColumnBefore"), iconInsertColumnBefore);
					miInsertColumnBefore.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							insertColumnAt(index);
						}
					});
					popupMenu.add(miInsertColumnBefore);
					JMenuItem miInsertColumnAfter = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertColumnAfter"), iconInsertColumnAfter);
					miInsertColumnAfter.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Inserting after a column is an insert at the next index.
							insertColumnAt(index + 1);
						}
					});
					popupMenu.add(miInsertColumnAfter);
					JMenuItem miDeleteCurrentColumn = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.DeleteCurrentColumn"), iconDeleteCurrentColumn);
					miDeleteCurrentColumn.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							deleteColumnAt(index);
						}
					});
					popupMenu.add(miDeleteCurrentColumn);
					popupMenu.show(table, pt.x, pt.y);
				}
				else if (index == 0) {
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem miSortByAscent = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.SortByAscent"), iconSortByAscent);
					miSortByAscent.addActionListener(new ActionListener() {						
						@Override
						public void actionPerformed(ActionEvent e) {
							sortByAscent();							
						}
					});
					popupMenu.add(miSortByAscent);
					JMenuItem miSortByDescent = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.SortByDescent"), iconSortByDescent);
					miSortByDescent.addActionListener(new ActionListener() {						
						@Override
						public void actionPerformed(ActionEvent e) {
							sortByDescent();							
						}
					});
					popupMenu.add(miSortByDescent);
					popupMenu.show(table, pt.x, pt.y);
				}
			}
		}
	}
	
	/**
	 * Mouse handler for the row-number table. That table has exactly the main model's row count,
	 * so its row index is used directly as a row of the main table.
	 */
	private class LeftLabelMouseAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			stopCellEditing();
			JTable leftTable = (JTable) e.getComponent();
			if (leftTable == null)
				return;
			Point pt = e.getPoint();
			int index = leftTable.rowAtPoint(pt);
			if (index < 0)
				return;
			table.clearSelection();
			table.setRowSelectionInterval(index, index);
			// Selects every column of the pressed row, so the whole row is highlighted.
			table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				JTable leftTable = (JTable) e.getComponent();
				if (leftTable == null)
					return;
				final Point pt = e.getPoint();
				final int index = leftTable.rowAtPoint(pt);
				if (index < 0)
					return;
				JPopupMenu popupMenu = new JPopupMenu();
				JMenuItem miInsertRowBefore = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertRowBefore"), iconInsertRowBefore);
				miInsertRowBefore.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						insertRowAt(index);
					}
				});
				popupMenu.add(miInsertRowBefore);
				JMenuItem miInsertRowAfter = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertRowAfter"), iconInsertRowAfter);
				miInsertRowAfter.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						insertRowAt(index + 1);
					}
				});
				popupMenu.add(miInsertRowAfter);
				JMenuItem miDeleteCurrentRow = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.DeleteCurrentRow"), iconDeleteCurrentRow);
				miDeleteCurrentRow.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						deleteRowAt(index);
					}
				});
				popupMenu.add(miDeleteCurrentRow);
				popupMenu.show(leftTable, pt.x, pt.y);
			}
		}
	}
	
	/**
	 * Icons are loaded once per instance from the configured resource directory.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
	private ImageIcon iconInsertRowBefore = new ImageIcon(resPath + "InsertRowBefore.gif");
	private ImageIcon iconInsertRowAfter = new ImageIcon(resPath + "InsertRowAfter.gif");
	private ImageIcon iconDeleteCurrentRow = new ImageIcon(resPath + "DeleteCurrentRow.gif");
	private ImageIcon iconInsertColumnBefore = new ImageIcon(resPath + "InsertColumnBefore.gif");
	private ImageIcon iconInsertColumnAfter = new ImageIcon(resPath + "InsertColumnAfter.gif");
	private ImageIcon iconDeleteCurrentColumn = new ImageIcon(resPath + "DeleteCurrentColumn.gif");
	private ImageIcon iconSortByAscent = new ImageIcon(resPath + "SortByAscent.gif");
	private ImageIcon iconSortByDescent = new ImageIcon(resPath + "SortByDescent.gif");
	
	private JTable table = new JTable(tableModel);
	private JScrollPane scrollPane;
	/**
	 * Shows "*" while the selected pane has unsaved table changes; set in refresh.
	 */
	private JLabel corner = new JLabel();
	
	public ParameterTable(JScrollPane sp) {
		scrollPane = sp;
		scrollPane.setViewportView(table);
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
		
		// Columns keep their widths and scroll horizontally instead of being squeezed to fit.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		JTextField tf = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(tf);
		table.setDefaultEditor(Object.class,					
			new DefaultCellEditor(tf) {
				private static final long serialVersionUID = 1L;
				
				@Override
				public Object getCellEditorValue() {
					// Stores an edit only when the text differs from the old value or the old
					// value is empty. If no pane is selected, the typed text is returned but never
					// written into any list. A name in column 0 that is empty or already present,
					// as checked by ParameterExcelUtil.findKey, is rejected with an error message
					// and the old value is returned. On success the cell is written, the pane is
					// marked as changed and only the corner mark is refreshed.
					String strRet = (String) super.getCellEditorValue();
					int row = table.getEditingRow();
					int col = table.getEditingColumn();
					String oldValue = (String) tableModel.getValueAt(row, col);
					if (!strRet.equals(oldValue) || oldValue.length() == 0) {
						BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
						if (btp == null)
							return strRet;
						LinkedList<LinkedList<String>> list = btp.getTable();
						if (col == 0) {
							if (strRet.length() == 0 || ParameterExcelUtil.findKey(list, strRet)) {
								JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("parameter'name error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
								return oldValue;
							}
						}
						ParameterExcelUtil.setCell(list, row, col, strRet);
						btp.setTableChanged();
						refresh(true);
					}
					return strRet;
				}
			}
		);
		table.addMouseListener(new NoneditableCellMouseAdapter());
		table.setCellSelectionEnabled(true);
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.addMouseListener(new TableHeaderMouseAdapter());
	}
	
	public JTable getTable() {
		return table;
	}
	
	public void stopCellEditing() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}
	
	/**
	 * With no selected pane the model is emptied. With onlyMark set, only the corner mark is
	 * updated. While the pane is loading or storing its table, the model is left as it is;
	 * otherwise it is pointed at the pane's table, and the structure change rebuilds the columns
	 * and headers.
	 */
	public void refresh(boolean onlyMark) {
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null) {
			tableModel.setParameterSource(null);
			tableModel.fireTableStructureChanged();
			return;
		}
		
		if (btp.isTableChanged())
			corner.setText("*");
		else
			corner.setText("");
		
		if (onlyMark)
			return;		
		
		if (btp.isLoadingTable() || btp.isStoringTable())
			return;

		tableModel.setParameterSource(btp.getTable());
		tableModel.fireTableStructureChanged();
		// A new row header is built on each full refresh so that the row numbers match the new row
		// count.
		scrollPane.setRowHeader(createLeftTable());
	}

	/**
	 * Builds a one-column row header that shows each row's index, starting at 0, and follows the
	 * main model's row count.
	 */
	private JViewport createLeftTable() {
		JTable leftTable = new JTable(new DefaultTableModel() {
			private static final long serialVersionUID = 1L;
			@Override
			public int getColumnCount() {
				return 1;
			}
			@Override
			public int getRowCount() {
				return tableModel.getRowCount();
			}
			@Override
			public Object getValueAt(int row, int column) {
				return row;
			}
		});
		leftTable.setEnabled(false);
		leftTable.setBackground(table.getTableHeader().getBackground());
		leftTable.addMouseListener(new LeftLabelMouseAdapter());
		JViewport rowHeader = new JViewport();
		rowHeader.setView(leftTable);
		// The width is fixed at 30 pixels; the height follows the main table's current height.
		rowHeader.setPreferredSize(new Dimension(30, table.getHeight()));
		return rowHeader;
	}
	
	/**
	 * The new column gets one empty string for each current row.
	 */
	private void insertColumnAt(int index) {	
		stopCellEditing();		
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;
		LinkedList<String> list = new LinkedList<String>();
		int rowCount = table.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			list.add("");
		}
		ParameterExcelUtil.addColumn(btp.getTable(), index, list);		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void deleteColumnAt(int index) {
		stopCellEditing();		
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;		
		// When only the name column and one parameter column remain, that column is cleared with
		// clearColumn rather than removed.
		if (table.getColumnCount() == 2)
			ParameterExcelUtil.clearColumn(btp.getTable(), index);
		else
			ParameterExcelUtil.removeColumn(btp.getTable(), index);		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void insertRowAt(int index) {	
		stopCellEditing();		
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;
		// The new row gets one empty string for each current column, including the name column.
		LinkedList<String> list = new LinkedList<String>();
		int columnCount = table.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			list.add("");
		}
		ParameterExcelUtil.addRow(btp.getTable(), index, list);		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void deleteRowAt(int index) {
		stopCellEditing();		
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;
		// A single remaining row is cleared with clearRow rather than removed.
		if (table.getRowCount() == 1)
			ParameterExcelUtil.clearRow(btp.getTable(), index);
		else
			ParameterExcelUtil.removeRow(btp.getTable(), index);
		btp.setTableChanged();
		refresh(false);
	}
	
	public void insertFirstColumn() {
		// Index 1 is the first parameter column, because column 0 holds the names.
		insertColumnAt(1);
	}
	
	public void insertLastColumn() {
		// Inserting at the column count appends after the last column.
		insertColumnAt(table.getColumnCount());
	}
	
	public void deleteFirstColumn() {
		deleteColumnAt(1);
	}
	
	public void deleteLastColumn() {
		deleteColumnAt(table.getColumnCount() - 1);
	}
	
	public void insertFirstRow() {
		insertRowAt(0);
	}
	
	public void insertLastRow() {
		// Inserting at the row count appends after the last row.
		insertRowAt(table.getRowCount());
	}

	public void deleteFirstRow() {
		deleteRowAt(0);
	}
	
	public void deleteLastRow() {
		deleteRowAt(table.getRowCount() - 1);
	}
	
	/**
	 * Sorts the selected pane's table using ParameterExcelUtil.sortByAscent, then marks the pane
	 * as changed and rebuilds the view.
	 */
	public void sortByAscent() {
		stopCellEditing();
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;
		ParameterExcelUtil.sortByAscent(btp.getTable());
		btp.setTableChanged();
		refresh(false);
	}
	
	public void sortByDescent() {
		stopCellEditing();
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (btp == null)
			return;
		ParameterExcelUtil.sortByDescent(btp.getTable());
		btp.setTableChanged();
		refresh(false);
	}
	
}
