/*
 * Records a JTree's expanded paths, removes one expanded node so a structure change collapses the
 * rest, then restores the list and checks that the remaining node is expanded again.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeUtilTest {

	@Test
	void expansionSurvivesRemovingAWindow() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode w1 = new DefaultMutableTreeNode("w1");
		DefaultMutableTreeNode w2 = new DefaultMutableTreeNode("w2");
		root.add(w1);
		root.add(w2);
		w1.add(new DefaultMutableTreeNode("c1"));
		w2.add(new DefaultMutableTreeNode("c2"));
		DefaultTreeModel model = new DefaultTreeModel(root);
		JTree tree = new JTree(model);
		TreePath p1 = new TreePath(w1.getPath());
		TreePath p2 = new TreePath(w2.getPath());
		tree.expandPath(p1);
		tree.expandPath(p2);

		// p1 is passed here, and the last assertion checks that the recorded list leaves out the
		// path of the node about to be removed.
		LinkedList<TreePath> list = TreeUtil.getExpandedPathList(tree, p1);
		root.remove(w1);
		model.nodeStructureChanged(root);
		// nodeStructureChanged on the root collapses w2 as well, which the restore must undo.
		assertFalse(tree.isExpanded(p2));
		TreeUtil.restoreExpandedPathList(tree, list);
		assertTrue(tree.isExpanded(p2));
		assertFalse(list.contains(p1));
	}
}
