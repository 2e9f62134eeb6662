/*
 * A tree node for one built-in function entry, holding what the panel shows and what gets called
 * as plain fields that are set after construction.
 */
package com.taldevio.keywordview.gui.innerfunction;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 内置函数面板的树节点：keywordview.cfg中INNERFUNCTION的functionNode和function
 */
public class ARFunctionItemNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private String name;
	private String functionName;
	private String[] parameter;
	private String toolTip;
	private String iconPath;
	private String[] defaultValue;

	/**
	 * The tree labels the node with name, not with its user object.
	 */
	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String[] getParameter() {
		return parameter;
	}

	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * ARFunctionNode.getARFunctionNodeInstance takes this array, and the parameter array, by
	 * reference, so the new node starts out sharing them with this item.
	 */
	public String[] getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}
}
