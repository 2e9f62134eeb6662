package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_StopRun implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// Null means nothing is running; clearing it before the stop makes repeated clicks no-ops
		// and tells a run that catches the stop that it was stopped.
		Thread running = Manager_Config.runningAR;
		if (running != null) {
			Manager_Config.runningAR = null;
			running.stop();
		}
	}
}
