/*
 * Draws tree nodes with the default look but gives level-1 nodes a window icon and level-2 nodes a
 * control icon, matching the window and control levels that ObjectTree builds.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ObjectTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final String resPath = Manager_Config.getString("ResourcePath");
	/**
	 * Static, so the images are loaded once for all renderers.
	 */
	private static final ImageIcon iconWindow = new ImageIcon(resPath + "Window.gif");
	private static final ImageIcon iconControl = new ImageIcon(resPath + "Control.gif");

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		// Level 0 is the root; any level other than 1 or 2 keeps the icon chosen by the default
		// renderer.
		int level = treeNode.getLevel();
		if (level == 1) {
			setIcon(iconWindow);
		} else if (level == 2) {
			setIcon(iconControl);
		}
		return this;
	}
}
