/*
 * Opens a modal dialog listing the devices currently reported by the shared AndroidAR instance,
 * with a LocalDevicesRecordPanel as its content. The device list is read fresh on each click. The
 * dialog blocks input to the main frame until it is closed.
 */
package com.ixvavex.taldevio.action;

import com.android.ddmlib.IDevice;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.gui.LocalDevicesRecordPanel;
import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;

public class ActionButton_LocalDevicesRecord implements ActionListener {
	/**
	 * Shared singleton that both supplies the device list and is handed to the panel.
	 */
	AndroidAR androidAR = AndroidAR.getInstance();
	@Override
    public void actionPerformed(ActionEvent e) {
		List<IDevice> list = androidAR.getDevices();
		
		LocalDevicesRecordPanel devicesPanel = new LocalDevicesRecordPanel(list,androidAR);
		
		/* 调整显示位置 */
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen: x = (1920-300)/2 = 810 and y = (1080-290)/2 = 395.
		int xR = (int) ((d.getWidth() - 300) / 2D);
		int yR = (int) ((d.getHeight() - 290) / 2D);
		
		MainFrame mf = MainFrame.getInstance();
		// Passing true makes the dialog modal, so setVisible below does not return until the
		// dialog closes.
		JDialog jd = new JDialog(mf, true);
		jd.getContentPane().add(devicesPanel);
		jd.setAlwaysOnTop(true);
		jd.setBounds(xR, yR, 500, 300);
		jd.setVisible(true);
    }

}
