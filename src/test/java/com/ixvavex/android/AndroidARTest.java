/*
 * Tests AndroidAR against AdbDeviceStub, a device served in this JVM through ddmlib's fake ADB
 * server mode. Class setup resets the bridge and the AndroidAR instance and selects the stub's
 * device by serial; teardown releases both, so all tests share that one device. Actions are
 * checked against the shell commands the stub logs, and images against its screen.
 */
package com.ixvavex.android;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;

import adbstub.AdbDeviceStub;

/** AndroidAR against the in-process device stand-in. */
public class AndroidARTest {
	private static AdbDeviceStub stub;
	private static AndroidAR ar;

	@BeforeAll
	public static void selectDevice() throws Exception {
		stub = new AdbDeviceStub(0, "STUB0001");
		// a bridge made earlier in this JVM would point elsewhere
		AndroidDebugBridge.terminate();
		// Clearing self before getInstance keeps an AndroidAR made by an earlier test class from
		// being reused.
		AndroidAR.self = null;
		AndroidDebugBridge.enableFakeAdbServerMode(stub.getPort());
		ar = AndroidAR.getInstance();
		List<IDevice> devices = ar.getDevices();
		int index = -1;
		// The loop does not stop at a match, so if the serial were listed twice, the last index
		// would be used.
		for (int i = 0; i < devices.size(); i++) {
			if ("STUB0001".equals(devices.get(i).getSerialNumber())) {
				index = i;
			}
		}
		assertNotEquals(-1, index, "stand-in device listed");
		ar.setChimpDevice(index);
	}

	@AfterAll
	public static void release() {
		ar.setDeviceNull();
		ar.finish();
		AndroidAR.self = null;
		stub.stop();
	}

	@Test
	public void actionsReachTheDevice() {
		ar.touch(100, 100);
		ar.longTouch(120, 220, 100);
		ar.touchMove(10, 700, 300, 700, 10, 200);
		ar.clickKey("BACK");
		ar.clickKeys("abc");
		ar.startActivity("com.example/.Main");
		List<String> log = stub.getLog();
		assertTrue(log.contains("shell:input tap 100 100"), log.toString());
		// The long touch is a swipe from (120, 220) to the same point; only that prefix is
		// checked, not the duration after it.
		assertTrue(log.stream().anyMatch(l -> l.startsWith("shell:input swipe 120 220 120 220 ")), log.toString());
		// Of touchMove's six arguments, the start point, the end point and 200 reach the command;
		// the fifth argument, 10, does not appear in it.
		assertTrue(log.contains("shell:input swipe 10 700 300 700 200"), log.toString());
		assertTrue(log.contains("shell:input keyevent KEYCODE_BACK"), log.toString());
		assertTrue(log.contains("shell:input text abc"), log.toString());
		assertTrue(log.contains("shell:am start -n com.example/.Main"), log.toString());
	}

	@Test
	public void focusedWindowLookupsGoOnWhenNoWindowMatches() {
		// the stand-in has no view server, so no window's title matches the focus
		IxvavexHierarchyViewer viewer = new IxvavexHierarchyViewer(ar.device);
		assertEquals(null, viewer.getFocuseWindow());
		// The second call checks that a lookup which matched nothing leaves the viewer able to
		// answer again.
		assertEquals(null, viewer.getFocuseWindow());
	}

	@Test
	public void snapshotHasTheScreenSize() {
		BufferedImage img = ar.getSnapshotBI();
		assertEquals(AdbDeviceStub.WIDTH, img.getWidth());
		assertEquals(AdbDeviceStub.HEIGHT, img.getHeight());
	}

	@Test
	public void matchImageFindsATemplateCutFromTheSnapshot(@TempDir Path ws) throws Exception {
		BufferedImage shot = ar.getSnapshotBI();
		// as playBackScript hands it on
		BufferedImage screen = new BufferedImage(shot.getWidth(), shot.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = screen.createGraphics();
		g.drawImage(shot, 0, 0, null);
		g.dispose();
		File template = ws.resolve("t.png").toFile();
		ImageIO.write(shot.getSubimage(255, 200, 150, 90), "png", template);
		File result = ws.resolve("r.jpg").toFile();
		// The template is the 150x90 crop at (255, 200), so the match comes back as
		// "255,200,150,90": x, y, width and height.
		assertEquals("255,200,150,90", AndroidAR.matchImage(screen, template.getPath(), result.getPath()));
		assertTrue(result.exists());
	}
}
