/*
 * Tree node that carries an ObjectElement and shows its full name as the user object; the
 * no-argument form, used for the root, carries null.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.objectrepository.ObjectElement;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 树结点（可以附加对象）
 */
public class ObjectTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	private final ObjectElement objectElement; // 仅窗口和控件结点需要此字段

	public ObjectTreeNode() {
		super();

		objectElement = null;
	}

	/**
	 * The label is copied from the name when the node is created, so a rename must also reset the
	 * user object.
	 */
	public ObjectTreeNode(ObjectElement oe) {
		super(oe.getFullName());

		objectElement = oe;
	}

	public ObjectElement getObjectElement() {
		return objectElement;
	}
}
