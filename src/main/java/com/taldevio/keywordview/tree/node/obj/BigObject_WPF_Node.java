/*
 * Object node reporting BIG_OBJECT_TYPE_WPF; it inherits all rendering and export.
 */
package com.taldevio.keywordview.tree.node.obj;

public class BigObject_WPF_Node extends AbsObjectNode {

	@Override
	public int returnBigObjectType() {
		return BIG_OBJECT_TYPE_WPF;
	}

}
