/*
 * Copies to the system clipboard the text of the table cell under a stored mouse event, whose
 * source must be a JTable.
 */
package com.taldevio.keywordview.action;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * 右键点击对象库节点信息表时拷贝内容
 */
public class PopupMenu_CopyObjectPanelInfoTableItemAction implements ActionListener{
	
	private MouseEvent me;
	
	public PopupMenu_CopyObjectPanelInfoTableItemAction(MouseEvent me){
		this.me = me;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Point p = new Point(me.getX(), me.getY());
		
		JTable objectInfoTable = (JTable) me.getSource();
		// The row and column come from the click position stored at construction, not from the
		// table's current selection.
		int selectRow = objectInfoTable.rowAtPoint(p);
        int selectCol = objectInfoTable.columnAtPoint(p);
        String copyStr = objectInfoTable.getValueAt(selectRow,selectCol).toString();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(copyStr), null);
	}

}
