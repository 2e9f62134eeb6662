/*
 * Holds a batch playback plan: a name, the path the report goes to, one PlaybackScriptLog per
 * script, and the integers scriptCount, scriptDelay and count. The script list starts empty, and
 * setList stores the given list itself rather than a copy.
 */
package com.ixvavex.android;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量回放计划：脚本列表、轮数及报告路径
 */
public class PlaybackScriptPlanLog {
	private String planName;
	private String writePath;
	private List<PlaybackScriptLog> list = new ArrayList<PlaybackScriptLog>();
	private int scriptCount;
	private int scriptDelay;
	private int count;

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getWritePath() {
		return writePath;
	}

	public void setWritePath(String writePath) {
		this.writePath = writePath;
	}

	public List<PlaybackScriptLog> getList() {
		return list;
	}

	public void setList(List<PlaybackScriptLog> list) {
		this.list = list;
	}

	public void setScriptCount(int scriptCount) {
		this.scriptCount = scriptCount;
	}

	public void setScriptDelay(int scriptDelay) {
		this.scriptDelay = scriptDelay;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
