/*
 * Same device list as the record panel, but the button is labelled for running and triggers the
 * start-run action.
 */
package com.ixvavex.taldevio.gui;

import com.android.ddmlib.IDevice;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRun;

import java.util.List;

/**
 * 本地设备列表：选中一行即选定设备，按钮打开回放窗口
 */
public class LocalDevicesRunPanel extends LocalDevicesRecordPanel {
	private static final long serialVersionUID = 1L;

	public LocalDevicesRunPanel(List<IDevice> list, AndroidAR demo) {
		super(list, demo, new ActionMenuItem_StartRun(), "运行");
	}
}
