package com.android.chimpchat.adb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.android.chimpchat.core.PhysicalButton;
import com.android.chimpchat.core.TouchPressType;
import com.android.ddmlib.AndroidDebugBridge;

import adbstub.AdbDeviceStub;

/** The device calls AndroidAR makes, through ddmlib to the device stand-in. */
public class AdbChimpDeviceTest {
	private static AdbDeviceStub stub;
	private static AdbChimpDevice device;

	@BeforeAll
	public static void connect() throws Exception {
		stub = new AdbDeviceStub(0, "STUB0001");
		AndroidDebugBridge.enableFakeAdbServerMode(stub.getPort());
		device = new AdbBackend().waitForConnection(10000, "STUB0001");
	}

	@AfterAll
	public static void disconnect() {
		AndroidDebugBridge.terminate();
		stub.stop();
	}

	@Test
	public void actionsReachTheDevice() {
		device.touch(100, 100, TouchPressType.DOWN_AND_UP);
		device.drag(10, 700, 300, 700, 10, 200);
		device.press(PhysicalButton.BACK, TouchPressType.DOWN_AND_UP);
		device.type("a b");
		device.shell("am start -n com.example/.Main");
		List<String> log = stub.getLog();
		assertTrue(log.contains("shell:input tap 100 100"), log.toString());
		assertTrue(log.contains("shell:input swipe 10 700 300 700 200"), log.toString());
		assertTrue(log.contains("shell:input keyevent KEYCODE_BACK"), log.toString());
		assertTrue(log.contains("shell:input text a%sb"), log.toString());
		assertTrue(log.contains("shell:am start -n com.example/.Main"), log.toString());
	}

	@Test
	public void snapshotAndPropertiesComeFromTheDevice() {
		BufferedImage img = device.takeSnapshot().createBufferedImage();
		assertEquals(AdbDeviceStub.WIDTH, img.getWidth());
		assertEquals(AdbDeviceStub.HEIGHT, img.getHeight());
		assertEquals("StubPhone", device.getProperty("build.model"));
		assertEquals("4.4.2", device.getProperty("build.version.release"));
	}
}
