/*
 * Collects the lines a device shell command prints into the caller's StringBuilder, each ended by
 * a newline, and reports itself cancelled once stop() is called so ddmlib ends the command.
 */
package com.ixvavex.android;

/**
 * 设备shell输出接收器：按行追加到给定的StringBuilder，stop()后终止命令
 */
public class MultiLineReceiver extends com.android.ddmlib.MultiLineReceiver {
	// 输出行，null时丢弃
	private StringBuilder out;

	private boolean cancelled = false;

	public MultiLineReceiver(StringBuilder out) {
		this.out = out;
	}

	public void stop() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void processNewLines(String[] lines) {
		if (out == null) {
			return;
		}
		for (String line : lines) {
			out.append(line).append("\n");
		}
	}
}
