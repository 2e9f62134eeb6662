/*
 * Tests NumberTextPane's changed flag, which is reported to its owner as a property change, along
 * with undo and redo, loading through read, and its setup inside a JScrollPane.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class NumberTextPaneTest {

	@Test
	void editTellsOwnerAndUndoRedoFollowIt() throws BadLocationException {
		NumberTextPane pane = new NumberTextPane();
		JTabbedPane owner = new JTabbedPane();
		List<Object> events = new ArrayList<Object>();
		// Only new values are kept, so the list records each flip of the changed flag.
		owner.addPropertyChangeListener("NumberTextPane.textChanged", e -> events.add(e.getNewValue()));
		pane.setOwner(owner);

		pane.getDocument().insertString(0, "touch(1, 2);", null);
		assertTrue(pane.isChanged());
		pane.getDocument().insertString(0, "// tap\n", null);
		pane.undo();
		assertEquals("touch(1, 2);", pane.getText());
		pane.redo();
		assertEquals("// tap\ntouch(1, 2);", pane.getText());
		pane.clearChanged();
		assertFalse(pane.isChanged());
		// Two inserts, an undo and a redo give one true event and clearChanged gives one false, so
		// the owner hears each change of state, not each edit.
		assertEquals(List.of(true, false), events);
	}

	@Test
	void loadingAFileReplacesTheDocumentWithoutMarkingChanged() throws Exception {
		NumberTextPane pane = new NumberTextPane();
		pane.setEditorKit(new ColoredStyledEditorKit());
		pane.setText("old");
		pane.read(new ByteArrayInputStream("sleep(100);\n".getBytes()), pane.getEditorKit());
		assertEquals("sleep(100);\n", pane.getText());
		// read replaces the old text without marking the pane changed, and undo afterwards keeps
		// the loaded text, so loading leaves nothing to undo.
		assertFalse(pane.isChanged());
		pane.undo();
		assertEquals("sleep(100);\n", pane.getText());
	}

	@Test
	void scrollPaneKeepsViewportAsFirstChild() {
		NumberTextPane pane = new NumberTextPane();
		JScrollPane scroll = new JScrollPane(pane);
		assertEquals(JViewport.class, scroll.getComponent(0).getClass());
		// The viewport must stay the scroll pane's first child, and the pane keeps a positive left
		// margin.
		assertTrue(pane.getMargin().left > 0);
	}
}
