package com.ixvavex.taldevio.run;

/**<h1>替换工具的接口类</h1>
 * 实现了这个接口的类负责字符替换的工作
 * */
public interface ObjectReplaceInterface {
	/**添加一条正则式及其替换串*/
	public void addRegex(String regex,String replacement);
}
