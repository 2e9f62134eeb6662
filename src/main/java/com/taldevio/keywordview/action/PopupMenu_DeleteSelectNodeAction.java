/*
 * Deletes the rows selected in the keyword tree table that raised the stored mouse event, removing
 * each node through the table's model. With several rows selected, one confirmation covers them
 * all, and nodes that CodeUtils.isNodeDeleteable rejects are skipped without notice. With one row
 * selected, a rejected node gets a message instead of a confirmation.
 */
package com.taldevio.keywordview.action;

import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableModel;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * 右键弹出菜单的删除节点事件
 */
public class PopupMenu_DeleteSelectNodeAction implements ActionListener {

	private MouseEvent mouseEvent;

	public PopupMenu_DeleteSelectNodeAction(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		KeywordTreeTable table = (KeywordTreeTable) mouseEvent.getSource();
		TreePath[] paths = table.getTreeSelectionModel().getSelectionPaths();

		// With nothing selected it returns without showing any dialog.
		if (paths == null || paths.length == 0) {
			return;
		}
		KeywordTreeTableModel ktm = (KeywordTreeTableModel) table
				.getTreeTableModel();
		if (paths.length != 1) {//选择了多项 的删除
			int sel = JOptionPane
					.showConfirmDialog(
							null,
							StringManager.getSringById("keywordview.messageDialog.isDeleteSelectedItems"),
							StringManager.getSringById("keywordview.messageDialog.title"),
							JOptionPane.OK_CANCEL_OPTION);
			// The dialog offers OK and Cancel; OK_OPTION and YES_OPTION both equal 0, so pressing
			// OK continues.
			if (sel != JOptionPane.YES_OPTION) {
				return;
			}
			//遍历删除
			for (TreePath tp : paths) {
				if (tp != null) {
					AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
					if(CodeUtils.isNodeDeleteable(node)){
						ktm.removeNodeFromParent(node);
					}
				}
			}
			return;
		}else{
			//选择了单项 的删除
			TreePath path = paths[0];
			if (path != null) {
				AbsViewNode node = (AbsViewNode) path.getLastPathComponent();
				//判断是否可删除
				if(CodeUtils.isNodeDeleteable(node)){
					int sel = JOptionPane
							.showConfirmDialog(
									null,
									StringManager.getSringById("keywordview.messageDialog.isDeleteSelectedItems"),
									StringManager.getSringById("keywordview.messageDialog.title"),
									JOptionPane.OK_CANCEL_OPTION);
					if (sel == JOptionPane.YES_OPTION) {
						ktm.removeNodeFromParent(node);
					}
				}else{
					JOptionPane.showMessageDialog(table, StringManager.getSringById("keywordview.messageDialog.cannotDeleteItem"));
				}
			}
		}
	}
}
