package com.taldevio.keywordview.gui;

/**
 * 关键字视图与 外部交互的接口
 * 包括读取对象库 , 输入Code 转树的功能 ;输出树转Code的功能
 */
public interface IKeywordView {
	
	/**
	 * 树转代码
	 */
	public String returnInversionCode();
	/**
	 * 代码转树
	 * @param scriptText
	 * @return 是否转换成功
	 */
	public boolean loadText(String scriptText);
	
	/**
	 * 获取转树过程中的异常信息
	 */
	public StringBuffer getErrorStackMessage();
	/**
	 * 转入对象库XML
	 * @param objectPath 
	 * @return 是否转入成功
	 */
	public boolean loadObjectXML(String objectPath);
	
}
