/*
 * Object node reporting BIG_OBJECT_TYPE_IE, with a fixed default icon in place of the role-based
 * one.
 */
package com.taldevio.keywordview.tree.node.obj;

public class BigObject_IE_Node extends AbsObjectNode {

	@Override
	public String returnIcoPath() {
		return "kv_default.gif";
	}

	@Override
	public int returnBigObjectType() {
		return BIG_OBJECT_TYPE_IE;
	}

}
