/*
 * Holds what a batch playback records for one script: its file name, its command lines, the
 * per-line results, whether it passed overall, and a video name. The lists start empty, and their
 * setters store the caller's list itself, so later changes to that list show through the getters.
 */
package com.ixvavex.android;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量回放中一个脚本的记录：脚本文件、命令行、每行结果及整体结果
 */
public class PlaybackScriptLog {
	private String scriptFileName;
	private List<String> contentlist = new ArrayList<String>();
	private boolean passed;
	private List<Boolean> listFlag = new ArrayList<Boolean>();
	private String videoName;

	public String getScriptFileName() {
		return scriptFileName;
	}

	public void setScriptFileName(String scriptFileName) {
		this.scriptFileName = scriptFileName;
	}

	public List<String> getContentlist() {
		return contentlist;
	}

	public void setContentlist(List<String> contentlist) {
		this.contentlist = contentlist;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public List<Boolean> getListFlag() {
		return listFlag;
	}

	public void setListFlag(List<Boolean> listFlag) {
		this.listFlag = listFlag;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
}
