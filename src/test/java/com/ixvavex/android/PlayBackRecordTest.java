/*
 * Tests playback end to end: parsing recorded lines, per-line results, running the current script
 * or a batch through the main window's actions, the .logd and HTML reports, and stopping a run.
 * Class setup starts AdbDeviceStub, selects its device on a fresh AndroidAR, writes project p with
 * three scripts and templates cut from the stub's screen, and starts the program on that
 * workspace. All tests share that window, that device and the stub's command log.
 */
package com.ixvavex.android;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRunBatch;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRunCurrent;
import com.ixvavex.taldevio.action.ActionMenuItem_StopRun;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.ProjectTree;

import adbstub.AdbDeviceStub;

class PlayBackRecordTest {
	@TempDir
	Path dir;

	@TempDir
	static Path ws;
	private static AdbDeviceStub stub;
	private static Path project;

	/**
	 * The main window on a workspace with two recorded scripts, and the device stand-in selected.
	 * a.bsh: a touch found where it was recorded, one found elsewhere, a check point of the status strip as it was
	 * before any tap, between BeanShell lines; b.bsh: a touch found where it was recorded and a key; c.bsh: a key and a
	 * long wait in BeanShell before a recorded touch.
	 */
	@BeforeAll
	static void recordedScriptsAndDevice() throws Exception {
		stub = new AdbDeviceStub(0, "STUB0001");
		// Drops any bridge and AndroidAR left by earlier test classes before ddmlib is pointed at
		// the stub's port.
		AndroidDebugBridge.terminate();
		AndroidAR.self = null;
		AndroidDebugBridge.enableFakeAdbServerMode(stub.getPort());
		AndroidAR ar = AndroidAR.getInstance();
		List<IDevice> devices = ar.getDevices();
		for (int i = 0; i < devices.size(); i++) {
			if ("STUB0001".equals(devices.get(i).getSerialNumber())) {
				ar.setChimpDevice(i);
			}
		}
		// The loop selects whichever device has the stub's serial, and setup fails here if none
		// did.
		assertNotEquals(null, ar.getChimpDevice(), "stand-in device selected");

		project = ws.resolve("p");
		// The templates are cut from the screen the stub serves, so playback can find them there.
		BufferedImage screen = stub.screen();
		// as DlgRecord writes them: templates in <script>.img/, named <script><HHmmss>
		template(screen, "a.img/a100001.jpg", 45, 80);
		template(screen, "a.img/a100002.jpg", 45, 200);
		Files.createDirectories(project.resolve("a.img/errorImage"));
		ImageIO.write(screen.getSubimage(25, 560, 400, 50), "PNG", project.resolve("a.img/a100003.png").toFile());
		template(screen, "b.img/b100001.jpg", 255, 80);
		Files.write(project.resolve("a.bsh"), ("print(\"x\");\n\t\nmr.touch(a100001.jpg,45,80,150,90,120,125)\nmr.sleep(1000)\n"
				+ "mr.touch(a100002.jpg,45,80,150,90,10,700)\nmr.sleep(1000)\nmr.checkPoint(a100003.png,25,560,400,50)\n}\n")
				.getBytes());
		Files.write(project.resolve("b.bsh"), "mr.touch(b100001.jpg,255,80,150,90,330,125)\nmr.touchKey(BACK)\n".getBytes());
		// c.bsh plays a HOME key and then waits 60 s in BeanShell before its recorded touch, which
		// leaves time to stop it mid-wait.
		Files.write(project.resolve("c.bsh"), "ar.touchKey(\"HOME\");\nThread.sleep(60000);\nmr.touch(b100001.jpg,255,80,150,90,330,125)\n"
				.getBytes());
		Files.write(ws.resolve("ProjectTree.cfg"), ("<ProjectTree><Project name='p'><Script name='a.bsh'/><Script name='b.bsh'/><Script name='c.bsh'/>"
				+ "</Project></ProjectTree>").getBytes());
		TestProgram.start(ws.toFile());
		SwingUtilities.invokeAndWait(() -> ProjectTree.openRecentFiles("p", "a.bsh"));
	}

	private static void template(BufferedImage screen, String name, int x, int y) throws Exception {
		Files.createDirectories(project.resolve(name).getParent());
		ImageIO.write(screen.getSubimage(x, y, 150, 90), "PNG", project.resolve(name).toFile());
	}

	@AfterAll
	static void release() {
		AndroidAR.getInstance().setDeviceNull();
		AndroidAR.self = null;
		stub.stop();
	}

