package com.ixvavex.taldevio.gui;

import static com.ixvavex.taldevio.Dialogs.button;
import static com.ixvavex.taldevio.Dialogs.find;
import static com.ixvavex.taldevio.Dialogs.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.android.ddmlib.AndroidDebugBridge;
import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.action.ActionButton_LocalDevicesRecord;

import adbstub.AdbDeviceStub;

/** Recording on the device stand-in: device list, record options, recorder window, Stop. */
class DlgRecordTest {
	private static AdbDeviceStub stub;
	/** answers for input dialogs; every other option pane is answered OK */
	private static final Queue<String> inputs = new ArrayDeque<String>();
	private static Dialogs answer;

	@BeforeAll
	static void device() throws Exception {
		stub = new AdbDeviceStub(0, "STUB0001");
		AndroidDebugBridge.enableFakeAdbServerMode(stub.getPort());
		answer = Dialogs.okAll(inputs);
	}

	@AfterAll
	static void release() {
		answer.stop();
		AndroidDebugBridge.terminate();
		stub.stop();
	}

	@Test
	void recordingGivesScriptLinesAndTemplatesAndActsOnTheDevice(@TempDir File ws) throws Exception {
		MainFrame mf = TestProgram.start(ws);
		File project = new File(ws, "p");
		project.mkdir();
		File script = new File(project, "rec.bsh");
		Files.writeString(script.toPath(), "");
		SwingUtilities.invokeAndWait(() -> {
			ProjectTree.addProject("p");
			ProjectTree.addScript("rec.bsh");
		});

		// the device list: choose the device, press Record; the options and "connected" are answered OK
		SwingUtilities.invokeLater(() -> new ActionButton_LocalDevicesRecord().actionPerformed(null));
		LocalDevicesRecordPanel devices = waitFor(() -> shown(Window.class, LocalDevicesRecordPanel.class));
		SwingUtilities.invokeAndWait(() -> {
			find(devices, JList.class).setSelectedValue("STUB0001", false);
			button(devices, "录制").doClick();
		});
		DlgRecord dlg = DlgRecord.getInstance(mf);
		waitFor(() -> dlg.isShowing() && dlg.getSb() != null ? dlg : null);
		Component screen = dlg.getImagePanel().getParent();

		// the mirror shows 450x800 at 423x752: a tap on the first element, a long press on the fourth, a drag
		mouse(screen, 113, 118, 113, 118, 100);
		Thread.sleep(1100); // template names have one-second resolution
		mouse(screen, 310, 230, 310, 230, 3500);
		mouse(screen, 50, 600, 300, 600, 800);
		SwingUtilities.invokeAndWait(() -> button(dlg, "HOME").doClick());
		inputs.add("hello");
		inputs.add("com.example/.Main");
		SwingUtilities.invokeLater(() -> button(dlg, "文本").doClick());
		waitFor(() -> dlg.getSb().indexOf("enterContext") >= 0 ? dlg : null);
		SwingUtilities.invokeLater(() -> button(dlg, "APP").doClick());
		waitFor(() -> dlg.getSb().indexOf("startActivity") >= 0 ? dlg : null);

		// snapshot button, then a region drawn in the picker and a double click
		Thread.sleep(1100);
		SwingUtilities.invokeAndWait(dlg::getSnapshots);
		PictureMatchingPanel picker = waitFor(() -> shown(Window.class, PictureMatchingPanel.class));
		Runnable doubleClick = () -> picker.dispatchEvent(new MouseEvent(picker, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 415, 180, 2, false, MouseEvent.BUTTON1));
		// a double click before any region saves nothing; a region drawn past the edges ends at them
		SwingUtilities.invokeAndWait(doubleClick);
		mouse(picker, 245, 70, 2000, -50, 300);
		mouse(picker, 245, 70, 415, 180, 300);
		SwingUtilities.invokeAndWait(doubleClick);
		SwingUtilities.invokeAndWait(dlg::stopRecord);

		String text = Files.readString(script.toPath());
		Matcher m = Pattern.compile("mr\\.touch\\((rec\\d{6}\\.jpg),45,80,150,90,120,125\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.longTouch\\((rec\\d{6}\\.jpg),255,200,150,90,329,244,3500\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.touchMove\\(53,638,319,638,800\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.touchKey\\(HOME\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.enterContext\\(hello\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.startActivity\\(com\\.example/\\.Main\\)\nmr\\.sleep\\(1000\\)\n"
				+ "mr\\.checkPoint\\((rec\\d{6}\\.png),245,70,171,111\\)\n").matcher(text);
		assertTrue(m.matches(), text);
		for (int i = 1; i <= 3; i++)
			assertTrue(new File(project, "rec.img/" + m.group(i)).isFile(), m.group(i));
		assertEquals(150, javax.imageio.ImageIO.read(new File(project, "rec.img/" + m.group(1))).getWidth());
		List<String> log = stub.getLog();
		// the long press is held on the device for the time between its DOWN and UP
		assertTrue(log.stream().anyMatch(l -> l.matches("shell:input swipe 329 244 329 244 35\\d\\d")), log.toString());
		for (String sent : new String[] { "shell:input tap 120 125",
				"shell:input swipe 53 638 319 638 800", "shell:input keyevent KEYCODE_HOME", "shell:input text hello",
				"shell:am start -n com.example/.Main" })
			assertTrue(log.contains(sent), sent + " in " + log);

		// started with no device, it asks for one; started again with the device, it records
		SwingUtilities.invokeAndWait(() -> dlg.startRecord(0, true, false, false, ""));
		waitFor(() -> answer.messages.contains("请连接设备") ? dlg : null);
		StringBuilder before = dlg.getSb();
		dlg.getDemo().setChimpDevice(0);
		SwingUtilities.invokeAndWait(() -> dlg.startRecord(0, true, false, false, ""));
		waitFor(() -> dlg.isShowing() && dlg.getSb() != before ? dlg : null);
		SwingUtilities.invokeAndWait(dlg::stopRecord);
	}

	/** press at (x1,y1), drag to (x2,y2) if it differs, release after ms */
	private static void mouse(Component c, int x1, int y1, int x2, int y2, long ms) throws Exception {
		long t = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false,
					MouseEvent.BUTTON1));
			if (x1 != x2 || y1 != y2)
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t + ms / 2, InputEvent.BUTTON1_DOWN_MASK, x2,
						y2, 0, false, MouseEvent.NOBUTTON));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t + ms, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static <T> T waitFor(Callable<T> what) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = what.call();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
