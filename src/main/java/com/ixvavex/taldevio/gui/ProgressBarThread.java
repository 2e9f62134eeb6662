/*
 * Background thread that steps a progress bar from its minimum to its maximum over about five
 * seconds, then disposes the window that holds the bar.
 */
package com.ixvavex.taldevio.gui;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * 设备连接等待时推进进度条(到最大值约 5 秒，与录制线程的等待相同)，然后关闭进度条所在窗口
 */
public class ProgressBarThread extends Thread {
	private JProgressBar progressBar;

	public ProgressBarThread(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		int max = progressBar.getMaximum();
		try {
			for (int i = progressBar.getMinimum(); i <= max; i++) {
				final int value = i;
				// Values are set on the event dispatch thread, because Swing components must be
				// updated there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressBar.setValue(value);
					}
				});
				// Each step sleeps 5000 ms divided by the range; for example, 0..100 gives 50 ms
				// per step. Math.max(1, ...) avoids division by zero when the minimum equals the
				// maximum.
				Thread.sleep(5000 / Math.max(1, max - progressBar.getMinimum()));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This runs after the loop finishes or an interrupt breaks it, so the window closes either
		// way.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				java.awt.Window window = SwingUtilities.getWindowAncestor(progressBar);
				if (window != null)
					window.dispose();
			}
		});
	}
}
