/*
 * Represents one flow-control header or raw code step in the keyword tree and writes it back out
 * as script text. The int type field drives every behaviour: whether the node can be dragged,
 * whether brackets and an indent level are added, and what shape returnInversionCodeString emits.
 * So setType must be called before the node is rendered or exported. controlName supplies the
 * keyword text, while parameter and values go together to CodeUtils to build the text inside
 * parentheses.
 */
package com.taldevio.keywordview.tree.node.code;

import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;

public class CodeNode extends AbsViewNode {
	private String itemName;
	private String controlName;
	private String[] parameter;
	private String[] values;
	/**
	 * Defaults to FLOW_OTHER, which emits the notation plus controlName on one line and is
	 * draggable.
	 */
	private int type = FLOW_OTHER;
	private String iconPath;
	private String toolTips;

	public CodeNode() {
	}
	
	/**
	 * Wraps arbitrary text as a CODE_BLOCK whose only value sits under the single parameter named
	 * code, so export writes the text with no keyword or brackets.
	 */
	public CodeNode(String code){
		this();
		this.setType(CODE_BLOCK);
		this.setItemName("UNKNOW_CODE_BLOCK");
		this.setParameter(new String[] { "code" });
		this.setValues(new String[] { code});
		this.setIconPath("kv_flowpanel_default.gif");
	}

	// ------SubNodetypes---------
	@Override
	public boolean dragable() {
		// if, else, try and finally headers can never be dragged; any type not tested here, such
		// as else-if, loops or code blocks, falls through to true.
		if (type == FLOW_ELSE) {
			return false;
		} else if (type == FLOW_IF) {
			return false;
		} else if (type == FLOW_TRY) {
			return false;
		} else if (type == FLOW_FINALLY) {
			return false;
		} else if (type == FLOW_CATCH) {
			// 同一父节点下有多个catch时才可拖动
			AbsViewNode parent = (AbsViewNode) getParent();
			// Needs a parent node; the scan returns as soon as it finds a second catch, e.g.
			// siblings [try, catch, catch] give true at index 2, while [try, catch, finally]
			// finish the loop and give false.
			int catchNum = 0;
			for (int i = 0; i < parent.getChildCount(); i++) {
				AbsViewNode child = (AbsViewNode) parent.getChildAt(i);
				if (child.getType() == FLOW_CATCH) {
					catchNum++;
					if (catchNum > 1) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean isNeedBracket() {
		// Containers for if and try-catch groups and raw code blocks get no brackets; every header
		// type, including do and catch, does.
		if (type == FLOW_IF_BLOCK) {
			return false;
		} else if (type == FLOW_TRY_CATCH_BLOCK) {
			return false;
		} else if (type == CODE_BLOCK) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean isNeedLevelAdd() {
		// Only the two container types skip the level; unlike isNeedBracket, raw code blocks still
		// add one.
		if (type == FLOW_IF_BLOCK) {
			return false;
		} else if (type == FLOW_TRY_CATCH_BLOCK) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean isNeedTabAdd() {
		if (type == FLOW_IF_BLOCK) {
			return false;
		} else if (type == FLOW_TRY_CATCH_BLOCK) {
			return false;
		} else {
			return true;
		}
	}

	// -----SubNode---------
	@Override
	public String returnInversionCodeString() {
		// Every case starts with the notation; conditioned headers (if, else-if, for, while,
		// catch) add controlName and the CodeUtils parameter text in parentheses, e.g. a while
		// header gives the notation, then while(...) and a newline.
		StringBuffer code = new StringBuffer();
		switch (type) {
		// Types 9 and 20 emit only their notation, the comment written before the if or try.
		case FLOW_IF_BLOCK:
		case FLOW_TRY_CATCH_BLOCK:
			code.append(getInversionNotation());
			break;
		case FLOW_IF: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("(");
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			code.append(")");
			code.append("\n");
			break;
		}
		case FLOW_ELSE: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("\n");
			break;
		}
		case FLOW_ELSE_IF: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("(");
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			code.append(")");
			code.append("\n");
			break;
		}
		case FLOW_FOR: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("(");
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			code.append(")");
			code.append("\n");
			break;
		}
		case FLOW_WHILE: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("(");
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			code.append(")");
			code.append("\n");
			break;
		}
		// Writes the literal keyword do and ignores controlName.
		case FLOW_DO_WHILE: {
			code.append(getInversionNotation());
			code.append("do");
			code.append("\n");
			break;
		}
		case FLOW_TRY: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("\n");
			break;
		}
		case FLOW_CATCH: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("(");
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			code.append(")");
			code.append("\n");
			break;
		}
		case FLOW_FINALLY: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("\n");
			break;
		}
		case FLOW_OTHER: {
			code.append(getInversionNotation());
			code.append(controlName);
			code.append("\n");
			break;
		}
		case CODE_BLOCK: {
			code.append(getInversionNotation());
			if (isComment()) {
				code.append("/* ");
			}
			code.append(CodeUtils.getInservionParameterValues(values, parameter));
			if (isComment()) {
				code.append(" */");
			}
			code.append("\n");
			break;
		}
		// A type without a case produces an unknown-type marker line in place of code.
		default: {
			code.append("未知类型!");
			code.append("\n");
		}
		}
		return code.toString();
	}

	@Override
	public boolean isComment() {
		// Other types report false whatever flag the base class holds, so only raw code blocks can
		// be exported commented out.
		if (type != CODE_BLOCK) {
			return false;
		}
		return super.isComment();
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		result.append("<pre style=\"color:#8B1A1A;\">");
		result.append(itemName);
		result.append("</pre>");
		result.append("</body></html>");
		return result.toString();
	}

	@Override
	public String returnIcoPath() {
		return getIconPath();
	}

	@Override
	public String returnControlName() {
		return controlName;
	}

	@Override
	public String returnFunctionName() {
		return "";
	}

	@Override
	public String returnItemName() {
		return itemName;
	}

	@Override
	public String returnValue() {
		return CodeUtils.parseArrayToString(values);
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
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

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getNodeType() {
		// Fixed at CODENODE for every flow type, whereas getType returns the specific flow type.
		return CODENODE;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getToolTips() {
		return toolTips;
	}

	public void setToolTips(String toolTips) {
		this.toolTips = toolTips;
	}

}
