/*
 * Holds the playback dialog's settings: the slider value, the per-command timeout and four option
 * flags. The fields are plain get/set pairs, except that the slider setter stores 2000 minus its
 * input.
 */
package com.ixvavex.taldevio.form;

public class FormState {
	private int JsliderValue; // 滑块值
	private int timeInterval; // 单条指令超时时间
	private boolean writingLog; // 是否写日志
	private boolean errorToStop; // 是否出错就停止
	private boolean failToScreenshots; // 检查失败自动截图
	private boolean playbackToRecording; // 回放中自动录制

	public int getJsliderValue() {
		return JsliderValue;
	}

	/**
	 * Reading back gives 2000 minus the input, the inverse of PlayBackForm's save:
	 * setJsliderValue(300) makes getJsliderValue() return 1700.
	 */
	public void setJsliderValue(int jsliderValue) {
		// PlayBackForm实现了ChangeListener，在对s赋值时会触发stateChanged()方法，该方法中设置了JsliderValue的值。
		// 所以此处对传入值做换算后保存：
		JsliderValue = 2000 - jsliderValue;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	/**
	 * No range is checked here; PlayBackForm only shows a timeout that is 0 or more.
	 */
	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public boolean isWritingLog() {
		return writingLog;
	}

	public void setWritingLog(boolean writingLog) {
		this.writingLog = writingLog;
	}

	public boolean isErrorToStop() {
		return errorToStop;
	}

	public void setErrorToStop(boolean errorToStop) {
		this.errorToStop = errorToStop;
	}

	public boolean isFailToScreenshots() {
		return failToScreenshots;
	}

	public void setFailToScreenshots(boolean failToScreenshots) {
		this.failToScreenshots = failToScreenshots;
	}

	public boolean isPlaybackToRecording() {
		return playbackToRecording;
	}

	public void setPlaybackToRecording(boolean playbackToRecording) {
		this.playbackToRecording = playbackToRecording;
	}
}
