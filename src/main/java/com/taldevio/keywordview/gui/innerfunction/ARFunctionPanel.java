/*
 * Shows a tree of built-in functions in a scroll pane and lets the user drag a function out as a
 * new ARFunctionNode. loadInnerFunction replaces the model's root with the caller's node; before
 * that the tree holds an empty ARFunctionItemNode placeholder. A drag gesture on a node at least
 * two levels below the hidden root is turned into a node by
 * ARFunctionNode.getARFunctionNodeInstance and handed to the drag inside a
 * KeywordTreeTableTransferable, while the renderer shows each node's own icon.
 */
package com.taldevio.keywordview.gui.innerfunction;

import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.utils.ImageUtils;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ARFunctionPanel extends JPanel {

	private static final long serialVersionUID = 2583209909437370062L;

	private FunctionTree funnctionTree;

	public ARFunctionPanel() {
		setLayout(new BorderLayout());
		JScrollPane scrPane = new JScrollPane();

		funnctionTree = new FunctionTree();
		funnctionTree.setRootVisible(false);
		funnctionTree.setShowsRootHandles(true);
		scrPane.setViewportView(funnctionTree);

		add(scrPane, BorderLayout.CENTER);
	}

	// 函数节点加载
	public void loadInnerFunction(
			ARFunctionItemNode innerfunction_control_node) {
		// The cast holds because FunctionTree installs a DefaultTreeModel; every node under the
		// new root must be an ARFunctionItemNode, as the renderer and the drag handler cast to
		// that type.
		DefaultTreeModel dt = (DefaultTreeModel) funnctionTree.getModel();
		dt.setRoot(innerfunction_control_node);
	}

	// 树的绘制
	class FunctionTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 2687926958991541669L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component com1 = super.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, hasFocus);
			// Any other node type throws ClassCastException here; a null icon path leaves the
			// default icon chosen by super in place.
			ARFunctionItemNode node = (ARFunctionItemNode) value;
			if (node.getIconPath() != null) {
				setIcon(ImageUtils.getImageIcon(node.getIconPath()));
			}
			return com1;
		}

	}

	// 函数树，可支持拖拽
	class FunctionTree extends JTree implements DragSourceListener,
			DragGestureListener {

		private static final long serialVersionUID = 4210832809894114326L;

		private DragSource dragSource = new DragSource();

		public FunctionTree() {
			setModel(new DefaultTreeModel(new ARFunctionItemNode()));
			setCellRenderer(new FunctionTreeCellRenderer());
			getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			// The tree is both the watched component and the gesture listener, so each recognized
			// gesture calls dragGestureRecognized.
			dragSource.createDefaultDragGestureRecognizer(this,
					DnDConstants.ACTION_COPY_OR_MOVE, this);
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			ARFunctionItemNode node = (ARFunctionItemNode) this
					.getLastSelectedPathComponent();

			// Levels 0 and 1, the hidden root and its children, cannot be dragged; only nodes at
			// level 2 or deeper can.
			if (node == null || node.getLevel() < 2)
				return;

			ARFunctionNode dragNode = getDragNode(node);
			KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(
					dragNode);
			// A failure creating the cursor or starting the drag is printed, and no drag takes
			// place.
			try {
				dragSource.startDrag(dge, Cursor.getSystemCustomCursor(""),
						tran, this);
			} catch (InvalidDnDOperationException e) {
				e.printStackTrace();
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (AWTException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 函数生成方法
		 */
		private ARFunctionNode getDragNode(ARFunctionItemNode node) {
			// All conversion from palette node to function node is left to ARFunctionNode's
			// factory method.
			return ARFunctionNode.getARFunctionNodeInstance(node);
		}

		/**
		 * The drag-source callbacks do nothing, so the function tree is not changed after a drop.
		 */
		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {

		}

		@Override
		public void dragEnter(DragSourceDragEvent dsde) {

		}

		@Override
		public void dragExit(DragSourceEvent dse) {

		}

		@Override
		public void dragOver(DragSourceDragEvent dsde) {

		}

		@Override
		public void dropActionChanged(DragSourceDragEvent dsde) {

		}

	}
}
