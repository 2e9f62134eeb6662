package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_StopRun implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// Null means nothing is running; clearing it after stop makes repeated clicks no-ops.
		if (Manager_Config.runningAR != null) {
			Manager_Config.runningAR.stop();
			Manager_Config.runningAR = null;
		}
	}
}
