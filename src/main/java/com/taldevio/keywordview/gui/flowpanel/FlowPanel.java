/*
 * Shows a palette of flow-control items in a tree inside a scroll pane and lets the user drag one
 * out as a ready-made code node. The caller supplies the items by passing a root node to
 * loadFlowControls, which replaces the tree model's root; until then the tree holds only an empty
 * placeholder root. When a drag starts on a node at least two levels below the root, the inner
 * tree turns that palette node into a new CodeNode, or a small tree of them for if/else and
 * try/catch, and hands it to the drag inside a KeywordTreeTableTransferable. The renderer swaps in
 * each node's own icon.
 */
package com.taldevio.keywordview.gui.flowpanel;

import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.IARType;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.utils.ImageUtils;
import com.taldevio.keywordview.utils.TimeIdUtils;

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

public class FlowPanel extends JPanel {

	private static final long serialVersionUID = 3581582349267445187L;

	private FlowControlTree flowControlTree;

	public FlowPanel() {
		setLayout(new BorderLayout());
		JScrollPane scrPane = new JScrollPane();

		flowControlTree = new FlowControlTree();
		// The root is hidden while its handles are shown, so the root's children appear as the top
		// rows and each of them can be expanded.
		flowControlTree.setRootVisible(false);
		flowControlTree.setShowsRootHandles(true);
		scrPane.setViewportView(flowControlTree);

		add(scrPane, BorderLayout.CENTER);
	}

	// 流程控制节点加载
	public void loadFlowControls(FlowControlItemNode flow_control_node) {
		// Replaces the whole tree rather than merging into it; the cast holds because
		// FlowControlTree installs a DefaultTreeModel. Every node under the new root must be a
		// FlowControlItemNode, since both the renderer and the drag handler cast to that type.
		DefaultTreeModel m = (DefaultTreeModel) flowControlTree.getModel();
		m.setRoot(flow_control_node);
	}

