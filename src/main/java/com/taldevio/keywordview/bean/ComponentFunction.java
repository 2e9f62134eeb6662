/*
 * A plain holder for one component method; its arrays are kept as given rather than copied.
 */
package com.taldevio.keywordview.bean;

/**
 * 控件方法：keywordview.cfg中COMPONENTFUNCTION的一项
 */
public class ComponentFunction {
	private String name;
	private String[] parameter;
	private String tooltip;
	private String[] defaultValue;

	/**
	 * 下拉框显示的文字，例如 setValue(String)
	 */
	@Override
	public String toString() {
		// Parameters are joined with a bare comma: setValue with {"String", "int"} gives
		// "setValue(String,int)", and an empty array gives "setValue()".
		return name + "(" + String.join(",", parameter) + ")";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getParameter() {
		return parameter;
	}

	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String[] getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}
}
