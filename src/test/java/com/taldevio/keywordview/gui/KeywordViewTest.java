package com.taldevio.keywordview.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.ixvavex.util.StringManager;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
		StringBuilder xml = new StringBuilder("<strings>");
		for (String id : ids) {
			xml.append("<String id=\"").append(id).append("\">").append(id).append("</String>");
		}
		StringManager.loadXmlString(xml.append("</strings>").toString());
	}

	@Test
	void scriptToViewToScriptKeepsTheCode() {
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
		view.loadObjectXML("no-such-repository.xml");
		assertTrue(view.loadText(code));
		assertEquals(code, view.returnInversionCode());
	}

	@Test
	void draggedItemsBecomeCodeLines() throws Exception {
		KeywordView view = KeywordView.getInstance();
		view.loadObjectXML("no-such-repository.xml");
		view.loadText("");

		// built-in function from the palette
		ARFunctionItemNode sleep = null;
		ARFunctionItemNode group = (ARFunctionItemNode) KeywordView.INNERFUNCTION_CONTROL_NODE.getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((ARFunctionItemNode) group.getChildAt(i)).getFunctionName().equals("sleep")) {
				sleep = (ARFunctionItemNode) group.getChildAt(i);
			}
		}
		drop(view.getTreeTable(), ARFunctionNode.getARFunctionNodeInstance(sleep));

		// flow item, built the way the flow panel builds its drag node
		FlowControlItemNode ifElse = (FlowControlItemNode) KeywordView.FLOW_CONTROL_NODE.getChildAt(0).getChildAt(0);
		Field tree = view.getFlowPanel().getClass().getDeclaredField("flowControlTree");
		tree.setAccessible(true);
		Object flowTree = tree.get(view.getFlowPanel());
		Method dragNode = flowTree.getClass().getDeclaredMethod("getDragNode", FlowControlItemNode.class);
		dragNode.setAccessible(true);
		drop(view.getTreeTable(), (AbsViewNode) dragNode.invoke(flowTree, ifElse));

		// control of the object repository (an edit box of window Form1)
		ObjectItemNode window = new ObjectItemNode();
		window.setFullName("Form1");
		ObjectItemNode edit = new ObjectItemNode();
		edit.setFullName("Edit1");
		property(edit, "category", "WINCONTROL");
		property(edit, "role", "0000002a");
		window.add(edit);
		drop(view.getTreeTable(), AbsObjectNode.getObjectInstance(edit));

		assertEquals("ar.sleep(1000);\n"
				+ "if(true)\n{\n}\nelse\n{\n}\n"
				+ "ar.window(\"Form1\").setValue(\"Edit1\",\"InputText\");\n", view.returnInversionCode());
	}

	private static void property(ObjectItemNode node, String key, String value) {
		ObjectItemNode.ObjectProperty p = node.createObjectProperty();
		p.setKey(key);
		p.setValue(value);
		p.setWeight("1");
		node.getProperties().add(p);
	}

	/** Drops the node on the empty area below the rows, as a mouse drop from a palette does. */
	private static void drop(KeywordTreeTable table, AbsViewNode node) {
		final Transferable t = new KeywordTreeTableTransferable(node);
		table.drop(new DropTargetDropEvent(table.getDropTarget().getDropTargetContext(), new Point(5, 5000),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
			private static final long serialVersionUID = 1L;

			@Override
			public Transferable getTransferable() {
				return t;
			}
		});
	}
}
