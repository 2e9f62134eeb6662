/*
 * Debugs scripts from the Debug menu in one main frame and workspace shared by all tests. Each
 * test opens a script, clicks StartDebug, and moves on with StepOver, StepInto, StepReturn, Resume
 * or StopDebug, clicked by id. At each pause waitFor checks which script is shown and which
 * 1-based line is selected. watch and output read the watch table and the output text on the event
 * thread. waitForEnd waits for Manager_Config.runningAR to clear and for the menu items to switch
 * back.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.ixvavex.taldevio.Dialogs.findAll;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

/** Debugging a script from the Debug menu: the selected line, the watch tab, stepping and stopping. */
class ActionMenuItem_StartDebugTest {

	@TempDir
	static Path ws;
	static MainFrame mf;

	@BeforeAll
	static void start() throws Exception {
		// The project folder "p" exists before start, and sub.bsh is later written there for
		// calls.bsh to call.
		Files.createDirectories(ws.resolve("p"));
		mf = TestProgram.start(ws.toFile());
	}

	@Test
	void stepsThroughThreeLinesShowingTheVariables() throws Exception {
		debug("three.bsh", "int a = 1;\nint b = a + 1;\nprint(\"b=\" + b);\n");
		waitFor("three.bsh", 1);
		assertFalse(watch().containsKey("a"));
		click("StepOver");
		waitFor("three.bsh", 2);
		assertEquals("1", watch().get("a"));
		click("StepOver");
		waitFor("three.bsh", 3);
		assertEquals(List.of("1", "2"), List.of(watch().get("a"), watch().get("b")));
		click("StepOver");
		waitForEnd();
		assertTrue(output().contains("b=2"));
		// Once the run ends the watch table is empty again.
		assertTrue(watch().isEmpty());
	}

	@Test
	void stepOverPassesACalledScriptStepIntoEntersIt() throws Exception {
		Files.writeString(ws.resolve("p/sub.bsh"), "int s = 5;\ns = 6;\n");
		debug("calls.bsh", "ar.callScript(\"sub.bsh\");\nar.callScript(\"sub.bsh\");\nint done = 1;\nprint(\"done\");\n");
		waitFor("calls.bsh", 1);
		click("StepOver");
		waitFor("calls.bsh", 2);
		click("StepInto");
		waitFor("sub.bsh", 1);
		click("StepInto");
		waitFor("sub.bsh", 2);
		assertEquals("5", watch().get("s"));
		click("StepReturn");
		waitFor("calls.bsh", 3);
		assertFalse(watch().containsKey("s"));
		click("Resume");
		waitForEnd();
		assertTrue(output().contains("done"));
	}

	@Test
	void stopDebugEndsTheRun() throws Exception {
		debug("stop.bsh", "int a = 1;\nprint(\"not reached\");\n");
		waitFor("stop.bsh", 1);
		click("StopDebug");
		waitForEnd();
		assertFalse(output().contains("not reached"));
		assertTrue(output().contains(StringManager.getSringById("running stopped")));
	}

	/** Only lines that start a statement pause; the others run unchanged. */
	@Test
	void pausesOnStatementLinesOnly() throws Exception {
		debug("rules.bsh", "int a = 1;\nif (a == 1) {\n\ta = 2;\n} else {\n\ta = 3;\n}\nprint(\"sum \" + (a +\n\t1));\nint[] xs = {\n\t1, 2\n};\n");
		List<Integer> lines = new ArrayList<Integer>();
		// Every expected pause is waited for, recorded and stepped past with StepInto; a pause on
		// any other line makes waitFor fail.
		for (int line : new int[] { 1, 2, 3, 7, 9 }) {
			waitFor("rules.bsh", line);
			lines.add(line);
			click("StepInto");
		}
		waitForEnd();
		assertEquals(List.of(1, 2, 3, 7, 9), lines);
		assertTrue(output().contains("sum 3"));
	}

	private static void debug(String script, String text) throws Exception {
		TestProgram.open(ws.toFile(), script, text);
		click("StartDebug");
	}

	private static void click(String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Dialogs.item(id).doClick());
	}

	/** Waits until the editor shows the script with the given line (from 1) selected. */
	private static void waitFor(String script, int line) throws Exception {
		// The state is read as "script:line:selected", with the line taken from the element index
		// of the selection start plus 1.
		String[] at = new String[1];
		// Up to 200 polls of 50 ms, about 10 seconds, and the last assertEquals shows the state
		// seen last.
		for (int i = 0; i < 200; i++) {
			SwingUtilities.invokeAndWait(() -> {
				NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
				int n = ntp.getDocument().getDefaultRootElement().getElementIndex(ntp.getSelectionStart()) + 1;
				at[0] = OpenScriptPane.getScriptOfSelected() + ":" + n + ":" + (ntp.getSelectedText() != null);
			});
			// A real selection is required, so a caret that merely sits on the line does not
			// count.
			if (at[0].equals(script + ":" + line + ":true"))
				return;
			Thread.sleep(50);
		}
		assertEquals(script + ":" + line + ":true", at[0]);
	}

	private static void waitForEnd() throws Exception {
		for (int i = 0; i < 200 && Manager_Config.runningAR != null; i++)
			Thread.sleep(50);
		// An empty invokeAndWait lets the events already queued on the event thread run before the
		// menu items are checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(null, Manager_Config.runningAR);
		assertTrue(Manager_MenuItem.getItemById("StartDebug").iterator().next().isEnabled());
		assertFalse(Manager_MenuItem.getItemById("StepOver").iterator().next().isEnabled());
	}

	private static Map<String, String> watch() throws Exception {
		Map<String, String> vars = new TreeMap<String, String>();
		SwingUtilities.invokeAndWait(() -> {
			// The first JTable in the frame is taken as the watch table, with names in column 0
			// and values in column 1; the TreeMap sorts them by name.
			JTable table = findAll(mf.getContentPane(), JTable.class).get(0);
			for (int r = 0; r < table.getRowCount(); r++)
				vars.put((String) table.getValueAt(r, 0), (String) table.getValueAt(r, 1));
		});
		return vars;
	}

	private static String output() throws Exception {
		String[] text = new String[1];
		// The first JTextArea in the frame is taken as the output pane.
		SwingUtilities.invokeAndWait(() -> text[0] = findAll(mf.getContentPane(), JTextArea.class).get(0).getText());
		return text[0];
	}
}
