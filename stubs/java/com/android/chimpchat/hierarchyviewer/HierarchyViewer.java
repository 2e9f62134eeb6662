// Stand-in for chimpchat's HierarchyViewer (not served by any registry here): the view lookups a subclass fills in
// over hierarchyviewerlib's DeviceBridge.
package com.android.chimpchat.hierarchyviewer;

import com.android.ddmlib.IDevice;
import com.android.hierarchyviewerlib.device.DeviceBridge;
import com.android.hierarchyviewerlib.device.ViewNode;
import com.android.hierarchyviewerlib.device.Window;

public abstract class HierarchyViewer {
	private final IDevice device;

	public HierarchyViewer(IDevice device) {
		this.device = device;
	}

	/** @return the title of the focused window, or null */
	public String getFocusedWindowName() {
		int focused = DeviceBridge.getFocusedWindow(device);
		for (Window w : DeviceBridge.loadWindows(device)) {
			if (w.getHashCode() == focused) {
				return w.getTitle();
			}
		}
		return null;
	}

	public abstract ViewNode findViewById(String id);

	public abstract ViewNode findViewById(String id, ViewNode rootNode);

	public abstract boolean visible(ViewNode node);

	public abstract String getText(ViewNode node);
}
