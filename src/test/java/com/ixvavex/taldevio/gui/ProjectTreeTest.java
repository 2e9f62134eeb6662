/*
 * Tests ProjectTree, whose static state is written to and read from a file in the workspace named
 * by WorkspacePath. The first test writes a tree with a project that has program settings and two
 * scripts, plus a second project. It then reads in a different workspace, which has no tree, and
 * reads again in the first workspace to check every field. The second test checks that adding a
 * project enables the NewScript menu item that the startup state left disabled.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectTreeTest {

	@Test
	void treeIsKeptPerWorkspace(@TempDir Path ws, @TempDir Path otherWs) {
		// The workspace path is given with a trailing separator.
		Manager_Config.putString("WorkspacePath", ws + File.separator);
		ProjectTree.removeAllProject();
		ProjectTree.ProjectTreeNode node = new ProjectTree.ProjectTreeNode("calc");
		node.setRangeAll(false);
		node.setProgram("calc");
		node.setProgramParam("-x");
		node.setProgramPath("/opt/calc");
		ProjectTree.AddProject(node);
		// The scripts go to calc, the project added just before, as the read-back of calc's script
		// list shows.
		ProjectTree.addScriptList(new LinkedList<String>(List.of("a.bsh", "b.bsh")));
		ProjectTree.addProject("web");
		ProjectTree.writeToFile();

		// another workspace has no tree yet
		Manager_Config.putString("WorkspacePath", otherWs + File.separator);
		// The tree is emptied first, so an empty result really comes from reading the other
		// workspace and not from stale nodes.
		ProjectTree.removeAllProject();
		ProjectTree.readFromFile();
		assertTrue(ProjectTree.getProjectListInWorkspace().isEmpty());

		Manager_Config.putString("WorkspacePath", ws + File.separator);
		ProjectTree.readFromFile();
		assertEquals(List.of("calc", "web"), ProjectTree.getProjectListInWorkspace());
		// Row 0 is calc, and GetProject returns the selected node with its program settings read
		// back from the file.
		ProjectTree.getTree().setSelectionRow(0);
		ProjectTree.ProjectTreeNode read = ProjectTree.GetProject();
		assertFalse(read.isRangeAll());
		assertEquals(List.of("calc", "-x", "/opt/calc"),
				List.of(read.getProgram(), read.getProgramParam(), read.getProgramPath()));
		assertEquals(List.of("a.bsh", "b.bsh"), ProjectTree.getScriptListInCurrentProject());
	}

	@Test
	void selectingAProjectEnablesNewScript(@TempDir Path ws) {
		Manager_Config.putString("WorkspacePath", ws + File.separator);
		JMenuItem newScript = new JMenuItem();
		Manager_MenuItem.AddItem("NewScript", newScript);
		ProjectTree.removeAllProject();
		// as at the start of MainFrame
		Manager_MenuItem.enableThese_OthersInverse(new String[] { "NewProject", "ImportProject", "ChangeWorkspace" }, true);
		assertFalse(newScript.isEnabled());
		ProjectTree.addProject("p");
		assertTrue(newScript.isEnabled());
		assertEquals("p", ProjectTree.getCurrentProject());
	}
}