	@Test
	void recordedLinesLoseTheirPrefixAndBlankLinesAreDropped() throws Exception {
		Path bsh = dir.resolve("rec.bsh");
		// The empty line and the leading blanks are dropped and the mr. prefix is cut off, leaving
		// three entries.
		Files.write(bsh, "mr.touch(rec1.jpg,1,2,3,4,5,6)\n\n  mr.sleep(1000)\nmr.enterContext(a.b)\n".getBytes());

		assertEquals(Arrays.asList("touch(rec1.jpg,1,2,3,4,5,6)", "sleep(1000)", "enterContext(a.b)"),
				PlayBackRecord.playBackEventScript(bsh.toString()));
	}

	@Test
	void everyLineGetsOneResultEvenWhenItIsInvalidOrUnknown() throws Exception {
		Path bsh = dir.resolve("rec.bsh");
		// Blank lines are skipped, so eleven lines give eleven flags. Only mr.sleep(5) succeeds;
		// every other line, recorded or BeanShell, gives false.
		Files.write(bsh, ("mr.sleep(5)\nmr.touchKey(FOO)\nmr.sleep(x)\n\nmr.touch(rec1.jpg,x,1,1,1,1,1)\n"
				+ "mr.checkPoint(rec2.gif,1,1,1,1)\nmr.touchMove(1,2,3,4,x)\nmr.swipe(1,2)\n"
				+ "ar.sleep(10);\nfor (int i = 0; i < 2; i++) {\nprint(\"x\");\n}\n").getBytes());

		PlayBackRecord pbr = new PlayBackRecord();
		pbr.setStrFile(bsh.toString());
		pbr.setAndroidAR(AndroidAR.getInstance());
		// run is called directly, so playback happens on the test thread and has finished when it
		// returns.
		pbr.run();

		List<Boolean> expected = Arrays.asList(true, false, false, false, false, false, false, false, false, false, false);
		assertEquals(expected, pbr.getListFlag());
	}

	@Test
	void runningTheSelectedScriptPlaysItOnTheDeviceAndLogsAResultPerLine() throws Exception {
		select("a.bsh");
		PrintStream out = System.out;
		// The test thread is registered as the running playback before the action runs on it
		// directly.
		Manager_Config.runningAR = Thread.currentThread();
		new ActionMenuItem_StartRunCurrent().run();
		// The run must leave System.out as it found it.
		assertSame(out, System.out);

		// the found touch taps the centre of its box, the other one the recorded point
		List<String> log = stub.getLog();
		assertTrue(log.contains("shell:input tap 120 125"), log.toString());
		assertTrue(log.contains("shell:input tap 10 700"), log.toString());
		String logd = new String(Files.readAllBytes(project.resolve("a.logd")), "UTF-8");
		// Without the tab-only line, a.bsh has seven lines. The print (1) fails; the touch found
		// in place (2) and both sleeps (3, 5) succeed; the touch found elsewhere (4) gives Waring;
		// the check point (6) and the closing brace (7) fail.
		assertEquals(Arrays.asList("1 Failed", "2 Successed", "3 Successed", "4 Waring", "5 Successed", "6 Failed", "7 Failed"),
				all("<LineNo>(\\d+)</LineNo>.*?<Result>(\\w+)</Result>", logd));
		assertEquals(Arrays.asList("Failed"), all("<Summary[^>]*>(\\w+)</Summary>", logd));
		for (JComponent item : Manager_MenuItem.getItemById("StopRun")) {
			assertFalse(item.isEnabled());
		}
	}

	@Test
	void aScriptThatPassesOnTheDeviceIsSummedUpAsPassed() throws Exception {
		select("b.bsh");
		Manager_Config.runningAR = Thread.currentThread();
		new ActionMenuItem_StartRunCurrent().run();

		String logd = new String(Files.readAllBytes(project.resolve("b.logd")), "UTF-8");
		// Both lines of b.bsh succeed, so its summary is Passed.
		assertEquals(Arrays.asList("Passed"), all("<Summary[^>]*>(\\w+)</Summary>", logd));
	}

	@Test
	void aBatchOfTwoScriptsForTwoRoundsWritesAReportPerRound() throws Exception {
		// the plan as the batch panel makes it
		List<PlaybackScriptLog> scripts = new ArrayList<PlaybackScriptLog>();
		for (String name : new String[] { "a.bsh", "b.bsh" }) {
			PlaybackScriptLog script = new PlaybackScriptLog();
			script.setScriptFileName(project.resolve(name).toString());
			script.setContentlist(PlayBackRecord.playBackEventScript(project.resolve(name).toString()));
			scripts.add(script);
		}
		PlaybackScriptPlanLog plan = new PlaybackScriptPlanLog();
		// writePath is a prefix: round n writes report_n.html next to it.
		plan.setWritePath(ws.resolve("report").toString());
		plan.setList(scripts);
		// Two rounds give report_0.html and report_1.html, and no report_2.html.
		plan.setCount(2);
		ActionMenuItem_StartRunBatch batch = new ActionMenuItem_StartRunBatch();
		batch.setPlaybackScriptPlan(plan);
		batch.run();

		for (int round = 0; round < 2; round++) {
			// Reports are read as GB2312, so the result words 失败 (failed) and 成功 (succeeded)
			// compare.
			String report = new String(Files.readAllBytes(ws.resolve("report_" + round + ".html")), Charset.forName("gb2312"));
			// In each round, a.bsh fails through its failed lines and b.bsh passes.
			assertEquals(Arrays.asList("a.bsh 失败", "b.bsh 成功"),
					all("<td align='left'>(\\w\\.bsh)</td><td align='left'>[^<]*</td><td align='left'>(..)</td>", report));
			// successful and failed scripts
			assertEquals(Arrays.asList("1 1"), all("报告总结.*<td align='left'>(\\d+)</td><td align='left'>(\\d+)</td>", report));
		}
		assertFalse(new File(ws.toFile(), "report_2.html").exists());
	}

