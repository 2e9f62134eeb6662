/*
 * Opens a script whose object repository has elements with no category. It switches to the keyword
 * tab, saves there, and goes back to the text tab. Both the file on disk and the text pane must
 * still hold exactly the original line.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.TestProgram;

class OpenScriptPaneTest {

	@Test
	void aScriptWithObjectsTheKeywordViewDoesNotKnowKeepsItsText(@TempDir File ws) throws Exception {
		TestProgram.show(ws);
		String text = "ar.window(\"Dialog_Login\").clickControl(\"Button_OK\");\n";
		File proj = TestProgram.script(ws, "s.bsh", text);
		// objects without a category, which the keyword view does not know
		Files.writeString(new File(proj, "s.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository>"
				+ "<Element><FullName>Dialog_Login</FullName><ImageName></ImageName><Property key=\"title\" weight=\"80\">Login</Property>"
				+ "<Element><FullName>Button_OK</FullName><ImageName></ImageName><Property key=\"text\" weight=\"70\">OK</Property>"
				+ "</Element></Element></ObjectRepository>");
		// The open, the tab switches and the save all run in one event-thread task, so they happen
		// strictly in this order.
		SwingUtilities.invokeAndWait(() -> {
			OpenScriptPane.addScript("p", "s.bsh");
			JTabbedPane pane = (JTabbedPane) OpenScriptPane.getTabbedPane().getSelectedComponent();
			// Tab 1 of the script's inner tabbed pane is the keyword view and tab 0 is the text,
			// as the steps that follow rely on.
			pane.setSelectedIndex(1);
			// saved on the keyword tab, then back to the text
			OpenScriptPane.saveCurrentScript();
			pane.setSelectedIndex(0);
		});
		assertEquals(text, Files.readString(new File(proj, "s.bsh").toPath()));
		// The text pane is read on the event thread because it is a Swing component.
		SwingUtilities.invokeAndWait(() -> assertEquals(text, OpenScriptPane.getNumberTextPaneOfSelected(false).getText()));
	}
}
