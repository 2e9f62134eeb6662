/*
 * Abstract base for every node in the keyword tree table. Each node gets an id from TimeIdUtils
 * when it is constructed, and clone gives the copy a new one. It holds a commented flag and a
 * notation string, which getInversionNotation turns into a line comment. Subclasses supply the
 * names, value, drag and layout hooks, and both type codes from IARType.
 */
package com.taldevio.keywordview.tree.node;

import com.taldevio.keywordview.utils.TimeIdUtils;

import java.io.Serializable;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public abstract class AbsViewNode extends DefaultMutableTreeTableNode implements
		Cloneable, Serializable, IARType {
	/**
	 * Set in the constructor and replaced in clone, so a clone never keeps its source's id.
	 */
	protected String timeId;

	protected boolean commented = false;

	protected String notation;
	
	/**
	 * 如果有注释，则返回当前注释的行注释； 如果没有注释，则返回空字符串
	 * 
	 * @return
	 */
	public String getInversionNotation() {
		// A notation of "  check  " gives " // check\n"; a null or blank notation gives "".
		if (notation == null || (notation.trim().equals(""))) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" // ").append(notation.trim()).append("\n");
		return sb.toString();
	}

	public String getNotation() {
		return notation;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public AbsViewNode() {
		timeId = TimeIdUtils.getIdStr();
	}

	/**
	 * 返回值
	 * 
	 * @return
	 */
	public abstract String returnValue();

	/**
	 * 当Node做为大控件时，对应TreeTable上的ItemName
	 * 
	 * @return
	 */
	public abstract String returnItemName();

	/**
	 * 当Node做为函数时，对应函数的名称
	 * 
	 * @return
	 */
	public abstract String returnFunctionName();

	/**
	 * 如果Node做为流程控制节点，对应流程控制节点的名称
	 * 
	 * @return
	 */
	public abstract String returnControlName();

	/**
	 * 返回当前Node能否移动
	 * 
	 * @return
	 */
	public abstract boolean dragable();

	/**
	 * 当前Node是否需要小括号
	 * 
	 * @return
	 */
	public abstract boolean isNeedBracket();

	/**
	 * 返回对应Node进行取非尝试的翻转文本
	 * 
	 * @return
	 */
	public abstract String returnInversionCodeString();
	
	/**
	 * 在dragOver中插入节点时，是否需要进行cur_level+1
	 * @return
	 */
	public abstract boolean isNeedLevelAdd();
	
	

	public abstract boolean isNeedTabAdd();

	/**
	 * 返回对应的图标所在图片路径
	 * 
	 * @return
	 */
	public String returnIcoPath() {
		// Default icon file name; subclasses may override it.
		return "kv_default.gif";
	}

	/**
	 * 返回TimeID
	 * 
	 * @return
	 */
	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public boolean isComment() {
		return this.commented;
	}

	public void setComment(boolean bool) {
		commented = bool;
	}

	@Override
	public AbsViewNode clone() throws CloneNotSupportedException {
		AbsViewNode tmp = (AbsViewNode) super.clone();
		// The copy gets a fresh id so it can be told apart from the node it was cloned from.
		tmp.setTimeId(TimeIdUtils.getIdStr());
		return tmp;
	}
}
