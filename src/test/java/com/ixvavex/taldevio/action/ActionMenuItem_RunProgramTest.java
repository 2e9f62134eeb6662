/*
 * Builds a project node whose program is "touch" with argument "started" and whose path is a
 * temporary folder, then adds it to the tree and fires the RunProgram action. The test waits up to
 * about 5 seconds for "started" to appear in that folder, which shows the program ran there.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.gui.ProjectTree;

class ActionMenuItem_RunProgramTest {

	@Test
	void theProjectsProgramStartsInItsFolder(@TempDir File folder) throws Exception {
		ProjectTree.ProjectTreeNode project = new ProjectTree.ProjectTreeNode("p");
		project.setRangeAll(false);
		project.setProgram("touch");
		project.setProgramParam("started");
		project.setProgramPath(folder.getPath());
		SwingUtilities.invokeAndWait(() -> ProjectTree.AddProject(project));
		new ActionMenuItem_RunProgram().actionPerformed(null);
		File started = new File(folder, "started");
		for (int i = 0; i < 50 && !started.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(started.exists());
	}
}
