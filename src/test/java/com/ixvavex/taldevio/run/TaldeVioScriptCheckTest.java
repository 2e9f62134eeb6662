package com.ixvavex.taldevio.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.util.RawExcelUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

/**
 * The lines the checkpoint dialogs insert, run as a script through BshUtil.run, as the program runs them.
 */
class TaldeVioScriptCheckTest {
	@TempDir
	Path dir;
	/**
	 * The temporary directory path with a trailing separator, passed to BshUtil.run together with
	 * the script name.
	 */
	private String project;

	@BeforeEach
	void strings() {
		// Loaded before each test because expected remarks are compared with messages from
		// StringManager.
		StringManager.loadXmlFile(System.getProperty("user.dir") + File.separator + "language" + File.separator + "en_US.xml");
		project = dir.toString() + File.separator;
	}

	/** Runs the script and returns "Result: Remark" of each logged step. */
	private List<String> run(String script) throws Exception {
		Files.write(dir.resolve("t.bsh"), script.getBytes(StandardCharsets.UTF_8));
		LogInfoImpl log = new LogInfoImpl();
		// The log is read as soon as this call returns, so the test relies on the run being
		// finished by then.
		BshUtil.run(project, "t.bsh", 0, null, log, false, false, false, 0, 0);
		List<String> steps = new ArrayList<String>();
		// clogInfo stays null when nothing was logged, and the result is then an empty list.
		if (log.clogInfo != null) {
			for (Record r : log.clogInfo.getLogs()) {
				steps.add(r.getResult() + ": " + r.getRemark());
			}
		}
		return steps;
	}

	private static String literal(String s) {
		// Values such as file paths and URLs go through this before they are placed between quotes
		// in a script line.
		return StringUtil.invisibleToBacklash_ForCompiler(s);
	}

	@Test
	void regexCheckpointMatchesTheWholeText() throws Exception {
		// After Java and script escaping, the second argument is the regex "a<b & \d+". It matches
		// all of "a<b & 12", while "abc" has no digits and fails.
		List<String> steps = run("ar.checkRegex(\"a<b & 12\", \"a<b & \\\\d+\");\nar.checkRegex(\"abc\", \"\\\\d+\");\n");
		assertEquals(2, steps.size());
		assertTrue(steps.get(0).startsWith("Successed"));
		assertTrue(steps.get(1).startsWith("Failed"));
	}

	@Test
	void excelCheckpointReadsColumnXRowY() throws Exception {
		String xls = dir.resolve("data.xls").toString();
		// A 2x2 sheet: column 1, row 0 holds "b", so expecting "b" passes and expecting "d" fails
		// with a remark that names the value found.
		RawExcelUtil.writeWholeToFile(new String[][] { { "a", "b" }, { "c", "d" } }, xls);
		List<String> steps = run("ar.checkExcelCell(\"" + literal(xls) + "\", 1, 0, \"b\");\n"
				+ "ar.checkExcelCell(\"" + literal(xls) + "\", 1, 0, \"d\");\n");
		// A passing Excel check logs an empty remark.
		assertEquals(List.of("Successed: "), steps.subList(0, 1));
		assertTrue(steps.get(1).startsWith("Failed") && steps.get(1).contains("found \"b\""), steps.get(1));
	}

	@Test
	void fileTextCheckpointReadsUnicodeFromLineAndColumn() throws Exception {
		Path txt = dir.resolve("a.txt");
		Files.write(txt, "\uFEFFfirst\r\nname: Zoë\r\n".getBytes(StandardCharsets.UTF_16LE));
		List<String> steps = run("ar.checkFileText(\"Unicode\", \"" + literal(txt.toString()) + "\", 2, 7, \"Zoë\");\n"
				+ "ar.checkFileText(\"Unicode\", \"" + literal(txt.toString()) + "\", 1, 1, \"second\");\n");
		assertEquals(2, steps.size());
		assertTrue(steps.get(0).startsWith("Successed"), steps.get(0));
		assertTrue(steps.get(1).startsWith("Failed"), steps.get(1));
	}

	@Test
	void databaseCheckpointOnPostgreSQL() throws Exception {
		// The host, port, name, user and password come from checks.db.* system properties; the
		// ports default to 5432 and 3306.
		databaseCheckpoint("PostgreSQL", "jdbc:postgresql://%s:%s/%s", System.getProperty("checks.db.pgport", "5432"));
	}

	@Test
	void databaseCheckpointOnMariaDB() throws Exception {
		// The MariaDB JDBC URL is used with the type name MySQL.
		databaseCheckpoint("MySQL", "jdbc:mariadb://%s:%s/%s", System.getProperty("checks.db.mariadbport", "3306"));
	}

