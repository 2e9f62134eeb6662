/*
 * Holds a function name with arrays of parameter types and parameter values as plain fields.
 */
package com.taldevio.keywordview.gui.objectpanel;

/**
 * 控件拖入关键字视图时的默认操作：方法名、参数类型和参数值
 */
public class ObjectDefaultAction {
	private String functionName;
	/**
	 * The arrays are stored and returned by reference, so an element changed through a getter's
	 * result is seen by every holder.
	 */
	private String[] parameterArray;
	private String[] valueArray;

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String[] getParameterArray() {
		return parameterArray;
	}

	public void setParameterArray(String[] parameterArray) {
		this.parameterArray = parameterArray;
	}

	public String[] getValueArray() {
		return valueArray;
	}

	public void setValueArray(String[] valueArray) {
		this.valueArray = valueArray;
	}
}
