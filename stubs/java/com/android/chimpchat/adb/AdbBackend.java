// Stand-in for chimpchat's AdbBackend (not served by any registry here): finds a device through ddmlib's bridge.
package com.android.chimpchat.adb;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;

public class AdbBackend {
	private final AndroidDebugBridge bridge;

	public AdbBackend() {
		AndroidDebugBridge existing = AndroidDebugBridge.getBridge();
		if (existing == null) {
			AndroidDebugBridge.initIfNeeded(false);
			existing = AndroidDebugBridge.createBridge();
		}
		bridge = existing;
	}

	/**
	 * Waits up to timeoutMs for an online device whose serial matches deviceIdRegex.
	 *
	 * @return the device, or null when none came up in time
	 */
	public AdbChimpDevice waitForConnection(long timeoutMs, String deviceIdRegex) {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (IDevice device : bridge.getDevices()) {
				if (device.isOnline() && device.getSerialNumber().matches(deviceIdRegex)) {
					return new AdbChimpDevice(device);
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return null;
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}
}
