package com.ixvavex.taldevio.run;

/**
 * Receives the step records and the final summary as XML fragments built by TaldeVioScript.
 */
public interface Log_Info {
	// 设置脚本
	public void setScriptFile(String scriptFile);
	// 以xml元素"<Record />"为单元记录日志
	public void addLogRecord(String strScriptLine);
	// 设置录像保存路径
	public void setVideoFile(String videoFile);
	// 设置摘要
	public void setSummary(String strSummary);
	// 保存到xml文件
	public boolean saveToFile(String file);
	// 从xml文件加载
	public boolean loadFromFile(String file);
	// 导出报告并保存成html
	public boolean saveAsHtml(String file);
	//显示日志报告框
	public void showLogDlg();
	//播放录像
	public void playVideo();
}
