/*
 * Holds the data of one test case run's log: script files mapped to their code lines, a list of
 * log records, a video file path and a run summary. Every field is a plain get/set pair with no
 * copying or checks; scriptmaps, logs and summary start as null and video as an empty string.
 */
package com.ixvavex.taldevio.gui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日志信息。
 * 
 *
 */
public class CurrentLogInfo {
	/** 脚本文件及其代码行。 */
	private HashMap<String, ArrayList<String>> scriptmaps;
	/** 日志记录列表。 */
	private ArrayList<Record> logs = null;
	/** 视频文件路径。 */
	private String video = "";
	/** 用例运行摘要（用例状态）。 */
	private Summary summary;

	/** 获取脚本文件及其代码行。 */
	public HashMap<String, ArrayList<String>> getScriptmaps() {
		return scriptmaps;
	}

	/** 设置脚本文件及其代码行。 */
	public void setScriptmaps(HashMap<String, ArrayList<String>> scriptmaps) {
		this.scriptmaps = scriptmaps;
	}

	/** 获取日志记录列表。 */
	public ArrayList<Record> getLogs() {
		// Returns null until setLogs has been called, so callers must check before iterating.
		return logs;
	}

	/**设置日志记录列表。 */
	public void setLogs(ArrayList<Record> logs) {
		this.logs = logs;
	}

	/** 获取视频文件路径。 */
	public String getVideo() {
		return video;
	}

	/** 设置视频文件路径。 */
	public void setVideo(String video) {
		this.video = video;
	}

	/** 获取用例运行摘要（用例状态）。 */
	public Summary getSummary() {
		return summary;
	}

	/**设置用例运行摘要（用例状态）。 */
	public void setSummary(Summary summary) {
		this.summary = summary;
	}
}