	// 树的绘制
	class FlowControlTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 460108852072439855L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component com1 = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);

			// The cast is unchecked, so any other node type here throws ClassCastException; a null
			// icon path keeps the default leaf or folder icon chosen by super.
			FlowControlItemNode node = (FlowControlItemNode) value;
			if (node.getIconPath() != null) {
				setIcon(ImageUtils.getImageIcon(node.getIconPath()));
			}

			return com1;
		}

	}

	// 流程控制树，可支持拖拽
	class FlowControlTree extends JTree implements DragSourceListener,
			DragGestureListener {

		private static final long serialVersionUID = 4853101991370594242L;

		private DragSource dragSource = new DragSource();

		public FlowControlTree() {
			// An empty placeholder root gives the tree a model before loadFlowControls supplies
			// the real items.
			setModel(new DefaultTreeModel(new FlowControlItemNode()));
			setCellRenderer(new FlowControlTreeCellRenderer());
			// Single selection makes getLastSelectedPathComponent the one selected node, which is
			// the node a drag carries.
			getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			// The tree is both the component watched for drag gestures and the listener told when
			// one is recognized, so each gesture calls dragGestureRecognized below.
			dragSource.createDefaultDragGestureRecognizer(this,
					DnDConstants.ACTION_COPY_OR_MOVE, this);
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			FlowControlItemNode node = (FlowControlItemNode) this
					.getLastSelectedPathComponent();

			// Level 0 is the hidden root and level 1 its direct children, so only nodes at level 2
			// or deeper can be dragged; a node under a top row has level 2 and passes.
			if (node == null || node.getLevel() < 2)
				return;

			// A new CodeNode is built on every drag, so each drop gets its own copy with fresh
			// time ids rather than the palette node itself.
			CodeNode dragNode = getDragNode(node);
			KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(
					dragNode);
			// A failure while building the cursor or starting the drag is printed, and the drag is
			// simply not started.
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
		 * 根据不同的流程控制的类型生成具体的逻辑树
		 */
		private CodeNode getDragNode(FlowControlItemNode node) {
			// Every node built here gets its own TimeIdUtils.getIdStr() value and takes the
			// palette node's icon; where a node carries no parameters, empty arrays are set rather
			// than null.
			CodeNode result = new CodeNode();
			// An if palette item yields an IF_ELSE block with two children: an if branch that
			// takes the palette node's parameters and default values, and an else branch with
			// none.
			if (node.getType() == IARType.FLOW_IF_BLOCK) { // if...else
				CodeNode subIfNode = new CodeNode();
				CodeNode subElseNode = new CodeNode();

				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName("IF_ELSE");
				result.setControlName("IF_ELSE");
				result.setParameter(new String[0]);
				result.setValues(new String[0]);
				result.setType(IARType.FLOW_IF_BLOCK);
				result.setIconPath(node.getIconPath());

				subIfNode.setTimeId(TimeIdUtils.getIdStr());
				subIfNode.setItemName("if");
				subIfNode.setControlName("if");
				subIfNode.setParameter(node.getParameter());
				subIfNode.setValues(node.getDefaultValue());
				subIfNode.setType(IARType.FLOW_IF);
				subIfNode.setIconPath(node.getIconPath());
				result.add(subIfNode);

				subElseNode.setTimeId(TimeIdUtils.getIdStr());
				subElseNode.setItemName("else");
				subElseNode.setControlName("else");
				subElseNode.setParameter(new String[0]);
				subElseNode.setValues(new String[0]);
				subElseNode.setType(IARType.FLOW_ELSE);
				subElseNode.setIconPath(node.getIconPath());
				result.add(subElseNode);
			} else if (node.getType() == IARType.FLOW_TRY) { // try...catch串
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName("TRY_CATCH");
				result.setControlName("TRY_CATCH");
				result.setParameter(new String[0]);
				result.setValues(new String[0]);
				result.setType(IARType.FLOW_TRY_CATCH_BLOCK);
				result.setIconPath(node.getIconPath());

				CodeNode subTryNode = new CodeNode();
				subTryNode.setTimeId(TimeIdUtils.getIdStr());
				subTryNode.setItemName("try");
				subTryNode.setControlName("try");
				subTryNode.setParameter(new String[0]);
				subTryNode.setValues(new String[0]);
				subTryNode.setType(IARType.FLOW_TRY);
				subTryNode.setIconPath(node.getIconPath());
				result.add(subTryNode);

				// The variable is reused for the catch child; the try child already added to
				// result is not affected.
				subTryNode = new CodeNode();
				subTryNode.setTimeId(TimeIdUtils.getIdStr());
				subTryNode.setItemName("catch");
				subTryNode.setControlName("catch");
				subTryNode.setParameter(new String[] { "code" });
				subTryNode.setValues(new String[] { "Exception e" });
				subTryNode.setType(IARType.FLOW_CATCH);
				subTryNode.setIconPath(node.getIconPath());
				result.add(subTryNode);

				CodeNode subFinallyNode = new CodeNode();
				subFinallyNode.setTimeId(TimeIdUtils.getIdStr());
				subFinallyNode.setItemName("finally");
				subFinallyNode.setControlName("finally");
				subFinallyNode.setParameter(new String[0]);
				subFinallyNode.setValues(new String[0]);
				subFinallyNode.setType(IARType.FLOW_FINALLY);
				subFinallyNode.setIconPath(node.getIconPath());
				result.add(subFinallyNode);
			} else {
				// Any other type becomes a single node that copies name, control name, parameters,
				// default values, type and icon straight from the palette node.
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName(node.getName());
				result.setControlName(node.getControlName());
				result.setParameter(node.getParameter());
				result.setValues(node.getDefaultValue());
				result.setType(node.getType());
				result.setIconPath(node.getIconPath());
			}

			return result;
		}

		/**
		 * None of the drag-source callbacks act, so the palette tree is left unchanged whatever
		 * action the drop ends with.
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