	@Test
	void withNoDeviceSelectedTheBatchAndTheCurrentRunFailTheirImageStepsAndStillLog() throws Exception {
		Path bsh = dir.resolve("d.bsh");
		// Three image steps whose templates are never written to a d.img folder.
		Files.write(bsh, "mr.touch(d1.jpg,45,80,150,90,120,125)\nmr.longTouch(d1.jpg,45,80,150,90,120,125,100)\nmr.checkPoint(d2.png,25,560,400,50)\n"
				.getBytes());
		ActionMenuItem_StartRunBatch batch = batch(bsh, 1);
		AndroidAR ar = AndroidAR.getInstance();
		// The selected device is kept so the finally block can select it again, by its index in
		// ar.devices, for the tests that follow.
		IDevice selected = ar.device;
		// as Stop of a recording leaves it
		ar.setDeviceNull();
		try {
			batch.run();
			// and the current script's run
			select("b.bsh");
			Manager_Config.runningAR = Thread.currentThread();
			new ActionMenuItem_StartRunCurrent().run();
		} finally {
			ar.setChimpDevice(ar.devices.indexOf(selected));
		}

		String report = new String(Files.readAllBytes(dir.resolve("report_0.html")), Charset.forName("gb2312"));
		assertEquals(Arrays.asList("d.bsh 失败"),
				all("<td align='left'>(\\w\\.bsh)</td><td align='left'>[^<]*</td><td align='left'>(..)</td>", report));
		// The report fails each image step: touch, longTouch and checkPoint.
		assertEquals(Arrays.asList("touch 失败", "longTouch 失败", "checkPoint 失败"),
				all("<td align='left'>(\\w+)\\([^<]*</td><td align='left'>(..)</td>", report));
		String logd = new String(Files.readAllBytes(project.resolve("b.logd")), "UTF-8");
		assertEquals(Arrays.asList("1 Failed", "2 Successed"), all("<LineNo>(\\d+)</LineNo>.*?<Result>(\\w+)</Result>", logd));
	}

	@Test
	void aSingleScriptLogShowsTheScriptsNameResultAndLines() throws Exception {
		PlaybackScriptLog script = new PlaybackScriptLog();
		script.setScriptFileName(project.resolve("b.bsh").toString());
		script.setContentlist(PlayBackRecord.playBackEventScript(project.resolve("b.bsh").toString()));
		// The flags are set by hand: null for the touch line and true for touchKey. The page shows
		// null as Waring and true as 成功.
		script.setListFlag(Arrays.asList(null, true));
		script.setPassed(true);
		ScriptPlayLogUtil.toSaveAsLogHtml(dir.resolve("b.html").toString(), script);

		String log = new String(Files.readAllBytes(dir.resolve("b.html")), Charset.forName("gb2312"));
		// The script row holds the file name, its full path and 成功, which comes from
		// setPassed(true).
		assertEquals(Arrays.asList("b.bsh " + project.resolve("b.bsh") + " 成功"),
				all("<td align='left'>(\\w\\.bsh)</td><td align='left'>([^<]*)</td><td align='left'>(..)</td>", log));
		// The result cell may be wrapped in a link, which the pattern skips.
		assertEquals(Arrays.asList("touch Waring", "touchKey 成功"),
				all("<td align='left'>(\\w+)\\([^<]*</td><td align='left'>(?:<a [^>]*>)?([^<]+)", log));
	}

	@Test
	void anInterruptWhileTheBatchWaitsAfterAScriptStopsTheBatch() throws Exception {
		Path bsh = dir.resolve("k.bsh");
		// four lines that play at once, then a wait of 2 s
		Files.write(bsh, "mr.touchKey(FOO)\nmr.touchKey(FOO)\nmr.touchKey(FOO)\nmr.touchKey(FOO)\n".getBytes());
		// touchKey(FOO) fails at once, so the run soon reaches the batch's own sleep; two rounds
		// are planned.
		Thread run = new Thread(batch(bsh, 2));
		run.start();
		// Polls until the thread sleeps inside the batch itself rather than in playback, or until
		// it has ended.
		while (run.isAlive() && !waitsInTheBatch(run.getStackTrace()))
			Thread.sleep(10);
		run.interrupt();
		run.join(60000);

		// as after Stop, no report
		assertFalse(Files.exists(dir.resolve("report_0.html")));
	}

