/*
 * Root node of the tree table. It reports ROOTNODE as both of its types, "root" as its control
 * name, and null for item, function and value. It can be dragged, adds a level but no tab, and
 * needs no brackets.
 */
package com.taldevio.keywordview.tree.node;

/**
 *         根节点
 * 
 */
public class KVRoot extends AbsViewNode {

	@Override
	public String returnControlName() {
		return "root";
	}

	@Override
	public String returnFunctionName() {
		return null;
	}

	@Override
	public boolean dragable() {
		return true;
	}

	@Override
	public boolean isNeedLevelAdd() {
		return true;
	}

	@Override
	public boolean isNeedBracket() {
		return false;
	}

	@Override
	public boolean isNeedTabAdd() {
		return false;
	}

	@Override
	public String returnInversionCodeString() {
		return "";
	}

	@Override
	public String returnItemName() {
		return null;
	}

	@Override
	public String returnValue() {
		return null;
	}

	@Override
	public int getNodeType() {
		return ROOTNODE;
	}

	@Override
	public int getType() {
		return ROOTNODE;
	}

}
