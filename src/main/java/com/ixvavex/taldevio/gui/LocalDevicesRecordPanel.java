/*
 * Panel that lists connected Android devices by serial number, with one action button below.
 * Selecting a row passes its index to AndroidAR.setChimpDevice and enables the button, which runs
 * the given listener. The public constructor uses the start-record action; subclasses supply
 * another action and label.
 */
package com.ixvavex.taldevio.gui;

import com.android.ddmlib.IDevice;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRecord;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 本地设备列表：选中一行即选定设备，按钮开始录制
 */
public class LocalDevicesRecordPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * @param list
	 *            连接的设备，null 表示没有找到
	 */
	public LocalDevicesRecordPanel(List<IDevice> list, AndroidAR demo) {
		this(list, demo, new ActionMenuItem_StartRecord(), "录制");
	}

	protected LocalDevicesRecordPanel(List<IDevice> list, final AndroidAR demo, ActionListener action, String text) {
		super(new BorderLayout());
		DefaultListModel<String> model = new DefaultListModel<String>();
		// A null list gives an empty list, so no row can be selected and the button stays
		// disabled.
		if (list != null) {
			for (IDevice device : list)
				model.addElement(device.getSerialNumber());
		}
		final JList<String> jList = new JList<String>(model);
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JButton button = new JButton(text);
		// The button stays disabled until a device is chosen, so the action never runs without
		// one.
		button.setEnabled(false);
		// The action casts its source to JButton and hides this panel's dialog.
		button.addActionListener(action);
		jList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && jList.getSelectedIndex() >= 0) {
					// The row index equals the position in the given device list, because rows
					// were added in that order.
					demo.setChimpDevice(jList.getSelectedIndex());
					button.setEnabled(true);
				}
			}
		});
		add(new JScrollPane(jList), BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(button);
		add(south, BorderLayout.SOUTH);
	}
}
