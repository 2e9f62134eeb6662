package com.taldevio.keywordview.tree.node;

/**
 * 通用属性接口
 * 
 */
public interface IARType {
	/** 代码节点：对除目前列出的Node之外的其他节点进行包装 */
	public final int CODENODE = 1;
	/** 函数调用对象节点：点击自定义函数、Stop、Start、Pause */
	public final int FUNCTIONNODE = 2;
	/** 控件对象节点：点击工具栏上的控件 */
	public final int OBJECTNODE = 3;
	/** 无效的节点：维护中 */
	public final int UNDEFINEDNODE = -10;

	/** 根节点 */
	public final int ROOTNODE = 0;

	/** if组合 */
	public final int FLOW_IF_BLOCK = 9;
	/** if */
	public final int FLOW_IF = 10;
	/** else */
	public final int FLOW_ELSE = 11;
	/** else if */
	public final int FLOW_ELSE_IF = 12;
	/** 
	 * for loop */
	public final int FLOW_FOR = 13;
	/** 
	 * while do */
	public final int FLOW_WHILE = 14;
	/** 
	 * do while */
	public final int FLOW_DO_WHILE = 15;

	/** try catch组合 */
	public final int FLOW_TRY_CATCH_BLOCK = 20;
	/** try */
	public final int FLOW_TRY = 16;
	/** catch */
	public final int FLOW_CATCH = 17;
	/** finally */
	public final int FLOW_FINALLY = 18;

	/** 用户自定义流程控制 */
	public final int FLOW_OTHER = 19;

	/** 用户自定义代码块 */
	public final int CODE_BLOCK=50;
	
	/** 大对象类型：WINDOWS */
	public final int BIG_OBJECT_TYPE_WINDOWS = 1;
	/** 大对象类型：IE */
	public final int BIG_OBJECT_TYPE_IE = 2;
	/** 大对象类型：JAVA */
	public final int BIG_OBJECT_TYPE_JAVA = 3;
	/** 大对象类型：FLEX */
	public final int BIG_OBJECT_TYPE_FLEX = 4;
	/** 大对象类型：WPF */
	public final int BIG_OBJECT_TYPE_WPF = 5;
	/** 大对象类型：SILVERLIGTH */
	public final int BIG_OBJECT_TYPE_SILVERLIGTH = 6;
	/** 大对象类型：QT */
	public final int BIG_OBJECT_TYPE_QT = 7;

	/**
	 * 获取小类型
	 * 
	 * @return
	 */
	public int getType();

	/**
	 * 获取大类型
	 * 
	 * @return
	 */
	public int getNodeType();
}
