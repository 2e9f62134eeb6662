/*
 * Renders project tree nodes with the default renderer and then replaces the icon by node depth.
 * Nodes at depth 1 get an open or closed icon depending on whether they are expanded, and nodes at
 * depth 2 get the script icon. The root and deeper nodes keep the default icon. The icons are
 * loaded once, into static fields, from the ResourcePath setting.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <pre>处理工程树的显示方式。
 * </pre>
 */

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 1L;

    private static final String resPath = Manager_Config.getString("ResourcePath");     // 外部资源路径
    private static final ImageIcon openIcon = new ImageIcon(resPath + "ProjectOpen.gif");       // 展开工程
    private static final ImageIcon closedIcon = new ImageIcon(resPath + "ProjectClosed.gif");   // 闭合工程
    private static final ImageIcon leafIcon = new ImageIcon(resPath + "Script.gif");            // 工程下面的脚本文件

    public ProjectTreeCellRenderer() {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {

        // The default renderer sets the text, colours and default icon first; only the icon is
        // replaced below.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node must be a DefaultMutableTreeNode, or the cast throws ClassCastException.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
        int level = treeNode.getLevel();    // 树节点深度
        if(level == 1){ 
            if (expanded) {
                setIcon(openIcon);
            } else {
                setIcon(closedIcon);
            }
        }else if(level == 2) {
            setIcon(leafIcon);
        }
        return this;
    }
}
