/*
 * Runs an opened script from a chosen line through the CurrentRun menu item, then reads the
 * script's .logd file back to check its records and summary. runFrom moves the caret and clicks
 * the item on the Swing event thread, then joins the run thread that Manager_Config.runningAR
 * holds. The test runs twice against the same a.logd path, so each read sees only the newest run.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.CurrentLogInfo;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.xml.bean.JDomParseXml;

class ActionMenuItem_CurrentRunTest {

	/** Clicks Run > run from the current line with the caret on the given line; returns the log written. */
	private static CurrentLogInfo runFrom(int line, File logd) throws Exception {
		// The caret goes to the start offset of root element line, which is 0-based, so 1 is the
		// second line of the script.
		SwingUtilities.invokeAndWait(() -> {
			OpenScriptPane.getNumberTextPaneOfSelected(false).setCaretPosition(
					OpenScriptPane.getNumberTextPaneOfSelected(false).getDocument().getDefaultRootElement().getElement(line).getStartOffset());
			Dialogs.item("CurrentRun").doClick();
		});
		Thread run = Manager_Config.runningAR;
		// join gives up after 60 seconds without failing, so a run that is still going shows up
		// only in the log that is read next.
		run.join(60000);
		return new JDomParseXml().jdomLoaderLogd(logd.getPath());
	}

	@Test
	void aRunFromTheCaretLogsItsStepsAndResult(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		File project = TestProgram.script(workspace, "bad.bsh", "throw new Exception(\"broken\");\n");
		PrintStream out = System.out;
		TestProgram.open(workspace, "a.bsh", "ar.callScript(\"bad.bsh\");\nCalendar.getInstance();\nar.beginTime(\"t<1>&\");\n");
		File logd = new File(project, "a.logd");

		CurrentLogInfo passed = runFrom(1, logd);
		List<Record> records = passed.getLogs();
		assertEquals(1, records.size());
		assertEquals(3, records.get(0).getLineNo());
		assertEquals("'t<1>&'", records.get(0).getObj());
		assertEquals("Successed", records.get(0).getResult());
		assertEquals("Passed", passed.getSummary().getContext());
		// The run must give System.out back as the same stream it found.
		assertSame(out, System.out);

		// From index 0 the callScript of bad.bsh runs first and throws, giving 2 records. The
		// first is the failed callScript, and the summary turns Failed.
		CurrentLogInfo failed = runFrom(0, logd);
		assertEquals(2, failed.getLogs().size());
		assertEquals("callScript", failed.getLogs().get(0).getDetail());
		assertEquals("Failed", failed.getLogs().get(0).getResult());
		assertEquals("Failed", failed.getSummary().getContext());
	}
}
