/*
 * Models a UI-object action step that is built from an object-panel item and exported as a single
 * ar call on the parent container, then the action on the leaf. getObjectInstance chooses a
 * concrete subclass from the item's category. It copies the default action's function name,
 * parameter names and values from CodeUtils, and takes the item's full name as the leaf name. The
 * stored ObjectItemNode is read later for the role and the parent's full name, so it must be set
 * before labels, tooltips, icons or export are produced. Subclasses only report their big-object
 * type and, for two of them, their icon.
 */
package com.taldevio.keywordview.tree.node.obj;

import com.taldevio.keywordview.gui.objectpanel.ObjectDefaultAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.ImageUtils;

public abstract class AbsObjectNode extends AbsViewNode {
	private String leafName;
	private String functionName;
	private String[] parameter;// 参数名字
	private String[] values;// 值

	/**
	 * Source object-panel item; it is protected so subclasses can read its role when choosing
	 * icons.
	 */
	protected ObjectItemNode objectItemNode;

	// ----------generate node---------
	public static AbsObjectNode getObjectInstance(ObjectItemNode itemNode) {
		// A control without a category property is reported as unrecognised, like an unknown one.
		String category = String.valueOf(itemNode.getPropertyString("category"));
		AbsObjectNode node = null;
		// Categories are matched ignoring case. WINCONTROL, FLEXCONTROL, WPFCONTROL, SILVERLIGTH
		// and QT all take their default action from getWinControlDefatulAction using role and
		// value. IECONTROL looks up by role alone, and JAVACONTROL has its own lookup.
		if (category.equalsIgnoreCase("WINCONTROL")) {
			node = new BigObject_Window_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getWinControlDefatulAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("IECONTROL")) {
			node = new BigObject_IE_Node();
			String role = itemNode.getPropertyString("role");
			ObjectDefaultAction action = CodeUtils.getIEControlDefaultAction(role);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("JAVACONTROL")) {
			node = new BigObject_JAVA_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getJavaControlDefaultAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("FLEXCONTROL")) {
			node = new BigObject_FLEX_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getWinControlDefatulAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("WPFCONTROL")) {
			node = new BigObject_WPF_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getWinControlDefatulAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("SILVERLIGTH")) {
			node = new BigObject_SILVERLIGTH_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getWinControlDefatulAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else if (category.equalsIgnoreCase("QT")) {
			node = new BigObject_QT_Node();
			String role = itemNode.getPropertyString("role");
			String value = itemNode.getPropertyString("value");
			ObjectDefaultAction action = CodeUtils.getWinControlDefatulAction(role, value);
			node.setFunctionName(action.getFunctionName());
			node.setParameter(action.getParameterArray());
			node.setValues(action.getValueArray());
			node.setLeafName(itemNode.getFullName());
			node.setObjectItemNode(itemNode);
		} else {
			// An unrecognised category is only printed to standard output and the method returns
			// null, so callers must check the result.
			System.out.println("无法识别的类型!" + category);
		}
		return node;
	}

	// ------FlowNode-------
	@Override
	public String returnFunctionName() {
		// An empty function name gives an empty label. Otherwise the label is the function name
		// followed by its parameter names, not the values, in parentheses, as blue HTML.
		if (functionName.equals("")) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		result.append("<pre style=\"color:blue;\">");
		result.append(functionName);
		result.append("(");
		result.append(CodeUtils.parseArrayToString(parameter));
		result.append(")");
		result.append("</pre>");
		result.append("</body></html>");
		return result.toString();
	}

	@Override
	public boolean dragable() {
		return true;
	}

	@Override
	public String returnControlName() {
		return functionName;
	}

	@Override
	public String returnItemName() {
		// The item name is the red HTML leaf label built by toString.
		return toString();
	}

	public String returnItemParentName() {
		// Shows the parent object's full name as green HTML; it depends on objectItemNode and its
		// parent being set.
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		result.append("<pre style=\"color:green;\">");
		result.append(getParentObjectName());
		result.append("</pre>");
		result.append("</body></html>");
		return result.toString();
	}

	@Override
	public String returnValue() {
		// Shows the values joined by CodeUtils.parseArrayToString, in red HTML.
		StringBuffer valueArray = new StringBuffer();
		valueArray.append("<html><body>");
		valueArray.append("<pre style=\"color:red;\">");
		valueArray.append(CodeUtils.parseArrayToString(values));
		valueArray.append("</pre>");
		valueArray.append("</body></html>");
		return valueArray.toString();
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		result.append("<pre style=\"color:red;\">");
		result.append(leafName);
		result.append("</pre>");
		result.append("</body></html>");
		return result.toString();
	}

	public String getTooltips() {
		// A two-line tooltip: the parent's full name in green above the leaf name in square
		// brackets in red.
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		result.append("<div style=\"color:green;\">");
		result.append(getParentObjectName());
		result.append("</div>");
		result.append("<div style=\"color:red;\">");
		result.append("[");
		result.append(leafName);
		result.append("]");
		result.append("</div>");
		result.append("</body></html>");
		return result.toString();
	}

	public String getParentObjectName() {
		// The cast assumes the item's parent is itself an ObjectItemNode.
		ObjectItemNode parent = (ObjectItemNode) objectItemNode.getParent();
		return parent.getFullName();
	}

	public String getParentObjectName_esc() {
		ObjectItemNode parent = (ObjectItemNode) objectItemNode.getParent();
		// Escaped form, used when the parent name is written into script text.
		return CodeUtils.reAddAllEscapeCharacter(parent.getFullName());
	}

	public String getParentObjectInversionCodeString() {
		// Chooses the container method written after ar.: two listed role codes give menu, while a
		// null role and every other role give window.
		String result = null;
		String role = objectItemNode.getPropertyString("role");
		if (role == null) {
			result = "window";
		} else if (role.equals("00000009")) {
			result = "window";
		} else if (role.equals("0000000b")) {
			result = "menu";
		} else if (role.equals("0000000c")) {
			result = "menu";
		} else {
			result = "window";
		}
		return result;
	}

	public abstract int returnBigObjectType();

	// ----------SubNode------------------
	@Override
	public boolean isNeedLevelAdd() {
		// An object step is a single statement, so it takes the current level and tab indent but
		// no brackets.
		return true;
	}

	@Override
	public boolean isNeedBracket() {
		return false;
	}

	@Override
	public boolean isNeedTabAdd() {
		return true;
	}

	@Override
	public String returnInversionCodeString() {
		StringBuffer code = new StringBuffer();
		code.append(getInversionNotation());
		if (isComment()) {
			code.append("// ");
		}
		// ar.window("").Edit("").value([]);
		code.append("ar.");
		code.append(getParentObjectInversionCodeString());
		code.append("(");
		// Parent and leaf names are escaped and then passed through getQuoteAddedString. For
		// example, a role outside the table with parent P, function click, leaf L and no values
		// gives the notation followed by ar.window(P').click(L'); where P' and L' are those
		// processed forms.
		code.append(CodeUtils.getQuoteAddedString(getParentObjectName_esc()));
		code.append(")");
		code.append(".");
		code.append(functionName);
		code.append("(");
		code.append(CodeUtils.getQuoteAddedString(getLeafName_esc()));
		// The separator after the leaf name is added only when values is non-empty, so an action
		// with no arguments ends right after the leaf; values must not be null here.
		if (values.length != 0) {
			code.append(",");
		}
		code.append(CodeUtils.getInservionParameterValues(values, parameter));
		code.append(")");
		code.append(";");
		code.append("\n");
		return code.toString();
	}

	@Override
	public String returnIcoPath() {
		// The icon comes from ImageUtils based on the item's role; the IE and JAVA subclasses
		// override this.
		String role = objectItemNode.getPropertyString("role");
		return ImageUtils.getBigObject_ICO(role);
	}

	// ---------get set-----------------
	public String getLeafName() {
		return leafName;
	}

	public String getLeafName_esc() {
		// Escaped leaf name for script text, matching getParentObjectName_esc.
		return CodeUtils.reAddAllEscapeCharacter(leafName);
	}

	public void setLeafName(String leafName) {
		this.leafName = leafName;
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

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	@Override
	public int getNodeType() {
		return OBJECTNODE;
	}

	public ObjectItemNode getObjectItemNode() {
		return objectItemNode;
	}

	public void setObjectItemNode(ObjectItemNode objectItemNode) {
		this.objectItemNode = objectItemNode;
	}

	@Override
	public int getType() {
		// Unlike CodeNode, the type never varies: it returns OBJECTNODE, the same value as
		// getNodeType.
		return OBJECTNODE;
	}

}