	private void databaseCheckpoint(String type, String urlFormat, String port) throws Exception {
		String host = System.getProperty("checks.db.host");
		// With no host property set, the test is skipped instead of failing.
		Assumptions.assumeTrue(host != null, "no database host set (checks.db.host)");
		try (Socket s = new Socket()) {
			// A plain socket probe with a 2-second timeout checks that the server answers before
			// any checkpoint runs.
			s.connect(new InetSocketAddress(host, Integer.parseInt(port)), 2000);
		} catch (Exception e) {
			// CI starts the servers (.ci/run), so there they must answer
			if (System.getenv("CI") != null) {
				fail(type + " server not reachable: " + e);
			}
			// Outside CI, an unreachable server skips the test.
			Assumptions.abort(type + " server not reachable: " + e);
		}
		String url = String.format(urlFormat, host, port, System.getProperty("checks.db.name"));
		String args = String.format("\"%s\", \"%s\", \"%s\", \"%s\"", type, literal(url),
				literal(System.getProperty("checks.db.user")), literal(System.getProperty("checks.db.password")));
		// SELECT 6 * 7 gives 42: the first check passes, and the second expects 43 and fails with
		// a remark that names "42".
		List<String> steps = run("ar.checkDatabase(" + args + ", \"SELECT 6 * 7\", \"42\");\n"
				+ "ar.checkDatabase(" + args + ", \"SELECT 6 * 7\", \"43\");\n");
		assertEquals(2, steps.size());
		assertTrue(steps.get(0).startsWith("Successed"), steps.get(0));
		assertTrue(steps.get(1).startsWith("Failed") && steps.get(1).contains("found \"42\""), steps.get(1));
	}

	private void repository() throws Exception {
		// Writes t.xml next to t.bsh: a window Login that contains a control OK.
		Files.write(dir.resolve("t.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository><Element><FullName>Login</FullName>"
				+ "<ImageName></ImageName><Property key=\"name\" weight=\"100\">Login</Property><Element><FullName>OK</FullName>"
				+ "<ImageName>1</ImageName><Property key=\"name\" weight=\"100\">OK</Property></Element></Element></ObjectRepository>")
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void desktopObjectsTheEngineDoesNotFindFail() throws Exception {
		repository();
		// Login and OK exist in the repository but are not on the screen, so the first four lines
		// fail with the not-found message.
		List<String> steps = run("ar.window(\"Login\").checkProperty(\"OK\", \"name\", \"OK\");\n"
				+ "ar.window(\"Login\").checkRectText(\"Login\", 0, 0, 10, 10, \"x\");\n"
				+ "ar.window(\"Login\").clickControl(\"OK\");\n"
				+ "ar.checkMessageBox(\"Login\", \"Saved\");\n"
				+ "ar.window(\"Nope\").setValue(\"OK\", \"v\");\n");
		String notFound = StringManager.getSringById("TestScript.object not found");
		// the last line's setValue finds no current window: that failure is counted, not logged (transferControlToString)
		assertEquals(5, steps.size(), steps.toString());
		for (int i = 0; i < 4; i++) {
			assertTrue(steps.get(i).startsWith("Failed") && steps.get(i).endsWith(notFound), steps.get(i));
		}
		// The fifth record comes from window("Nope"), a name that t.xml does not contain.
		assertTrue(steps.get(4).endsWith(StringManager.getSringById("TestScript.object not in repository")), steps.get(4));
	}

	@Test
	void renamePassReportsEachObjectNameWithAPatternThatFindsIt() throws Exception {
		repository();
		// The second line has spaces around the parentheses, so each reported pattern must still
		// find the call in that form.
		String script = "ar.window(\"Login\").checkProperty(\"OK\", \"name\", \"OK\");\nar.window ( \"Login\" ).clickControl(\"OK\");\n";
		Files.write(dir.resolve("t.bsh"), script.getBytes(StandardCharsets.UTF_8));
		HashMap<String, String> found = new HashMap<String, String>();
		// runPass passes a format pattern and an object name; the map is keyed by the pattern
		// filled in with the name, so repeated pairs collapse into one entry, and three distinct
		// entries are expected.
		BshUtil.runPass(project, "t.bsh", (regex, name) -> found.put(String.format(regex, name), name));
		assertEquals(3, found.size(), found.toString());
		for (String regex : found.keySet()) {
			assertTrue(Pattern.compile(regex).matcher(script).find(), regex);
		}
	}
}
