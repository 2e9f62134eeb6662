// Stand-in for chimpchat's AdbChimpDevice (not served by any registry here): drives the device through ddmlib's
// IDevice with shell "input"/"am" commands and the framebuffer, instead of a monkey server on the device.
package com.android.chimpchat.adb;

import com.android.chimpchat.core.IChimpImage;
import com.android.chimpchat.core.PhysicalButton;
import com.android.chimpchat.core.TouchPressType;
import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.InstallException;
import com.android.ddmlib.RawImage;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;

public class AdbChimpDevice {
	// chimpchat property names that are not simply "ro." + name
	private static final String[][] PROPERTIES = {
			{ "build.board", "ro.product.board" }, { "build.brand", "ro.product.brand" },
			{ "build.device", "ro.product.device" }, { "build.manufacturer", "ro.product.manufacturer" },
			{ "build.model", "ro.product.model" }, { "build.product", "ro.product.name" },
			{ "build.cpu_abi", "ro.product.cpu.abi" }, { "build.display", "ro.build.display.id" },
			{ "build.fingerprint", "ro.build.fingerprint" }, { "build.id", "ro.build.id" },
			{ "build.tags", "ro.build.tags" }, { "build.type", "ro.build.type" },
			{ "build.version.release", "ro.build.version.release" }, { "build.version.sdk", "ro.build.version.sdk" } };

	private IDevice device;

	// position and time of a touch DOWN waiting for its UP
	private int downX, downY;
	private long downTime = -1;

	public AdbChimpDevice(IDevice device) {
		this.device = device;
	}

	/** Nothing is held open on the device; the device is only forgotten. */
	public void dispose() {
		device = null;
	}

	/** Runs a shell command on the device; returns its output, or null when the command could not run. */
	public String shell(String cmd) {
		CollectingOutputReceiver receiver = new CollectingOutputReceiver();
		try {
			device.executeShellCommand(cmd, receiver);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return receiver.getOutput();
	}

	public boolean installPackage(String path) {
		try {
			device.installPackage(path, true);
			return true;
		} catch (InstallException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean removePackage(String packageName) {
		try {
			return device.uninstallPackage(packageName) == null;
		} catch (InstallException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** DOWN_AND_UP taps; a DOWN followed by an UP is sent as a swipe held for the time between them. */
	public void touch(int x, int y, TouchPressType type) {
		if (type == TouchPressType.DOWN) {
			downX = x;
			downY = y;
			downTime = System.currentTimeMillis();
		} else if (type == TouchPressType.UP && downTime >= 0) {
			long held = System.currentTimeMillis() - downTime;
			downTime = -1;
			shell("input swipe " + downX + " " + downY + " " + x + " " + y + " " + held);
		} else {
			shell("input tap " + x + " " + y);
		}
	}

	/** steps is not needed by "input swipe", which moves in its own steps over the given time. */
	public void drag(int startx, int starty, int endx, int endy, int steps, long ms) {
		shell("input swipe " + startx + " " + starty + " " + endx + " " + endy + " " + ms);
	}

	public void press(PhysicalButton button, TouchPressType type) {
		press(button.getKeyName(), type);
	}

	/** "input keyevent" sends down and up together, so a lone DOWN sends nothing and its UP sends the key. */
	public void press(String keyName, TouchPressType type) {
		if (type != TouchPressType.DOWN) {
			shell("input keyevent " + keyName);
		}
	}

	/** "input text" takes one word: spaces go as %s. */
	public void type(String string) {
		shell("input text " + string.replace(" ", "%s"));
	}

	public IChimpImage takeSnapshot() {
		final RawImage raw;
		try {
			raw = device.getScreenshot();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new IChimpImage() {
			@Override
			public BufferedImage createBufferedImage() {
				return raw.asBufferedImage();
			}
		};
	}

	public void wake() {
		press("KEYCODE_WAKEUP", TouchPressType.DOWN_AND_UP);
	}

	public Collection<String> getPropertyList() {
		String[] names = new String[PROPERTIES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = PROPERTIES[i][0];
		}
		return Arrays.asList(names);
	}

	/** A chimpchat name (e.g. "build.model") is read as the device's ro. property; other keys are read as given. */
	public String getProperty(String key) {
		String name = key;
		for (String[] p : PROPERTIES) {
			if (p[0].equals(key)) {
				name = p[1];
			}
		}
		return device.getProperty(name);
	}
}
