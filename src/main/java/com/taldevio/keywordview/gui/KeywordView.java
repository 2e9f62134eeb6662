/*
 * Builds the keyword view as one shared panel: a split pane with the keyword tree table on the
 * left and, on the right, an accordion of object repository, built-in function and flow control
 * panels, plus a separate error panel. Flow control, built-in function and component function data
 * are read from configuration once, when the class loads, into static fields. loadText parses
 * script text into a tree and shows either the split view or the error panel. returnInversionCode
 * turns the tree back into code, or hands back the stored script after a failed parse, and
 * loadObjectXML replaces the object tree shown in the object panel.
 */
package com.taldevio.keywordview.gui;

import com.taldevio.keywordview.accordion.JAccordionTabbedPane;
import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.flowpanel.FlowPanel;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionPanel;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectPanel;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableModel;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.XMLUtils;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** 
 * 关键字视图 
 */
public class KeywordView extends JPanel implements IKeywordView{

	/**
	 * Created on the first call to getInstance and reused afterwards; the constructor is private,
	 * so getInstance is the only way to obtain the view.
	 */
	private static KeywordView instance = null;

	private static final long serialVersionUID = 1L;

	/** 组件函数列表  **/
	public static Vector<ComponentFunction> COMPONENT_FUNCTION_LIST;
	/** 流程控制关键字根节点  **/
	public static FlowControlItemNode FLOW_CONTROL_NODE;
	/** 内置函数列表  **/
	public static ARFunctionItemNode INNERFUNCTION_CONTROL_NODE;
	
