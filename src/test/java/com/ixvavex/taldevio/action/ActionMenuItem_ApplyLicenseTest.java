/*
 * Runs the apply-license action with every dialog answered OK, then checks that exactly one option
 * pane was shown and that the set of .req files in the working directory did not change.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;

class ActionMenuItem_ApplyLicenseTest {

	@Test
	void theRefusingToolShowsNoSuccessAndWritesNoRequest(@TempDir File workspace) throws Exception {
		TestProgram.start(workspace);
		// Lists the .req files before the action, to compare with the same listing taken after it.
		String[] before = new File(".").list((d, n) -> n.endsWith(".req"));
		// answers OK to every dialog shown: the question, and any message that follows
		Dialogs dialogs = Dialogs.okAll(new ArrayDeque<String>());
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> new ActionMenuItem_ApplyLicense().actionPerformed(null));
		dialogs.stop();
		assertEquals(1, dialogs.messages.size());
		assertArrayEquals(before, new File(".").list((d, n) -> n.endsWith(".req")));
	}
}
