/*
 * Drives the parameter table panel of the main window. Each test opens a script p/name.bsh whose
 * table was first written as an .xls file. It then edits the table through toolbar buttons, header
 * popups and cell editors, and compares the table with a compact text such as "a,1|b,2". scroll is
 * set once in showMainWindow and is the shared handle: its viewport holds the data table and its
 * row header holds the row column. All tests share the static workspace and the one panel
 * instance, so each test uses its own script name.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixvavex.taldevio.Dialogs;
import com.ixvavex.taldevio.TestProgram;
import com.ixvavex.taldevio.action.ActionMenuItem_Save;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

class ParameterTablePanelTest {
	@TempDir
	static File ws;
	static JScrollPane scroll;

	@BeforeAll
	static void showMainWindow() throws Exception {
		TestProgram.show(ws);
		new File(ws, "p").mkdir();
		SwingUtilities.invokeAndWait(() -> {
			ParameterTablePanel panel = ParameterTablePanel.getInstance();
			((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
			// Takes the panel's second child as the scroll pane that holds the table.
			scroll = (JScrollPane) panel.getComponent(1);
		});
	}

	/** Opens p/name.bsh whose table holds the given rows, as the project tree does, and waits for the table. */
	static BreakpointsTextPane open(String name, String rows) throws Exception {
		// The .xls is written next to the script before the script is opened, so the table loader
		// finds it on the first load.
		ParameterExcelUtil.writeToFile(table(rows), ws + "/p/" + name + ".xls");
		TestProgram.open(ws, name + ".bsh", "");
		return loaded();
	}

	static BreakpointsTextPane loaded() throws Exception {
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		// The table loads in the background, so this polls every 50 ms until isLoadingTable turns
		// false.
		while (btp.isLoadingTable())
			Thread.sleep(50);
		// The empty task runs after any events the load queued, so the table is in place when this
		// returns.
		SwingUtilities.invokeAndWait(() -> {});
		return btp;
	}

	/** "a,1|b,2": rows split by '|', cells by ','. */
	static LinkedList<LinkedList<String>> table(String rows) {
		LinkedList<LinkedList<String>> list = new LinkedList<LinkedList<String>>();
		for (String row : rows.split("\\|"))
			list.add(new LinkedList<String>(List.of(row.split(",", -1))));
		return list;
	}

	/** What the panel shows. */
	static String shown() throws Exception {
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JTable t = (JTable) scroll.getViewport().getView();
			for (int r = 0; r < t.getRowCount(); r++) {
				List<String> cells = new ArrayList<String>();
				for (int c = 0; c < t.getColumnCount(); c++)
					cells.add((String) t.getValueAt(r, c));
				rows.add(String.join(",", cells));
			}
		});
		// For example, rows [a,1,x] and [b,2,""] give "a,1,x|b,2,".
		return String.join("|", rows);
	}

	static void button(String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Dialogs.item(id).doClick());
	}

	/** Right-clicks the row header (row), the column header (column) or a cell, and picks the popup item. */
	static void popup(String where, int row, int column, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTable t = (JTable) scroll.getViewport().getView();
			Component c = t;
			// Defaults to the cell's rectangle; for "row" the click goes to column 0 of the
			// row-header table and column is ignored, and for "column" it goes to the table header
			// and row is ignored.
			Rectangle r = t.getCellRect(row, column, true);
			if (where.equals("row")) {
				c = scroll.getRowHeader().getView();
				r = ((JTable) c).getCellRect(row, 0, true);
			} else if (where.equals("column")) {
				c = t.getTableHeader();
				r = t.getTableHeader().getHeaderRect(column);
			}
			// A right-button click at the centre of the target opens the popup, which then becomes
			// the first element of the menu selection path.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
					(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (Component mi : menu.getComponents())
				if (((JMenuItem) mi).getText().equals(StringManager.getSringById("ParameterTable.Popupmenu." + item)))
					((JMenuItem) mi).doClick();
			// Hides the popup so that the next call finds its own menu at the head of the
			// selection path.
			menu.setVisible(false);
		});
	}

	static void edit(int row, int column, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTable t = (JTable) scroll.getViewport().getView();
			// Opens the editor, types into its text field and commits through stopCellEditing,
			// which takes the same path as pressing Enter.
			t.editCellAt(row, column);
			((JTextField) t.getEditorComponent()).setText(text);
			t.getCellEditor().stopCellEditing();
		});
	}

	@Test
	void eachToolbarButtonAndPopupItemEditsTheTableAndSaveKeepsItForReopening() throws Exception {
		BreakpointsTextPane btp = open("edit", "a,1");
		button("ParameterTablePanel.InsertLastRow");
		edit(1, 0, "b");
		edit(1, 1, "2");
		button("ParameterTablePanel.InsertLastColumn");
		edit(0, 2, "x");
		// The added last column is empty, so the new row b,2 ends with an empty cell, while row 0
		// was given x.
		assertEquals("a,1,x|b,2,", shown());
		button("ParameterTablePanel.InsertFirstColumn");
		button("ParameterTablePanel.InsertFirstRow");
		// The new first column and new first row are empty, giving four cells in each row: ",,,"
		// then a,"",1,x and b,"",2,"".
		assertEquals(",,,|a,,1,x|b,,2,", shown());
		button("ParameterTablePanel.DeleteFirstColumn");
		button("ParameterTablePanel.DeleteFirstRow");
		button("ParameterTablePanel.SortByDescent");
		// Deleting the first column and first row undoes the last two inserts, and sorting
		// descending by the first column puts b before a.
		assertEquals("b,2,|a,1,x", shown());
		button("ParameterTablePanel.SortByAscent");
		button("ParameterTablePanel.DeleteLastColumn");
		button("ParameterTablePanel.DeleteLastRow");
		assertEquals("a,1", shown());

		popup("row", 0, 0, "InsertRowAfter");
		edit(1, 0, "c");
		popup("row", 0, 0, "InsertRowBefore");
		popup("column", 1, 1, "InsertColumnAfter");
		popup("column", 1, 1, "InsertColumnBefore");
		// Starting from a,1 with c inserted after it: an empty row goes before a, and two empty
		// columns go around column 1, giving four columns.
		assertEquals(",,,|a,,1,|c,,,", shown());
		popup("row", 0, 0, "DeleteCurrentRow");
		popup("column", 1, 1, "DeleteCurrentColumn");
		popup("column", 0, 0, "SortByDescent");
		// Deleting row 0 and column 1 leaves a,1,"" and c,"","", and sorting descending puts c
		// first.
		assertEquals("c,,|a,1,", shown());
		popup("column", 0, 0, "SortByAscent");
		popup("cell", 0, 1, "CopyCell");
		// After the ascending sort, cell (0,1) holds 1, and CopyCell places it on the system
		// clipboard as a string.
		assertEquals("1", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// a name must be unique: the error is answered, the cell keeps its name
		Dialogs answer = Dialogs.okAll(new ArrayDeque<String>());
		edit(1, 0, "a");
		answer.stop();
		assertEquals("a,1,|c,,", shown());
		// The changed flag must be set before the save, so the check after reopening shows that
		// the save cleared it.
		assertTrue(btp.isTableChanged());

		// Saving and closing happen in one event-thread task and reopening in the next, so the
		// table shown after reopening comes from the saved .xls file.
		SwingUtilities.invokeAndWait(() -> {
			new ActionMenuItem_Save().actionPerformed(null);
			OpenScriptPane.close();
		});
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.addScript("p", "edit.bsh"));
		assertFalse(loaded().isTableChanged());
		assertEquals("a,1,|c,,", shown());
	}

	@Test
	void aTableThatCannotBeReadIsReportedFromTheEventThread() throws Exception {
		// The file has the .xls name but holds plain text, so reading it as a workbook fails.
		Files.writeString(new File(ws, "p/bad.xls").toPath(), "no workbook");
		TestProgram.script(ws, "bad.bsh", "");
		List<String> shownBy = new ArrayList<String>();
		// When the error dialog appears, the handler notes each thread whose stack is inside
		// showMessageDialog and then closes the dialog by setting its value to 0.
		Dialogs.answer(() -> OpenScriptPane.addScript("p", "bad.bsh"), (Consumer<JDialog>) d -> {
			Thread.getAllStackTraces().forEach((thread, stack) -> {
				if (Arrays.stream(stack).anyMatch(e -> e.getMethodName().equals("showMessageDialog")))
					shownBy.add(thread.getName());
			});
			((JOptionPane) d.getContentPane().getComponent(0)).setValue(0);
		});
		// Exactly one thread may be showing the message, and it must be the AWT event-dispatch
		// thread.
		assertEquals(1, shownBy.size());
		assertTrue(shownBy.get(0).startsWith("AWT-EventQueue"), shownBy.toString());
	}

	@Test
	void reloadDiscardsUnsavedEdits() throws Exception {
		BreakpointsTextPane btp = open("reload", "a,1");
		button("ParameterTablePanel.InsertLastRow");
		edit(0, 1, "2");
		// The new last row is two empty cells, and cell (0,1) now holds 2.
		assertEquals("a,2|,", shown());
		button("ParameterTablePanel.Reload");
		loaded();
		// Reload reads the file again, so both the added row and the edit are dropped and the
		// changed flag is cleared.
		assertEquals("a,1", shown());
		assertFalse(btp.isTableChanged());
	}
}
