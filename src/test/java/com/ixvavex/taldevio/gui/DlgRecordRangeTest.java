/*
 * Shows the record range dialog modally with its own string table and acts on it from a Swing
 * timer once it is on screen. The strings are loaded once, with each id mapped to its own short
 * name, so every label exists without a language file. show returns only after DoModal ends, so
 * each test reads the dialog's getters after the user's actions. OK with the program range must
 * return all four fields, while closing the window must leave the project name null.
 */
package com.ixvavex.taldevio.gui;

import static com.ixvavex.taldevio.Dialogs.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.WindowEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixvavex.util.StringManager;

class DlgRecordRangeTest {

	@BeforeAll
	static void strings() {
		StringBuilder xml = new StringBuilder("<Strings>");
		// Each id becomes an entry such as <String id="DlgRange.OK">OK</String>.
		for (String id : new String[] { "ProjectName", "Range", "RangeAll", "RangeProgram", "ProgramName",
				"ProgramParam", "ProgramPath", "OK", "Cancel" })
			xml.append("<String id=\"DlgRange.").append(id).append("\">").append(id).append("</String>");
		StringManager.loadXmlString(xml.append("</Strings>").toString());
	}

	/** Shows the dialog modally and lets the user act once it is on screen. */
	private static DlgRecordRange show(Consumer<DlgRecordRange> user) {
		DlgRecordRange dlg = new DlgRecordRange(null);
		// The timer fires on the event thread, which keeps dispatching while DoModal blocks. It
		// checks every 50 ms and stops itself before acting, so the user steps run only once.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			if (dlg.isShowing()) {
				timer.stop();
				user.accept(dlg);
			}
		});
		timer.start();
		dlg.DoModal();
		return dlg;
	}

	@Test
	void programRangeIsReturnedOnOk() {
		DlgRecordRange dlg = show(d -> {
			List<JTextField> fields = findAll(d.getContentPane(), JTextField.class);
			// The second radio button selects the program range instead of the whole range.
			findAll(d.getContentPane(), JRadioButton.class).get(1).doClick();
			// The first four text fields are taken in layout order: project name, program name,
			// parameters and path.
			String[] texts = { "demo", "calc", "-x", "/opt/calc" };
			for (int i = 0; i < texts.length; i++)
				fields.get(i).setText(texts[i]);
			// The root pane's default button is expected to be the one that confirms with OK.
			d.getRootPane().getDefaultButton().doClick();
		});
		assertEquals("demo", dlg.getProjectName());
		assertFalse(dlg.isRangeAll());
		assertEquals(List.of("calc", "-x", "/opt/calc"),
				List.of(dlg.getProgramName(), dlg.getProgramParam(), dlg.getProgramPath()));
	}

	@Test
	void closingTheDialogCancels() {
		DlgRecordRange dlg = show(d -> {
			findAll(d.getContentPane(), JTextField.class).get(0).setText("demo");
			// WINDOW_CLOSING acts like the window's close box. Even though the project field was
			// filled in, getProjectName must stay null.
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		assertNull(dlg.getProjectName());
	}
}
