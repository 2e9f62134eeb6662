/*
 * Builds a PlayBackForm owned by a new, unshown JFrame and fills its settings panel from
 * Manager_Config: log writing, run speed, stop on error, screenshots on failure, playback to
 * recording, and command timeout. It then calls SaveStates on the form.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.form.PlayBackForm;
import com.ixvavex.taldevio.gui.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class ActionMenuItem_SetSystemSetting implements ActionListener
{
	public ActionMenuItem_SetSystemSetting() {

	}

	public void actionPerformed(ActionEvent e)
	{
		 PlayBackForm p = new PlayBackForm(new JFrame());
		 p.fs.setWritingLog(Manager_Config.isWriteLog());
		 p.fs.setJsliderValue(Manager_Config.getRunSpeed());
		 p.fs.setErrorToStop(Manager_Config.isErrorStop());
		 p.fs.setFailToScreenshots(Manager_Config.isCaptureScreen());
		 p.fs.setPlaybackToRecording(Manager_Config.isRunVR());
		 p.fs.setTimeInterval(Manager_Config.getCmdTimeout());
		 p.SaveStates();
	}
}
