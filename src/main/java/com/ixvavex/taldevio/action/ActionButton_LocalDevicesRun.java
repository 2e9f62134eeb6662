/*
 * Shows the connected devices in a modal dialog whose content is a LocalDevicesRunPanel. It builds
 * the dialog the same way as the record action, with the same position and size. The only
 * difference is the panel type placed in the dialog.
 */
package com.ixvavex.taldevio.action;

import com.android.ddmlib.IDevice;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.gui.LocalDevicesRunPanel;
import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;

//本地上连接的设备列表以及运行设备
public class ActionButton_LocalDevicesRun implements ActionListener {
	/**
	 * Singleton obtained when the listener is created and reused on every click.
	 */
	AndroidAR androidAR = AndroidAR.getInstance();
	@Override
    public void actionPerformed(ActionEvent e) {
		// Asks the bridge again, as the record action does, so devices connected since start show.
		List<IDevice> list = androidAR.getDevices();
		MainFrame mf = MainFrame.getInstance();
		
		// The panel receives both the device snapshot and the bridge object, so it can act on the
		// devices it lists.
		LocalDevicesRunPanel devicesPanel = new LocalDevicesRunPanel(list,androidAR);
		
		/* 调整显示位置 */
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The offsets 300 and 290 are subtracted before halving; on a 1366x768 screen this gives
		// x=533 and y=239.
		int xR = (int) ((d.getWidth() - 300) / 2D);
		int yR = (int) ((d.getHeight() - 290) / 2D);
		// This is a modal child of the main frame, so the frame is blocked while device selection
		// is open.
		JDialog jd = new JDialog(mf, true);
		jd.getContentPane().add(devicesPanel);
		jd.setAlwaysOnTop(true);
		jd.setBounds(xR, yR, 500, 300);
		jd.setVisible(true);
    }

}
