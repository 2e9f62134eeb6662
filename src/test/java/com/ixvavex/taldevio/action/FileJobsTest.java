/*
 * Tests the File menu and the Project Explorer popup on a frame shown once, over a workspace
 * shared by every test. project makes a folder with files and adds it and its scripts to the tree.
 * node walks the tree by names, doubleClick and popup drive the tree with mouse events, and
 * newProject fills the New Project dialog. Each action runs inside Dialogs.answer with the answers
 * the dialogs need. The tests then check the files on disk, the tree, the tab titles and the
 * messages shown.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.Dialogs.answer;
import static com.ixvavex.taldevio.Dialogs.button;
import static com.ixvavex.taldevio.Dialogs.click;
import static com.ixvavex.taldevio.Dialogs.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.StringManager;

/** The File menu and the Project Explorer's popup, as the main window joins them. */
class FileJobsTest {

	@TempDir
	static File ws;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = TestProgram.show(ws);
	}

	static String s(String id) {
		return StringManager.getSringById(id);
	}

	/** A project folder holding these files, in the tree. */
	static void project(String name, String... files) throws Exception {
		new File(ws, name).mkdir();
		// A .xls file is a copy of ParameterSource.xls from the working directory, and every other
		// name, even s.img, becomes a file holding "sleep(1);".
		for (String f : files)
			if (f.endsWith(".xls"))
				Files.copy(new File("ParameterSource.xls").toPath(), new File(ws, name + "/" + f).toPath());
			else
				Files.writeString(new File(ws, name + "/" + f).toPath(), "sleep(1);");
		SwingUtilities.invokeAndWait(() -> {
			ProjectTree.addProject(name);
			LinkedList<String> scripts = new LinkedList<String>();
			// Only .bsh names go into the tree as scripts.
			for (String f : files)
				if (f.endsWith(".bsh"))
					scripts.add(f);
			ProjectTree.addScriptList(scripts);
		});
	}

	static DefaultMutableTreeNode node(String... path) {
		TreeNode n = (TreeNode) ProjectTree.getTree().getModel().getRoot();
		// Each name is matched among the children of the node reached so far, and an unmatched
		// name leaves n in place. For example node("open", "a.bsh") goes root, open, a.bsh, and
		// only the last name is checked at the end.
		for (String name : path)
			for (int i = 0; i < n.getChildCount(); i++)
				if (n.getChildAt(i).toString().equals(name)) {
					n = n.getChildAt(i);
					break;
				}
		assertEquals(path[path.length - 1], n.toString());
		return (DefaultMutableTreeNode) n;
	}

	static void doubleClick(DefaultMutableTreeNode n) {
		Rectangle r = ProjectTree.getTree().getPathBounds(new TreePath(n.getPath()));
		// Only a MOUSE_PRESSED event is sent, with click count 2, 2 pixels inside the node's
		// bounds.
		ProjectTree.getTree().dispatchEvent(new MouseEvent(ProjectTree.getTree(), MouseEvent.MOUSE_PRESSED, 0, 0,
				r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
	}

	/** Right-clicks a tree node and picks an item of its popup. */
	static void popup(DefaultMutableTreeNode n, String itemId) {
		TreePath path = new TreePath(n.getPath());
		// The path is scrolled into view before its bounds are taken for the right-click point.
		ProjectTree.getTree().scrollPathToVisible(path);
		Rectangle r = ProjectTree.getTree().getPathBounds(path);
		Dialogs.popup(ProjectTree.getTree(), r.x + 2, r.y + 2, s(itemId));
	}

	/**
	 * Every tab title is followed by a space, so no tabs gives "" and two give "a.bsh b.bsh ".
	 */
	static String tabs() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < OpenScriptPane.getTabbedPane().getTabCount(); i++)
			b.append(OpenScriptPane.getTabbedPane().getTitleAt(i)).append(' ');
		return b.toString();
	}

	/**
	 * The name goes in the first field. When program values are given, the second radio button is
	 * picked and the following fields take them in order: program, parameters, path. The default
	 * button confirms.
	 */
	static Consumer<JDialog> newProject(String name, String... program) {
		return d -> {
			List<JTextField> fields = findAll(d.getContentPane(), JTextField.class);
			fields.get(0).setText(name);
			if (program.length > 0) {
				findAll(d.getContentPane(), JRadioButton.class).get(1).doClick();
				for (int i = 0; i < program.length; i++)
					fields.get(i + 1).setText(program[i]);
			}
			d.getRootPane().getDefaultButton().doClick();
		};
	}

	@Test
	void newProjectMakesTheFolderWithEitherRange() {
		answer(() -> click("MainFrame.Menubar.File.New", "MainFrame.Menubar.File.New.Project"), newProject("all"));
		answer(() -> click("MainFrame.Menubar.File.New", "MainFrame.Menubar.File.New.Project"), newProject("calc", "calc", "-x", "/opt/calc"));
		assertTrue(new File(ws, "all").isDirectory() && new File(ws, "calc").isDirectory());
		// With no program values the project keeps the range that isRangeAll reports as true.
		assertTrue(((ProjectTree.ProjectTreeNode) node("all")).isRangeAll());
		// GetProject gives the current project, which is calc, the one made last.
		ProjectTree.ProjectTreeNode calc = ProjectTree.GetProject();
		assertEquals("calc", calc.toString());
		assertFalse(calc.isRangeAll());
		assertEquals(List.of("calc", "-x", "/opt/calc"),
				List.of(calc.getProgram(), calc.getProgramParam(), calc.getProgramPath()));
	}

	@Test
	void newScriptRefusesKeywordsAndBadNamesThenCreatesAndOpensIt() throws Exception {
		project("ns");
		// Answers in order: "while" is refused as a keyword, 0 dismisses that message, "1abc"
		// breaks the script name rule, 0 dismisses again, and "login" is taken. The result is the
		// five messages checked next.
		Dialogs d = answer(() -> click("MainFrame.Menubar.File.New", "MainFrame.Menubar.File.New.Script"), "while", 0, "1abc", 0, "login");
		String ask = s("enter script name");
		assertEquals(List.of(ask, s("can not input a keyword"), ask, s("input not match script rule"), ask), d.messages);
		assertTrue(new File(ws, "ns/login.bsh").isFile());
		// The new script's .xls is a copy of ParameterSource.xls, compared by length.
		assertEquals(new File("ParameterSource.xls").length(), new File(ws, "ns/login.xls").length());
		assertEquals(List.of("login.bsh"), ProjectTree.getScriptListInCurrentProject());
		assertEquals("ns/login.bsh", OpenScriptPane.getProjectOfSelected() + "/" + OpenScriptPane.getScriptOfSelected());
	}

	@Test
	void importOffersOnlyWhatIsNotInTheTree() throws Exception {
		File imp = new File(ws, "imp");
		imp.mkdir();
		Files.writeString(new File(imp, "a.bsh").toPath(), "sleep(1);");
		new File(imp, "run_bsh").createNewFile();
		project("known");
		// The import offers the workspace folders not yet in the tree, so imp is listed and known
		// is not. From imp only a.bsh becomes a script, not run_bsh.
		Dialogs d = answer(() -> click("MainFrame.Menubar.File.Import", "MainFrame.Menubar.File.Import.Project"), "imp");
		assertTrue(d.messages.get(0).contains("imp") && !d.messages.get(0).contains("known"), d.messages.get(0));
		assertEquals(List.of("a.bsh"), ProjectTree.getScriptListInCurrentProject());

		Files.writeString(new File(imp, "b.bsh").toPath(), "sleep(2);");
		// The script import lists in brackets only the script not yet in the tree, here [b.bsh].
		d = answer(() -> click("MainFrame.Menubar.File.Import", "MainFrame.Menubar.File.Import.Script"), "b.bsh");
		assertEquals(List.of(s("script name") + " [b.bsh]"), d.messages);
		assertEquals(List.of("a.bsh", "b.bsh"), ProjectTree.getScriptListInCurrentProject());
		assertEquals("b.bsh", OpenScriptPane.getScriptOfSelected());
	}

	@Test
	void scriptsOpenFromTheTreeFromRecentFilesAndAtTheNextStart() throws Exception {
		project("open", "a.bsh", "b.bsh");
		answer(() -> doubleClick(node("open", "a.bsh")));
		answer(() -> doubleClick(node("open", "b.bsh")));
		assertEquals("b.bsh", OpenScriptPane.getScriptOfSelected());
		answer(() -> click("MainFrame.Menubar.File.Close"));
		// The recent-file entry's label is the full path, WorkspacePath plus open, a separator and
		// b.bsh; WorkspacePath already ends in a separator.
		answer(() -> button(frame.getJMenuBar(),
				Manager_Config.getString("WorkspacePath") + "open" + File.separator + "b.bsh").doClick());
		assertEquals("b.bsh", OpenScriptPane.getScriptOfSelected());

		// what Exit saves and the next start reads
		answer(() -> {
			OpenScriptPane.writeToFile();
			ProjectTree.writeToFile();
			OpenScriptPane.closeAll();
			ProjectTree.removeAllProject();
		});
		assertEquals("", tabs());
		answer(() -> {
			ProjectTree.readFromFile();
			OpenScriptPane.readFromFile();
		});
		// Tabs saved by earlier tests on the shared workspace may come back too, so only the end
		// of the list is checked.
		assertTrue(tabs().endsWith("a.bsh b.bsh "), tabs());
		assertEquals("open/b.bsh", OpenScriptPane.getProjectOfSelected() + "/" + OpenScriptPane.getScriptOfSelected());
	}

	@Test
	void scriptsAndProjectsAreRenamedRemovedAndDeleted() throws Exception {
		// The files that follow a script when it is renamed, one per extension.
		String[] set = { ".bsh", ".xls", ".xml", ".cap", ".img" };
		project("ren", "s.bsh", "s.xls", "s.xml", "s.cap", "s.img", "t.bsh");
		new File(ws, "ren/s.log/old").mkdirs();
		answer(() -> OpenScriptPane.addScript("ren", "s.bsh"));

		answer(() -> popup(node("ren", "s.bsh"), "ProjectTree.Popupmenu.Rename"), "s2");
		for (String ext : set)
			assertTrue(new File(ws, "ren/s2" + ext).exists(), ext);
		assertTrue(tabs().contains("s2.bsh"), tabs());
		// Remove takes t.bsh out of the tree but leaves its file.
		answer(() -> popup(node("ren", "t.bsh"), "ProjectTree.Popupmenu.Remove"));
		assertTrue(new File(ws, "ren/t.bsh").exists());
		// Delete, confirmed with 0, removes every s2 file, the tree entry and the open tab.
		answer(() -> popup(node("ren", "s2.bsh"), "ProjectTree.Popupmenu.Delete"), 0);
		assertEquals(0, new File(ws, "ren").list((dir, n) -> n.startsWith("s2")).length);
		assertEquals(List.of(), ProjectTree.getScriptListInCurrentProject());
		assertFalse(tabs().contains("s2.bsh"), tabs());

		// Renaming a project renames its folder, and the files inside stay.
		answer(() -> popup(node("ren"), "ProjectTree.Popupmenu.Rename"), "ren2");
		assertTrue(new File(ws, "ren2/t.bsh").exists());
		// Removing a project keeps its folder, while deleting one removes the folder as well.
		answer(() -> popup(node("ren2"), "ProjectTree.Popupmenu.Remove"));
		assertFalse(ProjectTree.getProjectListInWorkspace().contains("ren2"));
		assertTrue(new File(ws, "ren2").isDirectory());
		project("gone", "g.bsh");
		answer(() -> popup(node("gone"), "ProjectTree.Popupmenu.Delete"), 0);
		assertFalse(new File(ws, "gone").exists() || ProjectTree.getProjectListInWorkspace().contains("gone"));
	}

	@Test
	void changeWorkspaceSwitchesTreeAndTabs(@TempDir File other) throws Exception {
		project("cw", "c.bsh");
		answer(() -> OpenScriptPane.addScript("cw", "c.bsh"));
		// Answering the workspace change with the other folder stores its path with a trailing
		// separator and shows it at the end of the frame title. The new workspace has no projects
		// and no tabs, and switching back restores the tree and the cw/c.bsh tab.
		answer(() -> click("MainFrame.Menubar.File.ChangeWorkspace"), other);
		assertEquals(other.getPath() + File.separator, Manager_Config.getString("WorkspacePath"));
		assertTrue(frame.getTitle().endsWith(other.getPath() + File.separator));
		assertEquals(List.of(), ProjectTree.getProjectListInWorkspace());
		assertEquals("", tabs());
		answer(() -> click("MainFrame.Menubar.File.ChangeWorkspace"), ws);
		assertTrue(ProjectTree.getProjectListInWorkspace().contains("cw"));
		assertEquals("cw/c.bsh", OpenScriptPane.getProjectOfSelected() + "/" + OpenScriptPane.getScriptOfSelected());
	}

	@Test
	void exitSavesLayoutSettingsTreeAndTabs(@TempDir File home) throws Exception {
		File config = new File(home, "Config.cfg");
		// ConfigFile points into the test's home folder, so Exit writes its settings there.
		Manager_Config.putString("ConfigFile", config.getPath());
		SwingUtilities.invokeAndWait(() -> frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE));
		project("ex", "e.bsh");
		answer(() -> OpenScriptPane.addScript("ex", "e.bsh"));
		Dialogs d = answer(() -> click("MainFrame.Menubar.File.Exit"), 0);
		assertEquals(List.of(s("ask when exit")), d.messages);
		String cfg = Files.readString(config.toPath());
		// The settings must hold four numbers and NORMAL in Location, directly followed by three
		// numbers in SplitPane; (?s) lets .* cross line breaks.
		assertTrue(cfg.matches("(?s).*<Location>\\d+ \\d+ \\d+ \\d+ NORMAL</Location><SplitPane>\\d+ \\d+ \\d+</SplitPane>.*"), cfg);
		// The tree and the open tabs are saved in the workspace, as ProjectTree.cfg and
		// OpenScript.cfg.
		assertTrue(Files.readString(new File(ws, "ProjectTree.cfg").toPath()).contains("<Project name=\"ex\""));
		assertTrue(Files.readString(new File(ws, "OpenScript.cfg").toPath()).contains("<Script project=\"ex\" name=\"e.bsh\"/>"));
	}
}
