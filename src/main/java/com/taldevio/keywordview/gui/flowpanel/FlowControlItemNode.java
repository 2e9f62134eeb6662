/*
 * A tree node that carries the display and code data of one flow-control entry as plain fields,
 * each filled through its setter after construction. DefaultMutableTreeNode supplies the parent
 * and child links.
 */
package com.taldevio.keywordview.gui.flowpanel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 流程控制面板的树节点：keywordview.cfg中FLOWCONTROL的controlNode和control
 */
public class FlowControlItemNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private String name;
	private String tooltip;
	private String iconPath;
	/**
	 * type is stored as given, with no range check here.
	 */
	private int type;
	private String controlName;
	private String[] parameter;
	private String[] defaultValue;

	/**
	 * The tree shows the entry's name instead of the user object that DefaultMutableTreeNode would
	 * print; until setName runs, this returns null.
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

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public String[] getParameter() {
		return parameter;
	}

	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}

	public String[] getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}
}
