/*
 * Drives the main window's Settings, License and Help menu items in a running test program, then
 * checks what each one leaves behind: config values, Config.cfg on disk, license files in the
 * working directory, and the dialog texts shown. The home directory is created once per class.
 * start points the config file into it before any test runs, so every test writes the same
 * Config.cfg. Each test clicks a menu path and supplies the answers its dialogs need, either as
 * plain values, as a choose(...) option, or as a Consumer that works the dialog itself.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.Dialogs.answer;
import static com.ixvavex.taldevio.Dialogs.button;
import static com.ixvavex.taldevio.Dialogs.choose;
import static com.ixvavex.taldevio.Dialogs.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

/** The Settings, License and Help menus of the main window. */
class SettingsJobsTest {

	@TempDir
	static File home;

	@BeforeAll
	static void start() throws Exception {
		TestProgram.start(home);
		// Config.cfg goes here, not into the program's home
		Manager_Config.putString("ConfigFile", new File(home, "Config.cfg").getPath());
	}

	/**
	 * Looks up a UI string by id, so assertions compare against the loaded language rather than
	 * fixed text.
	 */
	static String s(String id) {
		return StringManager.getSringById(id);
	}

	/**
	 * Shorthand that clicks menu then item through Dialogs.answer with the given answers and
	 * returns the Dialogs record whose messages the tests inspect.
	 */
	static Dialogs click(String menu, String item, Object... answers) {
		return answer(() -> Dialogs.click(menu, item), answers);
	}

	@Test
	void languageAndFontSizeAreKeptForTheNextStart() {
		// The language pick is answered with 0. The new value must show in the Language key at
		// once, even though the only message says it takes effect after a restart.
		Dialogs d = answer(() -> Dialogs.click("MainFrame.Menubar.Settings",
				"MainFrame.Menubar.Settings.Language", "MainFrame.Menubar.Settings.Language.zh_CN"), 0);
		assertEquals(List.of(s("effect after restart")), d.messages);
		assertEquals("zh_CN", Manager_Config.getString("Language"));
		// choose(16) picks the size. The first message must list the offered range 10 to 20
		// exactly, so changing that range breaks this assertion.
		d = click("MainFrame.Menubar.Settings", "MainFrame.Menubar.Settings.FontSize", choose(16), 0);
		assertEquals(s("MainFrame.Menubar.Settings.FontSize") + " [10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20]",
				d.messages.get(0));
		assertEquals("16", Manager_Config.getString("FontSize"));
	}

	@Test
	void systemSettingsSaveOnAFirstRunAndKeepTheSpeed() throws Exception {
		// Records, for the one OK press made with an empty timeout, whether the dialog was still
		// showing.
		List<Boolean> openAfterEmptyTimeout = new ArrayList<Boolean>();
		// Works the System dialog in two rounds. First it proves an empty timeout is refused. Then
		// it restores the original text, toggles the first checkbox (expected to turn WriteLog on)
		// and presses OK again.
		Consumer<JDialog> writeLogOk = d -> {
			// an empty timeout is refused and the dialog stays
			JTextField timeout = findAll(d.getContentPane(), JTextField.class).get(0);
			// The original timeout text is restored before the second OK, and the test expects the
			// run speed to read 500 afterwards.
			String kept = timeout.getText();
			timeout.setText("");
			button(d.getContentPane(), s("btn.set.ok")).doClick();
			openAfterEmptyTimeout.add(d.isShowing());
			timeout.setText(kept);
			findAll(d.getContentPane(), JCheckBox.class).get(0).doClick();
			button(d.getContentPane(), s("btn.set.ok")).doClick();
		};
		click("MainFrame.Menubar.Settings", "MainFrame.Menubar.Settings.System", writeLogOk, 0);
		assertEquals(List.of(true), openAfterEmptyTimeout);
		assertTrue(Manager_Config.isWriteLog());
		assertEquals(500, Manager_Config.getRunSpeed());
		// The settings must also reach Config.cfg under home, not just the in-memory values.
		String cfg = Files.readString(new File(home, "Config.cfg").toPath());
		assertTrue(cfg.contains("<WriteLog>true</WriteLog>") && cfg.contains("<RunSpeed>500</RunSpeed>"), cfg);
		// it holds the account password: no one but its owner reads it
		Set<PosixFilePermission> rights = Files.getPosixFilePermissions(new File(home, "Config.cfg").toPath());
		// Only the group and others read bits are checked; owner bits and write or execute bits
		// are not asserted. getPosixFilePermissions throws UnsupportedOperationException on a
		// non-POSIX file system.
		assertFalse(rights.contains(PosixFilePermission.GROUP_READ) || rights.contains(PosixFilePermission.OTHERS_READ),
				rights.toString());
	}

	@Test
	void netLicenceModeWritesThenDeletesTheServerFile() throws Exception {
		// A relative path, so the file lives in the process working directory; the finally block
		// deletes it whatever the outcome.
		File server = new File("LicenseServer.cfg");
		// Fills the first two text fields of the option pane with host and port, then closes it by
		// setting OK as the pane's value directly.
		Consumer<JDialog> address = d -> {
			JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
			List<JTextField> fields = findAll(pane, JTextField.class);
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText("27000");
			pane.setValue(JOptionPane.OK_OPTION);
		};
		try {
			click("MainFrame.Menubar.Settings", "MainFrame.Menubar.Settings.NetLicenseMode", address, 0);
			String cfg = Files.readString(server.toPath());
			assertTrue(cfg.contains("<IPAddress>127.0.0.1</IPAddress><PortNumber>27000</PortNumber>"), cfg);
			// Clicking the same item again switches net mode off and must remove the server file.
			click("MainFrame.Menubar.Settings", "MainFrame.Menubar.Settings.NetLicenseMode", 0);
			assertFalse(server.exists());
		} finally {
			server.delete();
		}
	}

	@Test
	void scanJdkJreFindsTheRunningJava() {
		Dialogs d = click("MainFrame.Menubar.Settings", "MainFrame.Menubar.Settings.ScanJdkJre", 0);
		// Expects exactly one success message, so it depends on a Java installation being found on
		// the machine running the test.
		assertEquals(List.of(s("scan succeeded")), d.messages);
	}

	@Test
	void importLicenseCopiesTheChosenFile() throws Exception {
		File lic = new File(home, "my.lic");
		Files.writeString(lic.toPath(), "licence");
		File imported = new File("MobileRunner.lic");
		// The working directory's existing license is saved first. The finally block then puts it
		// back, or deletes the copy if there was none.
		byte[] before = imported.exists() ? Files.readAllBytes(imported.toPath()) : null;
		try {
			Dialogs d = click("MainFrame.Menubar.License", "MainFrame.Menubar.License.ImportLicense", lic, 0);
			// Both strings are expected joined in one message, not as two messages.
			assertEquals(List.of(s("import license succeeded") + s("effect after restart")), d.messages);
			assertEquals("licence", Files.readString(imported.toPath()));
		} finally {
			if (before == null)
				imported.delete();
			else
				Files.write(imported.toPath(), before);
		}
	}

	@Test
	void aboutShowsTheProduct() {
		List<String> titles = new ArrayList<String>();
		// The cast selects the Consumer form. Setting the pane's value to 0 closes the About
		// dialog after its title has been recorded.
		click("MainFrame.Menubar.Help", "MainFrame.Menubar.Help.About", (Consumer<JDialog>) d -> {
			titles.add(d.getTitle());
			((JOptionPane) d.getContentPane().getComponent(0)).setValue(0);
		});
		assertEquals(List.of(s("DlgAbout.Title")), titles);
	}
}
