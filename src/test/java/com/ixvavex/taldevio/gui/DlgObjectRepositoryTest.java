/*
 * Works the object repository dialog the way a user would and checks what it saves when closed.
 * The workspace path contains .bsh, and it holds a script plus a login.xml with two top-level
 * objects, the first of which has two children. Dialogs.user runs the scripted user on another
 * thread while the dialog is built modally on the event thread. The user edits a property's value
 * and weight, renames two objects, deletes one from the popup menu and closes the dialog. The test
 * then rereads login.xml and the script to check the tree, the property and the renamed call.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;

class DlgObjectRepositoryTest {

	@Test
	void editRenameDeleteAreSavedOnClose(@TempDir File tmp) throws Exception {
		// ".bsh" in the workspace path too
		File ws = new File(tmp, "w.bsh");
		TestProgram.start(ws);
		File proj = TestProgram.script(ws, "login.bsh", "ar.window(\"Dialog_Login\").clickControl(\"Button_OK\");\n");
		new File(proj, "login.img").mkdirs();
		Files.writeString(new File(proj, "login.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository>"
				+ "<Element><FullName>Dialog_Login</FullName><ImageName></ImageName><Property key=\"title\" weight=\"80\">Login</Property>"
				+ "<Element><FullName>Button_OK</FullName><ImageName>ok</ImageName><Property key=\"text\" weight=\"70\">OK</Property></Element>"
				+ "<Element><FullName>Edit_User</FullName><ImageName>user</ImageName><Property key=\"text\" weight=\"60\">user</Property></Element>"
				+ "</Element><Element><FullName>Window_Main</FullName><ImageName></ImageName><Property key=\"title\" weight=\"90\">Main</Property></Element>"
				+ "</ObjectRepository>");
		// An 800 × 600 image, larger than the view, stored under the name that Button_OK's
		// ImageName points to.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", new File(proj, "login.img/ok.jpg"));

		// These steps run apart from the event thread, because the dialog's modal constructor
		// below holds that thread until the dialog closes.
		Dialogs.user(() -> {
			JTree tree = Dialogs.await(DlgObjectRepository.class, JTree.class);
			JTable table = Dialogs.await(DlgObjectRepository.class, JTable.class);
			SwingUtilities.invokeAndWait(() -> {
				// Row 0 is Dialog_Login. Expanding it puts Button_OK at row 1, Edit_User at row 2
				// and Window_Main at row 3.
				tree.expandRow(0); // Dialog_Login, Button_OK, Edit_User, Window_Main
				tree.setSelectionRow(1);
			});
			// the full-size image is scaled into the view
			JLabel view = (JLabel) Dialogs.find(table.getTopLevelAncestor(), JLabel.class);
			assertNotNull(view.getIcon());
			SwingUtilities.invokeAndWait(() -> {
				// Column 1 holds the property value and column 2 its weight. 250 is entered, but
				// the test expects 100 on reread, so a weight above 100 must be stored as 100.
				tree.setSelectionRow(2);
				edit(table, 1, "admin");
				edit(table, 2, "250");
			});
			// Renaming Button_OK to Button_Login must also rewrite the clickControl argument in
			// login.bsh.
			rename(tree, 1, "Button_Login");
			// a renamed object can still be deleted
			rename(tree, 3, "App_Main");
			// Row 3 is Window_Main, now named App_Main. Deleting it leaves Dialog_Login as the
			// only top-level element.
			popup(tree, 3, "Delete");
			JOptionPane confirm = Dialogs.await(Window.class, JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> confirm.setValue(JOptionPane.OK_OPTION));
			// The first JButton in the window is taken as the one that saves and closes.
			// invokeLater queues the click, so this thread does not wait for it.
			SwingUtilities.invokeLater(() -> Dialogs.find(tree.getTopLevelAncestor(), JButton.class).doClick());
		});
		// The modal constructor returns only after the user thread closes the dialog. The
		// 60-second limit keeps a hung dialog from stalling the run.
		assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> SwingUtilities.invokeAndWait(() -> new DlgObjectRepository(MainFrame.getInstance(), "p", "login.bsh")));

		// reopened from the script's .xml
		ObjectRepository reread = new ObjectRepository();
		reread.readFromFile(new File(proj, "login.xml").getPath());
		assertEquals(List.of("Dialog_Login"), names(reread.getElementSet()));
		ObjectElement login = reread.getElementSet().first();
		assertEquals(List.of("Button_Login", "Edit_User"), names(login.getSubElementSet()));
		// After rereading, the last sub-element is Edit_User, and its first property is the text
		// entry edited above.
		ObjectElement.ElementProperty text = login.getSubElementSet().last().getPropertySet().first();
		assertEquals("admin", text.value);
		assertEquals(100, text.weight);
		// The save must go to login.xml, not to a name built from the full script file name.
		assertFalse(new File(proj, "login.bsh.xml").exists());
		// the script follows the renamed object
		assertEquals("ar.window(\"Dialog_Login\").clickControl(\"Button_Login\");\n",
				Files.readString(new File(proj, "login.bsh").toPath()));
		// a script that cannot be read is not rewritten
		assertNull(new RenameObject().readFromBshFile(new File(proj, "gone.bsh").getPath()));
	}

	private static void edit(JTable table, int col, String text) {
		// Edits row 0, the selected element's first property. stopCellEditing commits the typed
		// text to the table model.
		table.editCellAt(0, col);
		((JTextField) table.getEditorComponent()).setText(text);
		table.getCellEditor().stopCellEditing();
	}

	private static void rename(JTree tree, int row, String name) throws Exception {
		popup(tree, row, "Rename");
		// Each rename opens an input pane. setInputValue followed by setValue(OK) answers it as if
		// the name had been typed and confirmed.
		JOptionPane input = Dialogs.await(Window.class, JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			input.setInputValue(name);
			input.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** Right-clicks the row and clicks the popup item named text; its dialogs follow. */
	private static void popup(JTree tree, int row, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = tree.getRowBounds(row);
			// A synthetic button-3 click 5 pixels inside the row's bounds. It is sent as
			// MOUSE_CLICKED with the popup-trigger flag false.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
		});
		JPopupMenu menu = Dialogs.await(Window.class, JPopupMenu.class);
		for (java.awt.Component c : menu.getComponents()) {
			// If no item has that text, the method returns silently and the caller's next await is
			// what fails.
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
				// Hiding the menu and clicking happen on a later event, so this thread can go on
				// to await the dialog the item opens.
				SwingUtilities.invokeLater(() -> {
					menu.setVisible(false);
					((JMenuItem) c).doClick(0);
				});
				return;
			}
		}
	}

	private static List<String> names(Iterable<ObjectElement> set) {
		List<String> list = new ArrayList<>();
		// Keeps the set's iteration order, which the assertions compare against.
		set.forEach(e -> list.add(e.getFullName()));
		return list;
	}
}
