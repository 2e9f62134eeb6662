/*
 * Runs a five-line script through BshUtil against a stub ADB device, then checks the shell
 * requests the stub logged and the first log result. Fake ADB server mode points ddmlib at the
 * stub's port, and AndroidAR selects the stub by its serial number. The finally block releases the
 * device, finishes AndroidAR and stops the stub, even when an assertion fails.
 */
package com.ixvavex.taldevio.bsh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.util.StringManager;

import adbstub.AdbDeviceStub;

class BshUtilTest {

	@Test
	void deviceStepsOfAScriptReachTheDevice(@TempDir File workspace) throws Exception {
		// Reads the English strings relative to user.dir, so the test must run from the directory
		// that holds the language folder.
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		AdbDeviceStub stub = new AdbDeviceStub(0, "STUB0001");
		AndroidDebugBridge.enableFakeAdbServerMode(stub.getPort());
		AndroidAR ar = AndroidAR.getInstance();
		List<IDevice> devices = ar.getDevices();
		// -1 means not found. If the serial appeared twice, the last index would win.
		int index = -1;
		for (int i = 0; i < devices.size(); i++) {
			if ("STUB0001".equals(devices.get(i).getSerialNumber())) {
				index = i;
			}
		}
		assertNotEquals(-1, index);
		ar.setChimpDevice(index);
		try {
			File project = new File(workspace, "p");
			new File(project, "d.img").mkdirs();
			// The checkpoint image is cut from the device's own snapshot at the same rectangle the
			// script's checkPoint names (x 255, y 200, 150 wide, 90 high), so the comparison is
			// expected to succeed. getSubimage throws if the snapshot is smaller than 405 × 290.
			ImageIO.write(ar.getSnapshotBI().getSubimage(255, 200, 150, 90), "png", new File(project, "d.img/t.png"));
			Files.writeString(new File(project, "d.bsh").toPath(), "ar.touch(5, 6);\nar.sleep(10);\nar.touchKey(\"HOME\");\n"
					+ "ar.enterContext(\"ar.b\");\nar.checkPoint(\"t.png\", 255, 200, 150, 90);\n");
			LogInfoImpl log = new LogInfoImpl();
			BshUtil.run(project.getPath() + File.separator, "d.bsh", 0, ar, log, false, true, false, 0, 5000);

			List<String> requests = stub.getLog();
			assertTrue(requests.contains("shell:input tap 5 6"), requests.toString());
			assertTrue(requests.contains("shell:input keyevent KEYCODE_HOME"), requests.toString());
			assertTrue(requests.contains("shell:input text ar.b"), requests.toString());
			assertEquals("Successed", log.clogInfo.getLogs().get(0).getResult());
		} finally {
			ar.setDeviceNull();
			ar.finish();
			stub.stop();
		}
	}
}
