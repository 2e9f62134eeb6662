/*
 * Carries keyword-view nodes through a drag inside one JVM. The flavor uses the JVM-local object
 * MIME type, so getTransferData returns the very list held here, and that one flavor is the only
 * one offered or accepted.
 */
package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.tree.node.AbsViewNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字视图拖拽数据：同一JVM内传递节点实例本身（List<AbsViewNode>），放置时从原父节点移走的正是这些节点
 */
public class KeywordTreeTableTransferable implements Transferable {

	/**
	 * class=java.util.List makes List the flavor's representation class, matching what
	 * getTransferData returns.
	 */
	public static final DataFlavor keywordViewObjectFlavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "keywordViewObject");

	private List<AbsViewNode> nodes;

	public KeywordTreeTableTransferable(List<AbsViewNode> nodes) {
		// The list is kept, not copied, so later changes by the caller show in the transfer.
		this.nodes = nodes;
	}

	/**
	 * 单个节点，为null时（无法识别的控件）传递空列表
	 */
	public KeywordTreeTableTransferable(AbsViewNode node) {
		nodes = new ArrayList<AbsViewNode>();
		if (node != null) {
			nodes.add(node);
		}
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor, null included, throws here.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return nodes;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { keywordViewObjectFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return keywordViewObjectFlavor.equals(flavor);
	}
}
