/*
 * Records which rows of a JTree are expanded and expands them again. The list must be taken before
 * the model changes, while those paths still exist, and restored afterwards.
 */
package com.ixvavex.util;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * 树的展开状态：结构改变前记下，改变后恢复
 */
public class TreeUtil {

	private TreeUtil() {
	}

	/**
	 * 展开的路径，不含被删除的节点及其子孙
	 * @param removed 将被删除的节点路径，可为null
	 */
	public static LinkedList<TreePath> getExpandedPathList(JTree tree, TreePath removed) {
		LinkedList<TreePath> list = new LinkedList<TreePath>();
		Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
		while (e != null && e.hasMoreElements()) {
			TreePath path = e.nextElement();
			// isDescendant also holds for removed itself, so the removed path is dropped as well.
			if (removed == null || !removed.isDescendant(path)) {
				list.add(path);
			}
		}
		return list;
	}

	public static void restoreExpandedPathList(JTree tree, LinkedList<TreePath> list) {
		for (TreePath path : list) {
			tree.expandPath(path);
		}
	}
}
