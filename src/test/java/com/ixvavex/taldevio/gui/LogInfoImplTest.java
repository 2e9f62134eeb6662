/*
 * Checks that LogInfoImpl can save a log to a .logd file and read it back. The log is built from a
 * summary and one record, and a fresh instance loads the file and turns it into an HTML report.
 * The same instance is then reused to log a second script, and a damaged file is loaded to check
 * what happens. The helper logged always sets the script file first, then the summary, then the
 * record, on whatever instance it is given.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.util.StringManager;

class LogInfoImplTest {

	@Test
	void aSavedLogOpensAgainAndMakesTheReport(@TempDir File dir) throws Exception {
		// Loads the English strings from the language folder under the working directory, so the
		// test has to run from the project root.
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		File script = new File(dir, "s.bsh");
		// The script's only line passes an object name with an ampersand; the record stores it
		// escaped as &amp;, and the loaded record must give it back unescaped.
		Files.writeString(script.toPath(), "ar.beginTime(\"菜单&File\");\n");
		LogInfoImpl log = new LogInfoImpl();
		// a log without its summary is not reported as saved
		log.setScriptFile(script.getPath());
		assertFalse(log.saveAsHtml(new File(dir, "none.html").getPath()));
		File logd = new File(dir, "s.logd");
		assertTrue(logged(log, script).saveToFile(logd.getPath()));

		LogInfoImpl opened = new LogInfoImpl();
		assertEquals(false, opened.loadFromFile(logd.getPath()));
		Record r = opened.clogInfo.getLogs().get(0);
		assertEquals("菜单&File", r.getObj());
		assertEquals("", r.getRemark());
		// The loaded script map is keyed by the script name without its extension ("s"), and each
		// line is stored without its trailing newline.
		assertEquals("ar.beginTime(\"菜单&File\");", opened.clogInfo.getScriptmaps().get("s").get(0));
		// The used time comes from the summary's usedtime attribute, which is 1 here.
		assertEquals(1, opened.clogInfo.getSummary().getUsedtime());

		File html = new File(dir, "s.html");
		assertTrue(opened.saveAsHtml(html.getPath()));
		String page = Files.readString(html.toPath(), StandardCharsets.UTF_8);
		// The page is read back as UTF-8 and must declare that charset, so the non-ASCII object
		// name is kept in the report.
		assertTrue(page.contains("charset=UTF-8"), page);
		assertTrue(page.contains("<font color='green'>Successed</font>"), page);
		assertTrue(page.contains("ar.beginTime(\"菜单&File\");"), page);
		assertTrue(page.contains("<font color='green'>Passed</font>"), page);

		// the next script's log, not the one opened before
		File next = new File(dir, "t.bsh");
		Files.writeString(next.toPath(), "ar.sleep(1);\n");
		File nextLogd = new File(dir, "t.logd");
		// The loaded instance is reused: logged points it at t.bsh, so the saved file must name
		// script t and not s.
		assertTrue(logged(opened, next).saveToFile(nextLogd.getPath()));
		assertTrue(Files.readString(nextLogd.toPath()).contains("<Script name='t'>"));

		// a log file that cannot be read has no video to play
		Files.writeString(logd.toPath(), "<LogDescription>");
		LogInfoImpl broken = new LogInfoImpl();
		assertFalse(broken.loadFromFile(logd.getPath()));
		// A log that failed to load has no video, and playVideo is expected to return without
		// throwing.
		broken.playVideo();
	}

	/** The log of a run of the script: its summary and one record. */
	private static LogInfoImpl logged(LogInfoImpl log, File script) {
		log.setScriptFile(script.getPath());
		log.setSummary("<Summary start=\"2026-01-02 03:04:05\" over=\"2026-01-02 03:04:06\" usedtime=\"1\">Passed</Summary>");
		log.addLogRecord("<Record><LineNo>1</LineNo><Object>菜单&amp;File</Object><Detail>beginTime</Detail><Result>Successed</Result>"
				+ "<Time>2026-01-02 03:04:05</Time><Remark></Remark></Record>");
		return log;
	}
}
