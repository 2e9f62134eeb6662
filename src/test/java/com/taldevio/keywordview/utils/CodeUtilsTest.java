/*
 * Checks CodeUtils.isKeyViewNodeDropable on flow nodes built by type number: a block cannot be
 * dropped into its own subtree, and an else is accepted only after the last else-if.
 */
package com.taldevio.keywordview.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldevio.keywordview.tree.node.KVRoot;
import com.taldevio.keywordview.tree.node.code.CodeNode;

import java.awt.dnd.DnDConstants;

import org.junit.jupiter.api.Test;

class CodeUtilsTest {

	private static CodeNode flow(int type) {
		CodeNode n = new CodeNode();
		n.setType(type);
		return n;
	}

	@Test
	void blockIsNotDroppedIntoItsOwnSubtree() {
		KVRoot root = new KVRoot();
		CodeNode forNode = flow(13);
		CodeNode whileNode = flow(14);
		root.add(forNode);
		forNode.add(whileNode);
		// Dragged node first, target second: forNode onto its own child is refused for both copy
		// and move, while whileNode onto forNode is allowed.
		assertFalse(CodeUtils.isKeyViewNodeDropable(forNode, whileNode, DnDConstants.ACTION_COPY));
		assertFalse(CodeUtils.isKeyViewNodeDropable(forNode, whileNode, DnDConstants.ACTION_MOVE));
		assertTrue(CodeUtils.isKeyViewNodeDropable(whileNode, forNode, DnDConstants.ACTION_MOVE));
	}

	@Test
	void elseGoesOnlyAfterTheLastElseIf() {
		KVRoot root = new KVRoot();
		CodeNode ifElse = flow(9);
		CodeNode elseIf1 = flow(12);
		CodeNode elseIf2 = flow(12);
		root.add(ifElse);
		ifElse.add(flow(10));
		ifElse.add(elseIf1);
		ifElse.add(elseIf2);
		// Under the if/else sit a type-10 node and two else-ifs; an else dropped on the first
		// else-if is refused, and on the last it is accepted.
		assertFalse(CodeUtils.isKeyViewNodeDropable(flow(11), elseIf1, DnDConstants.ACTION_MOVE));
		assertTrue(CodeUtils.isKeyViewNodeDropable(flow(11), elseIf2, DnDConstants.ACTION_MOVE));
	}
}
