/*
 * Drives the Edit and File menus, the Close items, code completion and the Output pane's popup on
 * a frame shown once for every test. Before each test every tab is closed with its changed flag
 * cleared, so no save prompt appears. open writes a script into a project folder and puts it in
 * the tree, returning the selected editor. Menu items are clicked by resource id through
 * Dialogs.click inside Dialogs.answer, whose extra arguments answer the dialogs that appear and
 * whose result lists their messages. Clipboard and keyboard effects come later, so they are polled
 * with until after focus has given the component the keyboard through a real Robot click.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.Dialogs.answer;
import static com.ixvavex.taldevio.Dialogs.button;
import static com.ixvavex.taldevio.Dialogs.click;
import static com.ixvavex.taldevio.Dialogs.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

/** The Edit menu, Save, Save As, the Close jobs, code completion and the Output pane, on opened scripts. */
class EditJobsTest {

	@TempDir
	static File ws;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = TestProgram.show(ws);
	}

	@BeforeEach
	void closeTabs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// clearChanged comes before each close so that an edited script closes without asking;
			// the loop runs until no tab is left.
			while (OpenScriptPane.getTabbedPane().getTabCount() > 0) {
				OpenScriptPane.getNumberTextPaneOfSelected(false).clearChanged();
				OpenScriptPane.close();
			}
		});
	}

	/**
	 * Looks up a text by its resource id, so messages and button labels are compared in whatever
	 * language is loaded.
	 */
	static String s(String id) {
		return StringManager.getSringById(id);
	}

	/** Opens a new script of the project (added to the tree when new) holding this text. */
	static NumberTextPane open(String project, String script, String text) throws Exception {
		new File(ws, project).mkdir();
		Files.writeString(new File(ws, project + "/" + script).toPath(), text);
		// The project is added only when it is not yet in the workspace list, so a second script
		// of the same project joins it.
		answer(() -> {
			if (!ProjectTree.getProjectListInWorkspace().contains(project))
				ProjectTree.addProject(project);
			ProjectTree.addScript(script);
		});
		return OpenScriptPane.getNumberTextPaneOfSelected(false);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * A trailing "*" on the selected tab's title marks unsaved changes, as the save test shows.
	 */
	static String title() {
		return OpenScriptPane.getTabbedPane().getTitleAt(OpenScriptPane.getTabbedPane().getSelectedIndex());
	}

	/** Waits until the condition holds, as for the keys the Robot sends. */
	static void until(Callable<Boolean> condition) throws Exception {
		// Up to 50 polls of 100 ms, about 5 seconds; the condition is called once more inside the
		// assert so a failure is reported.
		for (int i = 0; i < 50 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	/** Clicks into the component with the Robot, so that it gets the keyboard. */
	static void focus(Component c) throws Exception {
		// The click lands 10 pixels right and 5 pixels down from the component's top-left corner
		// on screen, so the component must be showing.
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + 10, p.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		until(c::isFocusOwner);
	}

	static String clipboard() throws Exception {
		// getData throws UnsupportedFlavorException when the clipboard holds no text.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void saveWritesTheScriptAndTakesTheStarOffTheTab() throws Exception {
		NumberTextPane pane = open("sv", "s.bsh", "sleep(1);");
		assertEquals("s.bsh", title());
		// The caret sits at 0, so the insert goes before the existing text, giving "//
		// wait\nsleep(1);".
		edt(() -> pane.replaceSelection("// wait\n"));
		assertEquals("s.bsh*", title());
		answer(() -> click("MainFrame.Menubar.File", "MainFrame.Menubar.File.Save"));
		assertEquals("// wait\nsleep(1);", Files.readString(new File(ws, "sv/s.bsh").toPath()));
		assertEquals("s.bsh", title());
	}

	@Test
	void saveAsTakesTheObjectRepositoryFromTheScriptsOwnProject() throws Exception {
		open("sa1", "s.bsh", "sleep(1);");
		Files.writeString(new File(ws, "sa1/s.xml").toPath(), "<ObjectRepository/>");
		new File(ws, "sa2").mkdir();
		edt(() -> ProjectTree.addProject("sa2"));
		// Save As is answered with "t" and writes into sa2, the project added last, while t.xml is
		// copied from sa1/s.xml, the script's own project. A t.xls is made beside them, and the
		// editor then shows sa2/t.bsh.
		answer(() -> click("MainFrame.Menubar.File", "MainFrame.Menubar.File.SaveAs"), "t");
		assertEquals("sleep(1);", Files.readString(new File(ws, "sa2/t.bsh").toPath()));
		assertEquals("<ObjectRepository/>", Files.readString(new File(ws, "sa2/t.xml").toPath()));
		assertTrue(new File(ws, "sa2/t.xls").isFile());
		assertEquals("sa2/t.bsh", OpenScriptPane.getProjectOfSelected() + "/" + OpenScriptPane.getScriptOfSelected());
	}

	@Test
	void closeCloseOthersAndCloseAllAskOnlyForUnsavedScripts() throws Exception {
		open("cl", "a.bsh", "");
		NumberTextPane b = open("cl", "b.bsh", "");
		open("cl", "c.bsh", "");
		open("cl", "d.bsh", "");
		// Only b has unsaved text. Close shuts the selected d without a question, leaving a, b and
		// c.
		edt(() -> b.replaceSelection("x"));
		answer(() -> click("MainFrame.Menubar.File", "MainFrame.Menubar.File.Close"));
		assertEquals(3, OpenScriptPane.getTabbedPane().getTabCount());
		edt(() -> OpenScriptPane.setSelectedIndex(0));
		// With a selected, CloseOthers closes c quietly and asks once, for b; the null answer
		// keeps b, so two tabs stay.
		Dialogs d = answer(() -> new ActionMenuItem_CloseOthers().actionPerformed(null), (Object) null);
		assertEquals(List.of(s("script not saved, sure to close")), d.messages);
		assertEquals(2, OpenScriptPane.getTabbedPane().getTabCount());
		// Answering 0 to the question for b lets CloseAll close every tab.
		answer(() -> click("MainFrame.Menubar.File", "MainFrame.Menubar.File.CloseAll"), 0);
		assertEquals(0, OpenScriptPane.getTabbedPane().getTabCount());
	}

	@Test
	void undoRedoCutCopyPaste() throws Exception {
		NumberTextPane pane = open("ed", "e.bsh", "");
		edt(() -> pane.replaceSelection("sleep(1);"));
		// Undo removes the whole inserted text and Redo puts it back.
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Undo"));
		assertEquals("", pane.getText());
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Redo"));
		assertEquals("sleep(1);", pane.getText());

		focus(pane);
		edt(() -> pane.select(0, 5));
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Copy"));
		until(() -> "sleep".equals(clipboard()));
		// Offset 9 is the end of "sleep(1);", so the paste appends "sleep".
		edt(() -> pane.setCaretPosition(9));
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Paste"));
		until(() -> "sleep(1);sleep".equals(pane.getText()));
		// Cutting the first 9 characters leaves "sleep" in the editor and "sleep(1);" on the
		// clipboard.
		edt(() -> pane.select(0, 9));
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.Cut"));
		until(() -> "sleep".equals(pane.getText()) && "sleep(1);".equals(clipboard()));
	}

	@Test
	void findReplaceThenFindNextWithItsSettings() throws Exception {
		NumberTextPane pane = open("fr", "f.bsh", "sleep(1);\nsleep(2);");
		// The first text field takes the search text and the second the replacement; Replace All
		// runs, and the dialog is hidden rather than closed.
		Consumer<JDialog> replaceAll = d -> {
			List<JTextField> fields = findAll(d.getContentPane(), JTextField.class);
			fields.get(0).setText("sleep");
			fields.get(1).setText("pause");
			button(d.getContentPane(), s("DlgFindReplace.Button.ReplaceAll")).doClick();
			d.setVisible(false);
		};
		// After the dialog consumer, the answer 0 dismisses the "replace all finished" message.
		Dialogs d = answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.FindReplace"), replaceAll, 0);
		assertEquals(List.of(s("replace all finished")), d.messages);
		assertEquals("pause(1);\npause(2);", pane.getText());

		edt(() -> {
			pane.setText("pause(1);\nsleep(2);");
			pane.setCaretPosition(0);
		});
		// Find Next keeps the search text "sleep" from the dialog; from offset 0 it selects the
		// match at 10, right after the 10 characters of "pause(1);\n".
		answer(() -> click("MainFrame.Menubar.Edit", "MainFrame.Menubar.Edit.FindNext"));
		assertEquals(10, pane.getSelectionStart());
		assertEquals("sleep", pane.getSelectedText());
	}

	@Test
	void completionAfterMrOffersTheScriptMethods() throws Exception {
		NumberTextPane pane = open("cp", "c.bsh", "");
		edt(() -> {
			pane.replaceSelection("mr.");
			// Key-released events for '.', 'p' and Enter go straight to the editor. The text ends
			// as "mr.sleep(long)", the completion entry with its parameter type in place of the
			// typed "sleep".
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_PERIOD, '.'));
			pane.replaceSelection("sleep");
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_P, 'p'));
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals("mr.sleep(long)", pane.getText());
	}

	@Test
	void outputPaneCopiesAndClears() throws Exception {
		edt(() -> frame.setTextToOutput("run finished"));
		// The output area is found by the text just set, not by its place among the frame's text
		// areas.
		JTextArea output = findAll(frame.getContentPane(), JTextArea.class).stream()
				.filter(a -> a.getText().equals("run finished")).findFirst().get();
		focus(output);
		edt(output::selectAll);
		// The popup item's label ends in three spaces and "Ctrl-C", and the whole label must
		// match.
		answer(() -> Dialogs.popup(output, 5, 5, s("Output.Popupmenu.Copy") + "   Ctrl-C"));
		until(() -> "run finished".equals(clipboard()));
		answer(() -> Dialogs.popup(output, 5, 5, s("Output.Popupmenu.Clear")));
		assertEquals("", output.getText());
	}
}
