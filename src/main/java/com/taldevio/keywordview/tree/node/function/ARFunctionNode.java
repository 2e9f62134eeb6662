/*
 * A keyword-view node for one built-in function call. It is built from an inner-function panel
 * item and starts with the item's default values. returnInversionCodeString turns it into one
 * script line that calls the function after "ar." with those values. The other return methods give
 * the same fields as text.
 */
package com.taldevio.keywordview.tree.node.function;

import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;

/**
 * 内置函数节点：生成一行 ar.<函数>(<参数值>); 的代码，CodeUtils把这样的代码解析回本节点
 */
public class ARFunctionNode extends AbsViewNode {
	private static final long serialVersionUID = 1L;

	private String itemName;
	private String functionName;
	private String[] parameter;
	private String[] values;
	private String iconPath;

	/**
	 * 由内置函数面板的节点生成，参数值取默认值
	 */
	public static ARFunctionNode getARFunctionNodeInstance(ARFunctionItemNode item) {
		// The parameter and default-value arrays are shared with the item, not copied; setValues
		// later swaps this node's array without touching the item's.
		ARFunctionNode node = new ARFunctionNode();
		node.itemName = item.getName();
		node.functionName = item.getFunctionName();
		node.parameter = item.getParameter();
		node.values = item.getDefaultValue();
		node.iconPath = item.getIconPath();
		return node;
	}

	@Override
	public String returnInversionCodeString() {
		StringBuffer code = new StringBuffer();
		code.append(getInversionNotation());
		// A commented node still emits its call just after "// ", so turning the comment off
		// restores the line unchanged.
		if (isComment()) {
			code.append("// ");
		}
		code.append("ar.");
		code.append(functionName);
		code.append("(");
		// CodeUtils formats the values against the parameter types. For example, with function
		// sleep the line reads "ar.sleep(<formatted values>);" and ends in a newline.
		code.append(CodeUtils.getInservionParameterValues(values, parameter));
		code.append(");");
		code.append("\n");
		return code.toString();
	}

	@Override
	public String toString() {
		// Blue preformatted HTML keeps the spaces of the item name in the tree.
		return "<html><body><pre style=\"color:blue;\">" + itemName + "</pre></body></html>";
	}

	@Override
	public String returnItemName() {
		return itemName;
	}

	@Override
	public String returnFunctionName() {
		return functionName + "(" + CodeUtils.parseArrayToString(parameter) + ")";
	}

	@Override
	public String returnValue() {
		return CodeUtils.parseArrayToString(values);
	}

	@Override
	public String returnControlName() {
		return functionName;
	}

	@Override
	public String returnIcoPath() {
		return iconPath;
	}

	@Override
	public boolean dragable() {
		return true;
	}

	@Override
	public boolean isNeedBracket() {
		return false;
	}

	@Override
	public boolean isNeedLevelAdd() {
		return true;
	}

	@Override
	public boolean isNeedTabAdd() {
		return true;
	}

	@Override
	public int getNodeType() {
		return FUNCTIONNODE;
	}

	@Override
	public int getType() {
		return FUNCTIONNODE;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String[] getParameter() {
		return parameter;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
