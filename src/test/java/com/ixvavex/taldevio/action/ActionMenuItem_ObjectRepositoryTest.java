/*
 * Builds a project whose recorded script names three image files, writes those images into
 * rec.img, and adds the project and script to the tree. It then opens Edit > Object Repository and
 * polls for the ImageObjectDialog window. The test checks that the table rows list the images,
 * renames the first object, and closes the dialog with a WINDOW_CLOSING event. Reading rec.xml
 * back then shows the edited name kept.
 */
package com.ixvavex.taldevio.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.gui.ImageObjectDialog;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;

class ActionMenuItem_ObjectRepositoryTest {

	@Test
	void aRecordedScriptShowsItsImageObjectsAndKeepsTheEdits(@TempDir File tmp) throws Exception {
		// ".bsh" in the workspace path too
		File ws = new File(tmp, "w.bsh");
		TestProgram.start(ws);
		File project = TestProgram.script(ws, "rec.bsh", "mr.touch(rec100000.jpg,45,80,149,89,120,125)\n"
				+ "mr.sleep(1000)\nmr.touch(rec100001.jpg,255,200,149,89,329,244)\nmr.sleep(1000)\n"
				+ "mr.checkPoint(rec100002.png,245,70,171,111)\n");
		new File(project, "rec.img").mkdirs();
		// Each image is an 8x8 blank picture written as PNG data, even under a .jpg name; only the
		// files' existence is checked.
		for (String name : new String[] { "rec100000.jpg", "rec100001.jpg", "rec100002.png" })
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(project, "rec.img/" + name));
		SwingUtilities.invokeAndWait(() -> {
			ProjectTree.addProject("p");
			ProjectTree.addScript("rec.bsh");
		});

		// Edit > Object Repository
		SwingUtilities.invokeLater(() -> Dialogs.item("ObjectRepository").doClick());
		ImageObjectDialog dialog = null;
		// Up to 100 polls of 100 ms, about 10 seconds; if no dialog shows, dialog stays null and
		// the next line throws.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof ImageObjectDialog && w.isShowing())
					dialog = (ImageObjectDialog) w;
		}
		JTable table = Dialogs.findAll(dialog.getContentPane(), JTable.class).get(0);
		assertEquals(3, table.getRowCount());
		List<Object> images = new ArrayList<Object>();
		for (int row = 0; row < 3; row++) {
			// Column 5 holds the image file name, and each one must exist in rec.img.
			images.add(table.getValueAt(row, 5));
			assertTrue(new File(project, "rec.img/" + table.getValueAt(row, 5)).isFile());
		}
		assertEquals(List.of("rec100000.jpg", "rec100001.jpg", "rec100002.png"), images);
		// Column 3 of the checkPoint row is "171", the third number of
		// mr.checkPoint(rec100002.png,245,70,171,111), held as a string.
		assertEquals("171", table.getValueAt(2, 3));

		// rename the first object, then close the dialog as its window's close box does
		ImageObjectDialog shown = dialog;
		// The edit and the close run in one event-thread task, so the renamed cell is in the table
		// before the close handler runs.
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("okButton", 0, 0);
			shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
		});

		ObjectRepository read = new ObjectRepository();
		read.readFromFile(new File(project, "rec.xml").getPath());
		List<String> names = new ArrayList<String>();
		for (ObjectElement oe : read.getElementSet())
			names.add(oe.getFullName());
		// Object names are the image names without extension, and only the renamed first object
		// differs.
		assertEquals(List.of("okButton", "rec100001", "rec100002"), names);
	}
}
