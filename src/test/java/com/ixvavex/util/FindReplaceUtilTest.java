/*
 * Runs FindReplaceUtil.doFindReplace on a NumberTextPane, checking forward find, backward find and
 * replace all under the whole-word and case options.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FindReplaceUtilTest {

	/**
	 * count is at 4, Count at 11, counter at 19 and count at 29; whole-word search must skip
	 * counter, and match case must also skip Count.
	 */
	private static final String TEXT = "int count;\nCount = counter + count;";

	@Test
	void findNextWholeWordMatchCaseSkipsOtherCaseAndLongerWords() {
		NumberTextPane pane = new NumberTextPane();
		pane.setText(TEXT);
		pane.setCaretPosition(0);
		// From caret 0 the hits are 4, then 29, then -1 once no match is left past the caret.
		assertEquals(4, FindReplaceUtil.doFindReplace(pane, "count", null, true, false, true, false, false));
		int last = TEXT.lastIndexOf("count");
		assertEquals(last, FindReplaceUtil.doFindReplace(pane, "count", null, true, false, true, false, false));
		assertEquals("count", pane.getSelectedText());
		assertEquals(-1, FindReplaceUtil.doFindReplace(pane, "count", null, true, false, true, false, false));
	}

	@Test
	void findBackwardIgnoreCaseWholeWord() {
		NumberTextPane pane = new NumberTextPane();
		pane.setText(TEXT);
		pane.setCaretPosition(TEXT.length());
		assertEquals(TEXT.lastIndexOf("count"), FindReplaceUtil.doFindReplace(pane, "COUNT", null, false, true, true, false, false));
		// Ignoring case and going backward from the end, the hits are 29, then Count at 11,
		// passing over counter.
		assertEquals(11, FindReplaceUtil.doFindReplace(pane, "COUNT", null, false, true, true, false, false));
	}

	@Test
	void replaceAllIgnoreCaseWholeWordMarksPaneChanged() throws Exception {
		NumberTextPane pane = new NumberTextPane();
		pane.setText(TEXT);
		pane.clearChanged();
		// On the event thread, as from the dialog: only there does the caret follow the edits.
		SwingUtilities.invokeAndWait(() -> FindReplaceUtil.doFindReplace(pane, "count", "n", true, true, true, true, true));
		assertEquals("int n;\nn = counter + n;", pane.getText());
		assertEquals(true, pane.isChanged());
	}
}
