/*
 * Object node reporting BIG_OBJECT_TYPE_JAVA; its icon comes from the Java-specific ImageUtils
 * lookup based on the item's role.
 */
package com.taldevio.keywordview.tree.node.obj;

import com.taldevio.keywordview.utils.ImageUtils;

public class BigObject_JAVA_Node extends AbsObjectNode {

	@Override
	public int returnBigObjectType() {
		return BIG_OBJECT_TYPE_JAVA;
	}

	@Override
	public String returnIcoPath() {
		String role = objectItemNode.getPropertyString("role");
		return ImageUtils.getBigObject_JAVA_ICO(role);
	}

}
