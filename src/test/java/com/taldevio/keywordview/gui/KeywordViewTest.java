/*
 * Exercises the shared KeywordView instance, which turns script text into a tree of code nodes and
 * back: exact round trips, drops of palette, flow and repository items onto its tree table,
 * refused drops, reloading while shown, and reading repository and configuration files. Because
 * the instance is shared, most tests reload a repository and text before acting.
 */
package com.taldevio.keywordview.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.XMLUtils;
import com.ixvavex.util.StringManager;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeywordViewTest {

	@BeforeAll
	static void strings() {
		// ids the view and keywordview.cfg ask for, so no "not found" dialog pops up
		String[] ids = { "keywordview.controlpanel.title.objectRepository",
				"keywordview.controlpanel.title.ARInnerFunction", "keywordview.controlpanel.title.code",
				"keywordview.objectPanel.objectViewTabName", "keywordview.objectPanel.attributeTabName",
				"keywordview.objectPanel.objectViewUndefined", "keywordview.view.poppedMenu.copyItemAction",
				"DlgObjectRepository.Table.Name", "DlgObjectRepository.Table.Value",
				"keywordview.view.columnName0", "keywordview.view.columnName1", "keywordview.view.columnName2",
				"keywordview.view.columnName3", "keywordview.view.columnName4", "keywordview.view.columnName5",
				"keywordview.view.columnName6", "keywordview.flow.ifElse", "keywordview.flow.elseIf",
				"keywordview.flow.else", "keywordview.flow.for", "keywordview.flow.while",
				"keywordview.flow.doWhile", "keywordview.flow.tryCatch", "keywordview.flow.catch",
				"keywordview.flow.finally", "keywordview.flow.codeBlock" };
		// Each entry uses its id as its text, so a label built from one of these ids shows the id
		// itself.
		StringBuilder xml = new StringBuilder("<strings>");
		for (String id : ids) {
			xml.append("<String id=\"").append(id).append("\">").append(id).append("</String>");
		}
		StringManager.loadXmlString(xml.append("</strings>").toString());
	}

	@Test
	void scriptToViewToScriptKeepsTheCode() {
		// Comments, an if/else, a for loop and try/catch/finally are written in the exact layout
		// the view emits, with braces on their own lines, tab-indented bodies and a space before
		// each comment, so the output must match character for character.
		String code = " // start the app\n"
				+ "ar.startActivity(\"com.example/.MainActivity\");\n"
				+ " // on a large screen\n"
				+ "if(x>1)\n{\n\tar.touch(100,200);\n}\nelse\n{\n\tar.sleep(1000);\n}\n"
				+ " // back three times\n"
				+ "for(int i=0;i<3;i++)\n{\n\tar.touchKey(\"BACK\");\n}\n"
				+ "try\n{\n\tar.callScript(\"login.bsh\");\n}\n"
				+ "catch(Exception e)\n{\n\tar.sleep(500);\n}\n"
				+ "finally\n{\n\tar.setStopWhenError(true);\n}\n";
		KeywordView view = KeywordView.getInstance();
		// The repository path has no file behind it, and the round trip still succeeds.
		view.loadObjectXML("no-such-repository.xml");
		assertTrue(view.loadText(code));
		assertEquals(code, view.returnInversionCode());
	}

	@Test
	void draggedItemsBecomeCodeLines() throws Exception {
		KeywordView view = KeywordView.getInstance();
		view.loadObjectXML("no-such-repository.xml");
		// Starting from empty text, each drop below the rows appends one line, in drop order.
		view.loadText("");

		// built-in function from the palette
		ARFunctionItemNode sleep = null;
		// The palette's first child is a group whose children are searched for the function named
		// sleep.
		ARFunctionItemNode group = (ARFunctionItemNode) KeywordView.INNERFUNCTION_CONTROL_NODE.getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((ARFunctionItemNode) group.getChildAt(i)).getFunctionName().equals("sleep")) {
				sleep = (ARFunctionItemNode) group.getChildAt(i);
			}
		}
		// The palette item becomes a tree node through ARFunctionNode's factory and, per the
		// expected output, produces ar.sleep with a default argument of 1000.
		drop(view.getTreeTable(), new KeywordTreeTableTransferable(ARFunctionNode.getARFunctionNodeInstance(sleep)));

		// flow item, built the way the flow panel builds its drag node
		FlowControlItemNode ifElse = (FlowControlItemNode) KeywordView.FLOW_CONTROL_NODE.getChildAt(0).getChildAt(0);
		// Reflection reaches flowControlTree and its getDragNode method, so the dropped node is
		// built the same way the flow panel builds it.
		Field tree = view.getFlowPanel().getClass().getDeclaredField("flowControlTree");
		tree.setAccessible(true);
		Object flowTree = tree.get(view.getFlowPanel());
		Method dragNode = flowTree.getClass().getDeclaredMethod("getDragNode", FlowControlItemNode.class);
		dragNode.setAccessible(true);
		drop(view.getTreeTable(), new KeywordTreeTableTransferable((AbsViewNode) dragNode.invoke(flowTree, ifElse)));

		// control of the object repository (an edit box of window Form1)
		ObjectItemNode window = new ObjectItemNode();
		window.setFullName("Form1");
		ObjectItemNode edit = new ObjectItemNode();
		edit.setFullName("Edit1");
		// The last test shows a control without a category yields no node; with WINCONTROL and
		// this role the control becomes a setValue call with InputText.
		property(edit, "category", "WINCONTROL");
		property(edit, "role", "0000002a");
		window.add(edit);
		drop(view.getTreeTable(), new KeywordTreeTableTransferable(AbsObjectNode.getObjectInstance(edit)));

		// The bare if/else becomes if(true) with two empty blocks.
		assertEquals("ar.sleep(1000);\n"
				+ "if(true)\n{\n}\nelse\n{\n}\n"
				+ "ar.window(\"Form1\").setValue(\"Edit1\",\"InputText\");\n", view.returnInversionCode());
	}

	/**
	 * Adds one property with weight 1, the same shape as a Property element in a repository file.
	 */
	private static void property(ObjectItemNode node, String key, String value) {
		ObjectItemNode.ObjectProperty p = node.createObjectProperty();
		p.setKey(key);
		p.setValue(value);
		p.setWeight("1");
		node.getProperties().add(p);
	}

	@Test
	void refusedDropsAreReportedAsFailed() {
		KeywordView view = KeywordView.getInstance();
		view.loadObjectXML("no-such-repository.xml");
		view.loadText("");
		// an else without its if, and text dragged in from another program
		CodeNode elseNode = new CodeNode();
		// Type 11 is the else node, as in CodeUtilsTest; with no if/else before it the drop is
		// refused.
		elseNode.setType(11);
		assertEquals(false, drop(view.getTreeTable(), new KeywordTreeTableTransferable(elseNode)));
		// Plain text is not a KeywordTreeTableTransferable, and its drop reports false.
		assertEquals(false, drop(view.getTreeTable(), new StringSelection("ar.sleep(1000);")));
		assertEquals("", view.returnInversionCode());
	}

	@Test
	void reloadAfterAnErrorWhileShownShowsTheView() throws Exception {
		KeywordView view = KeywordView.getInstance();
		view.loadObjectXML("no-such-repository.xml");
		JFrame frame = new JFrame();
		// The failed parse happens before the view is shown, and the frame is built on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(view.loadText("if("));
			frame.add(view);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
		try {
			// the window's own first layouts come and go before the reload
			Thread.sleep(1000);
			// Reloading valid text must succeed and leave viewPanel showing with a nonzero width,
			// each check running on the event thread.
			SwingUtilities.invokeAndWait(() -> assertTrue(view.loadText("ar.sleep(1000);")));
			SwingUtilities.invokeAndWait(() -> assertTrue(view.viewPanel.isShowing() && view.viewPanel.getWidth() > 0));
		} finally {
			// Disposed in finally so a failed assertion does not leave the window open.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	void repositoryAndConfigurationFilesTheViewReads(@TempDir Path dir) throws Exception {
		// controls without a category, and with a role past the icon list, get the default icon
		Path repository = Files.writeString(dir.resolve("s.xml"), "<ObjectRepository><Element><FullName>Form1</FullName>"
				+ "<Element><FullName>NoCategory</FullName><Property key=\"role\" weight=\"1\">2b</Property></Element>"
				+ "<Element><FullName>Role41</FullName><Property key=\"category\" weight=\"1\">WINCONTROL</Property>"
				+ "<Property key=\"role\" weight=\"1\">41</Property></Element></Element></ObjectRepository>");
		KeywordView view = KeywordView.getInstance();
		view.loadObjectXML(repository.toString());
		JTree tree = view.getObjectPanel().getObjectTree();
		// Expanding row 0 shows Form1's two controls at rows 1 and 2.
		tree.expandRow(0);
		for (int row = 1; row <= 2; row++) {
			Object node = tree.getPathForRow(row).getLastPathComponent();
			// Each control's label is rendered as a leaf, and its icon description must end with
			// kv_default.gif.
			JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, row, false);
			assertTrue(((ImageIcon) label.getIcon()).getDescription().endsWith("/kv_default.gif"));
		}
		// dragged into the script, the control without a category is left out as an unknown one is
		assertNull(AbsObjectNode.getObjectInstance((ObjectItemNode) tree.getPathForRow(1).getLastPathComponent()));

		// malformed files give an empty repository and empty palettes
		Path malformed = Files.writeString(dir.resolve("m.xml"), "<ObjectRepository><Element>");
		// A truncated file replaces the earlier repository, leaving the root with no children.
		view.loadObjectXML(malformed.toString());
		assertEquals(0, view.getObjectRoot().getChildCount());
		// The static cfgPath is pointed at the malformed file so initKeywordViewConfig reads that
		// file instead.
		Field cfgPath = XMLUtils.class.getDeclaredField("cfgPath");
		cfgPath.setAccessible(true);
		Object cfg = cfgPath.get(null);
		cfgPath.set(null, malformed.toString());
		try {
			// Both palettes come back as nodes with no children, not null or an exception.
			Map<String, Object> config = XMLUtils.initKeywordViewConfig();
			assertEquals(0, ((FlowControlItemNode) config.get(XMLUtils.TYPE_FLOW_CONTROL)).getChildCount());
			assertEquals(0, ((ARFunctionItemNode) config.get(XMLUtils.TYPE_INNERFUNCTION_CONTROL)).getChildCount());
		} finally {
			// Restored in finally because the field is static and other tests build the view from
			// it.
			cfgPath.set(null, cfg);
		}
	}

	/** Drops on the empty area below the rows, as a mouse drop does; returns what the drop reported, null if nothing. */
	private static Boolean drop(KeywordTreeTable table, Transferable t) {
		// An anonymous event subclass hands over the given transferable and records the flag
		// passed to dropComplete.
		Boolean[] complete = new Boolean[1];
		table.drop(new DropTargetDropEvent(table.getDropTarget().getDropTargetContext(), new Point(5, 5000),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
			private static final long serialVersionUID = 1L;

			@Override
			public Transferable getTransferable() {
				return t;
			}

			@Override
			public void dropComplete(boolean success) {
				complete[0] = success;
				super.dropComplete(success);
			}
		});
		// Null when the drop handler never calls dropComplete.
		return complete[0];
	}
}
