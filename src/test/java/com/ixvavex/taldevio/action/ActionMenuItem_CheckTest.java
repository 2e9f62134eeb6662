package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.ParameterSource;

/**
 * The insert dialogs with a script open in the main window: the line they insert, saved and run as the program runs it.
 */
class ActionMenuItem_CheckTest {
	@TempDir
	File workspace;
	private File project;
	// the main window and its open scripts outlive a test: each test opens a script of its own
	private static int tests = 0;

	@BeforeEach
	void open() throws Exception {
		TestProgram.start(workspace);
		project = new File(workspace, "P" + (++tests));
		project.mkdirs();
		Files.write(new File(project, "t.bsh").toPath(), "\n".getBytes(StandardCharsets.UTF_8));
	}

	private void openScript() throws Exception {
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.addScript(project.getName(), "t.bsh"));
	}

	/** Runs the action, filling the dialog's text fields with the values and answering OK; returns the script text. */
	private String insert(ActionListener action, String... values) throws Exception {
		Dialogs answer = Dialogs.okAll(new ArrayDeque<String>(List.of(values)));
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SwingUtilities.invokeAndWait(() -> action.actionPerformed(null)));
		answer.stop();
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = OpenScriptPane.getNumberTextPaneOfSelected(true).getText());
		return text[0];
	}

	/** Saves the script and runs it; returns the Result of each logged step. */
	private List<String> saveAndRun() throws Exception {
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.saveCurrentScript());
		LogInfoImpl log = new LogInfoImpl();
		BshUtil.run(project.getPath() + File.separator, "t.bsh", 0, null, log, false, false, false, 0, 0);
		List<String> steps = new ArrayList<String>();
		if (log.clogInfo != null) {
			for (Record r : log.clogInfo.getLogs()) {
				steps.add(r.getResult());
			}
		}
		return steps;
	}

	@Test
	void regexCheckpointInsertedByItsDialogRuns() throws Exception {
		openScript();
		String text = insert(new ActionMenuItem_CheckRegex(), "abc123", "[a-z]+\\d+");
		assertTrue(text.startsWith("ar.checkRegex(\"abc123\", \"[a-z]+\\\\d+\");\n"), text);
		assertEquals(List.of("Successed"), saveAndRun());
	}

	@Test
	void messageBoxCheckpointIsInsertedWhenTheObjectRepositoryIsEmpty() throws Exception {
		openScript();
		String text = insert(new ActionMenuItem_CheckMessageBox(), "Saved");
		assertTrue(text.startsWith("ar.checkMessageBox(\"\", \"Saved\");\n"), text);
	}

	@Test
	void loopOverTheProjectsTableRunsOncePerChosenColumn() throws Exception {
		LinkedList<ParameterData> sets = new LinkedList<ParameterData>();
		for (String user : new String[] { "ann", "bob", "cy" }) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user", user);
			sets.add(new ParameterData(map));
		}
		new ParameterSource(new File(project, "t.xls").getPath()).putParameterDataList(sets);
		openScript();
		// the table loads on a thread of its own
		for (int i = 0; i < 50 && tableColumns() < 3; i++) {
			Thread.sleep(100);
		}
		String text = insert(new ActionMenuItem_LoopParameterTable(), "1", "3");
		// the loop body is the user's: one check per data set
		String script = text.replace("\n\t\n}", "\n\tar.checkRegex(ar.parameterData.getFrom(\"user\"), \"bob|cy\");\n}");
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.getNumberTextPaneOfSelected(true).setText(script));
		assertEquals(List.of("Successed", "Successed"), saveAndRun());
	}

	private int tableColumns() throws Exception {
		int[] n = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			LinkedList<LinkedList<String>> table = ((com.ixvavex.taldevio.gui.BreakpointsTextPane) OpenScriptPane
					.getNumberTextPaneOfSelected(true)).getTable();
			n[0] = com.ixvavex.util.ParameterExcelUtil.countValidColumn(table);
		});
		return n[0];
	}
}