	/** The batch of this one script for count rounds, as the batch panel makes it, reporting into dir. */
	private ActionMenuItem_StartRunBatch batch(Path bsh, int count) {
		PlaybackScriptLog script = new PlaybackScriptLog();
		script.setScriptFileName(bsh.toString());
		script.setContentlist(PlayBackRecord.playBackEventScript(bsh.toString()));
		PlaybackScriptPlanLog plan = new PlaybackScriptPlanLog();
		plan.setWritePath(dir.resolve("report").toString());
		plan.setList(List.of(script));
		plan.setCount(count);
		ActionMenuItem_StartRunBatch batch = new ActionMenuItem_StartRunBatch();
		batch.setPlaybackScriptPlan(plan);
		return batch;
	}

	/** Whether the stack is in Thread.sleep called by the batch itself. */
	private static boolean waitsInTheBatch(StackTraceElement[] stack) {
		// Skips the Thread frames at the top of the stack. The last of them must be a sleep
		// method, and the frame below them must belong to the batch. For example, [Thread.sleep,
		// an ActionMenuItem_StartRunBatch frame, ...] gives i = 1 and true. A sleep called from
		// playback code has another class below it, and an empty stack gives i = 0, so both give
		// false.
		int i = 0;
		while (i < stack.length && stack[i].getClassName().equals(Thread.class.getName()))
			i++;
		return i > 0 && i < stack.length && stack[i - 1].getMethodName().startsWith("sleep")
				&& stack[i].getClassName().equals(ActionMenuItem_StartRunBatch.class.getName());
	}

	@Test
	void stopEndsThePlaybackAndGivesTheRunButtonsBack() throws Exception {
		select("a.bsh");
		// The thread is registered as the running playback before it starts, so Stop can end it.
		Manager_Config.runningAR = new Thread(new ActionMenuItem_StartRunCurrent());
		Thread run = Manager_Config.runningAR;
		// The stub's log still holds taps from earlier tests, so only taps beyond this baseline
		// count.
		int taps = taps();
		run.start();
		// stopped in the pause after the first tap
		long end = System.currentTimeMillis() + 60000;
		while (taps() == taps && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		new ActionMenuItem_StopRun().actionPerformed(null);
		run.join(20000);

		assertFalse(run.isAlive());
		assertEquals(taps + 1, taps());
		for (JComponent item : Manager_MenuItem.getItemById("StartRun")) {
			assertTrue(item.isEnabled());
		}
	}

	@Test
	void stopInTheBeanShellPassEndsTheWholeRun() throws Exception {
		select("c.bsh");
		Manager_Config.runningAR = new Thread(new ActionMenuItem_StartRunCurrent());
		Thread run = Manager_Config.runningAR;
		int taps = taps();
		run.start();
		// stopped in the BeanShell wait after the key
		long end = System.currentTimeMillis() + 60000;
		// Waits up to 60 s for the HOME key of c.bsh's first line; the run then sits in its 60 s
		// Thread.sleep.
		while (!stub.getLog().contains("shell:input keyevent KEYCODE_HOME") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		new ActionMenuItem_StopRun().actionPerformed(null);
		run.join(20000);

		assertFalse(run.isAlive());
		// No new tap means Stop ended the run before the recorded touch that follows the BeanShell
		// wait.
		assertEquals(taps, taps());
		for (JComponent item : Manager_MenuItem.getItemById("StartRun")) {
			assertTrue(item.isEnabled());
		}
	}

	private static void select(String script) throws Exception {
		// Opens the script of project p on the event thread and waits, making it the current
		// script.
		SwingUtilities.invokeAndWait(() -> ProjectTree.openRecentFiles("p", script));
	}

	private static int taps() {
		return (int) stub.getLog().stream().filter(l -> l.startsWith("shell:input tap")).count();
	}

	/** Each match of the pattern, its groups joined by blanks. */
	private static List<String> all(String regex, String text) {
		List<String> found = new ArrayList<String>();
		// DOTALL lets .*? cross line breaks. For example, the LineNo/Result pattern over
		// "<LineNo>2</LineNo>...<Result>Successed</Result>" gives "2 Successed".
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		while (m.find()) {
			StringBuilder sb = new StringBuilder(m.group(1));
			for (int g = 2; g <= m.groupCount(); g++) {
				sb.append(' ').append(m.group(g));
			}
			found.add(sb.toString());
		}
		return found;
	}
}
