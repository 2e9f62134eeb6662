// Stand-in for the old hierarchyviewerlib Window (not served by any registry here): one window of the device.
package com.android.hierarchyviewerlib.device;

import com.android.ddmlib.IDevice;

public class Window {
	private final IDevice device;
	private final String title;
	private final int hashCode;

	public Window(IDevice device, String title, int hashCode) {
		this.device = device;
		this.title = title;
		this.hashCode = hashCode;
	}

	public String getTitle() {
		return title;
	}

	public int getHashCode() {
		return hashCode;
	}

	IDevice getDevice() {
		return device;
	}
}
