/*
 * Playback dialog that shows a live device-screen panel under a toolbar for running the current
 * script, running a batch and stopping a run. getInstance keeps one shared dialog: the first call
 * builds it, and later calls swap in the new ImagePanel after stopping the old one. The buttons
 * are registered with Manager_MenuItem under shared ids, so run state can toggle them together
 * with the matching menu items.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_StartRunBatchScript;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRunCurrent;
import com.ixvavex.taldevio.action.ActionMenuItem_StopRun;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;

/***************************************************************************************************
 * 回放窗口：设备屏幕的实时画面，及运行当前脚本、批量运行、停止运行按钮
 * <p>PlayBackRecordDialog.java</p>
 */
public class PlayBackRecordDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance used by getInstance; calling the public constructor directly still creates a
	 * separate dialog.
	 */
	private static PlayBackRecordDialog self = null;

	private ImagePanel imagePanel;

	public PlayBackRecordDialog(Frame owner, boolean modal, ImagePanel imagePanel) {
		super(owner, modal);
		init();
		setImagePanel(imagePanel);
	}

	/**
	 * Only the first call builds the dialog; later calls show the given panel in it.
	 */
	public static PlayBackRecordDialog getInstance(Frame owner, boolean modal, ImagePanel imagePanel) {
		if (self == null) {
			self = new PlayBackRecordDialog(owner, modal, imagePanel);
		} else {
			self.setImagePanel(imagePanel);
		}
		return self;
	}

	public ImagePanel getImagePanel() {
		return imagePanel;
	}

	private void init() {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		JButton btnRun = new JButton("运行当前脚本");
		btnRun.addActionListener(new ActionMenuItem_StartRunCurrent());
		toolBar.add(btnRun);
		JButton btnBatch = new JButton("批量运行");
		btnBatch.addActionListener(new ActionMenuItem_StartRunBatchScript());
		toolBar.add(btnBatch);
		JButton btnStop = new JButton("停止运行");
		btnStop.addActionListener(new ActionMenuItem_StopRun());
		// Stop starts disabled because nothing is running when the dialog is built.
		btnStop.setEnabled(false);
		toolBar.add(btnStop);
		// The runs switch these by id: run buttons off and stop on while a run lasts.
		Manager_MenuItem.AddItem("StartRun", btnRun);
		Manager_MenuItem.AddItem("StartRun", btnBatch);
		Manager_MenuItem.AddItem("StopRun", btnStop);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		setTitle("回放");
		// Closing hides the dialog and stops its live panel.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Reads imagePanel at closing time, so it stops whichever panel is current then.
				imagePanel.setRunning(false);
			}
		});
	}

	private void setImagePanel(ImagePanel panel) {
		// The old panel is stopped and removed before the new one is added, so only one live panel
		// occupies the CENTER area.
		if (imagePanel != null) {
			imagePanel.setRunning(false);
			getContentPane().remove(imagePanel);
		}
		imagePanel = panel;
		// Index 0 is the width and index 1 the height; for example, {480, 800} makes pack fit the
		// dialog around a 480x800 panel plus the toolbar.
		int[] size = panel.getIPSize();
		panel.setPreferredSize(new Dimension(size[0], size[1]));
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}
}