	/**
	 * Center split pane.
	 */
	protected JSplitPane centerSplitPane;
	/**
	 * 单实例获取
	 */
	public static KeywordView getInstance() {
		if (instance == null) {
			instance = new KeywordView();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private KeywordView() {
		initComponent();
	}

	/**
	 * 对象库左侧树的根节点,目前只有一个根
	 */
	private ObjectItemNode objectRoot = null;
	/**
	 * 关键字编辑树
	 */
	protected KeywordTreeTable treeTable;
	/**
	 * 右侧控制面板-->对象库面板
	 */
	private ObjectPanel objectPanel;
	/**
	 * 右侧控制面板-->流程控制面板
	 */
	private FlowPanel flowPanel;
	
	/**
	 * 右侧控制面板-->内部函数面板
	 */
	private ARFunctionPanel innerFunctionPanel;

	/**
	 * 对象库路径
	 */
	protected String objectPath;
	
	
	/**
	 * 脚本原始数据
	 */
	protected String scriptText;

	/**
	 * 错误信息控件
	 */
	protected JLabel errorLabel;
	/**
	 * 树面板
	 */
	protected JPanel viewPanel;

	/**
	 * 错误信息面板
	 */
	protected JPanel errorPanel;
	
	/**
	 * 异常信息原文
	 */
	private StringBuffer errorStackMessage = null;
	/**
	 * 解析类型:错误
	 */
	public static final int PARSE_TYPE_ERROR = 0;
	/**
	 * 解析类型 : 树
	 */
	public static final int PARSE_TYPE_VIEW = 1;
	/**
	 * 当前转换类型,默认正确类型
	 * 转换分为两种 : 树,错误
	 */
	protected int currentParseType = PARSE_TYPE_VIEW;
	
	static {
		// Runs once when the class is first used, before any instance exists, so the panels built
		// in initComponent can read these static nodes. Each map value is cast to the type of the
		// field it fills.
		Map<String, Object> cfgMap = XMLUtils.initKeywordViewConfig();
		FLOW_CONTROL_NODE = (FlowControlItemNode)cfgMap.get(XMLUtils.TYPE_FLOW_CONTROL);
		COMPONENT_FUNCTION_LIST = (Vector<ComponentFunction>)cfgMap.get(XMLUtils.TYPE_COMPONENT_FUNCTION);
		INNERFUNCTION_CONTROL_NODE = (ARFunctionItemNode)cfgMap.get(XMLUtils.TYPE_INNERFUNCTION_CONTROL);
		System.out.println("初始化关键字视图完毕!");
	}

	/**
	 * 初始化左侧树表格
	 */
	protected JScrollPane getKeywordTreeTable() {

		JScrollPane panel = new JScrollPane();

		// Stores the new table in the field that getTreeTable, returnInversionCode and loadText
		// all use.
		treeTable = new KeywordTreeTable();

		panel.setViewportView(treeTable);

		return panel;
	}

	/**
	 * 加载控制面板 目前有三个控制面板 
	 * 一.对象库 
	 * 二.内置函数
	 * 三.关键字流程控制
	 */
	protected JAccordionTabbedPane getControlPanel() {
		JAccordionTabbedPane result = new JAccordionTabbedPane();
		result.setMinimumSize(new Dimension(100, 0));
		result.setPreferredSize(new Dimension(200, 0));
		String strTmp = null;

		// //STEP 1.加载对象库面板
		objectPanel = new ObjectPanel();
		// At construction objectRoot is still null, so the object panel starts from a null root
		// until loadObjectXML supplies one.
		objectPanel.loadObject(objectRoot);
		strTmp = StringManager
				.getSringById("keywordview.controlpanel.title.objectRepository");
		result.addTab(strTmp, objectPanel, false);

		// //STEP 2.加载内置函数面板
		innerFunctionPanel =new ARFunctionPanel();
		innerFunctionPanel.loadInnerFunction(INNERFUNCTION_CONTROL_NODE);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.ARInnerFunction");
		result.addTab(strTmp, innerFunctionPanel, false);
		
		// //STEP 3.加载关键字流程控制面板
		flowPanel = new FlowPanel();
		flowPanel.loadFlowControls(FLOW_CONTROL_NODE);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.code");
		result.addTab(strTmp, flowPanel, true);

		return result;
	}

	public KeywordTreeTable getTreeTable() {
		return treeTable;
	}

	public void setTreeTable(KeywordTreeTable treeTable) {
		this.treeTable = treeTable;
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		// / Layout setting.
		this.setLayout(new BorderLayout());

		// Both viewPanel and errorPanel are built here, but neither is added to this panel;
		// loadText adds one of them, so the view shows nothing until then.
		viewPanel = new JPanel();
		viewPanel.setLayout(new BorderLayout());
		centerSplitPane = new JSplitPane();
		viewPanel.add(centerSplitPane, BorderLayout.CENTER);
		// 700 is an absolute pixel position for the divider, with the control panel on its right
		// preferring a width of 200.
		centerSplitPane.setDividerLocation(700);
		centerSplitPane.setDividerSize(5);

		centerSplitPane.setLeftComponent(getLeftComponent());
		centerSplitPane.setRightComponent(getRightComponent());
		errorPanel = new JPanel();
		errorPanel.setLayout(new BorderLayout());
		// loadText overwrites this text with the exception class and message when parsing fails.
		errorLabel = new JLabel(
				"请检查语法代码是否符合语法规则 : xx 行!");
		errorPanel.add(errorLabel, BorderLayout.CENTER);
	}

	private Component getLeftComponent() {
		return getKeywordTreeTable();
	}

	private Component getRightComponent() {
		return getControlPanel();
	}

	/**
	 * 转换关键字视图为Code代码
	 */
	@Override
	public String returnInversionCode() {
		System.out.println("树-->代码 start");
		long startTime = System.currentTimeMillis();
		//如果GUI显示的是error,那么下面直接return了原脚本
		if(currentParseType == PARSE_TYPE_ERROR){
			System.out.println("遇到转换错误!");
			return scriptText;
		}
		// Conversion starts at the model root with 0 as the second argument. Before any loadText
		// the type is still PARSE_TYPE_VIEW, so whatever tree the table holds is converted.
		KeywordTreeTableModel km = (KeywordTreeTableModel) this.getTreeTable()
				.getTreeTableModel();
		String code = CodeUtils
				.inversionToCode((AbsViewNode) km.getRoot(), 0);
				
		System.out.println("树-->代码  end  cost : "
				+ (System.currentTimeMillis() - startTime) + " ms");

		return code;
	}

	/**
	 * 加载XML对象库
	 * 
	 * @param objectPath
	 *            对象库文件路径
	 */
	@Override
	public boolean loadObjectXML(String objectPath) {
		System.out.println("读取对象库 start !~");
		long startTime = System.currentTimeMillis();
		// Always returns true; the flag is not set false anywhere in this method.
		boolean isSuccessLoad = true;
		this.objectPath = objectPath;
		// PARSE XML
		objectRoot = XMLUtils.loadObjectTreeNode(objectPath);

		// objectPanel is created in the constructor, so it exists here, and it is reloaded with
		// the new root on every call.
		objectPanel.loadObject(objectRoot);

		System.out.println("读取对象库:"
				+ objectPath + "   cost : "
				+ (System.currentTimeMillis() - startTime) + " ms");
		return isSuccessLoad;
	}

	/**
	 * 加载AR脚本文本
	 * 
	 * @param scriptText 脚本内容
	 * @return 是否加载成功
	 */
	@Override
	public boolean loadText(String scriptText) {
		boolean result = true;
		this.scriptText = scriptText;

		System.out.println("代码-->树   线程 start");
		long startTime = System.currentTimeMillis();
		AbsViewNode newRoot = null;
		try {
			// 转换树
			newRoot = CodeUtils.parseCodeToViewNode(scriptText);
		} catch (ParseSyntaxException e) {
			result = false;
			// A fresh buffer is made for each failure: the exception's class string, " : ", a
			// newline, then its message. getErrorStackMessage keeps returning it after later
			// successful loads, and returns null if no load has failed.
			errorStackMessage = new StringBuffer();
			errorStackMessage.append(e.getClass().toString()).append(" : \n");
			errorStackMessage.append(e.getMessage());
			errorLabel.setText(errorStackMessage.toString());
		}
		long initTreeTime = System.currentTimeMillis();
		// What to display , error panel or keyword view 
		//0. 出现语法错误  newRoot = null
		if (newRoot == null) {
			currentParseType = PARSE_TYPE_ERROR;
			
			this.remove(viewPanel);
			this.add(errorPanel, BorderLayout.CENTER);
		} else {
			currentParseType = PARSE_TYPE_VIEW;
			this.remove(errorPanel);
			this.add(viewPanel, BorderLayout.CENTER);
			
			// The tree is rebuilt only on success, so after an error the hidden table keeps its
			// previous tree.
			treeTable.initKeyWordTreeTable(newRoot);
		}
		// The view may already be on screen, so the swapped panel is laid out and painted now.
		this.revalidate();
		this.repaint();
		System.out.println("initTree time cost :"
				+ (System.currentTimeMillis() - initTreeTime) + " ms");
		
		System.out.println("代码-->树   线程 end ,cost = "
				+ (System.currentTimeMillis() - startTime) + "ms");

		// False only when a ParseSyntaxException was caught.
		return result;
	}

	public ObjectItemNode getObjectRoot() {
		return objectRoot;
	}

	public void setObjectRoot(ObjectItemNode objectRoot) {
		this.objectRoot = objectRoot;
	}


	public String getScriptText() {
		return scriptText;
	}

	public void setScriptText(String scriptText) {
		this.scriptText = scriptText;
	}

	public StringBuffer getErrorStackMessage() {
		return errorStackMessage;
	}

	public ObjectPanel getObjectPanel() {
		return objectPanel;
	}

	public void setObjectPanel(ObjectPanel objectPanel) {
		this.objectPanel = objectPanel;
	}

	public FlowPanel getFlowPanel() {
		return flowPanel;
	}

	public void setFlowPanel(FlowPanel flowPanel) {
		this.flowPanel = flowPanel;
	}

	public ARFunctionPanel getInnerFunctionPanel() {
		return innerFunctionPanel;
	}

	public void setInnerFunctionPanel(ARFunctionPanel innerFunctionPanel) {
		this.innerFunctionPanel = innerFunctionPanel;
	}

}
