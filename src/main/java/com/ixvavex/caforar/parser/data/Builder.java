/*
 * Builds grammar trees and flattens them back to text. newItem names a new TreeGrammarItem and
 * attaches the given children; emptyItem makes a node whose name is the empty string. Both string
 * methods walk a tree depth first and left to right, with an explicit stack of StackItem wrappers
 * instead of recursion. They write out only the tokens of leaf nodes.
 */
package com.ixvavex.caforar.parser.data;

import java.util.List;
import java.util.Stack;

public class Builder {

	/**
	 * 从一组数据项构造语法项
	 * @param nodeName 节点名称
	 * @param children 子节点
	 * @return 语法项
	 */
	public static IGrammarItem newItem(String nodeName, IGrammarItem[] children) {
		IGrammarItem parent = new TreeGrammarItem();
		parent.setName(nodeName);
		// Children are attached in array order, and the string methods later emit them in that
		// order. The array must not be null; an empty array gives a node with no children.
		for (IGrammarItem child : children) {
			parent.collect(child); // 添加子节点
		}
		return parent;
	}
	
	public static IGrammarItem emptyItem() {
		IGrammarItem parent = new TreeGrammarItem("");
		parent.setName("");
		return parent;
	}
	

	/**
	 * 取树的节语义表示串
	 * @param root GrammItem, 树的根节点指针实现
	 * @return String, 节点语义串
	 */
	public static String getSemanticString(IGrammarItem root) {
		Stack<StackItem> stkItems = new Stack<StackItem>();
		stkItems.push(new StackItem(root));
		StringBuffer sbTokenString = new StringBuffer();
		StackItem stkItem = null;
		// Example: root A has leaves B (prefix " ", token "x") and C (prefix "", token "y"). A is
		// unread, so C and then B are pushed and A is marked read. B is popped and gives " x",
		// then C gives "y". A then surfaces as read and is dropped, so the result is " xy".
		while (!stkItems.empty()) {
			// 取栈顶
			stkItem = stkItems.peek();
			if (stkItem.gItem.getChildrenCount() == 0) {
				stkItems.pop(); // 从栈中删除
				if (stkItem.gItem.getToken() != null) {
					sbTokenString.append(stkItem.gItem.getPrifix()); // 加前缀
					sbTokenString.append(stkItem.gItem.getToken()); // 追加当前节点
				}
				stkItem.isRead = true; // 标记已读
				continue;
			} else if (stkItem.gItem.getChildrenCount() > 0 && stkItem.isRead) {
				stkItems.pop(); // 从栈中删除
				continue;
			}

			List<IGrammarItem> children = stkItem.gItem.getChildren();
			// 反向压栈
			int iItemCount = stkItem.gItem.getChildrenCount();
			for (int i = iItemCount - 1; i >= 0; --i) {
				stkItems.push(new StackItem(children.get(i)));
			}
			stkItem.isRead = true; // 标记已读
		}

		return sbTokenString.toString();
	}

	/**
	 * 取树的节语义非格式化表示串
	 * @param root GrammItem, 树的根节点指针实现
	 * @return String, 节点语义串
	 */
	public static String getNonFormatSemanticString(IGrammarItem root) {
		// Does the same walk as getSemanticString, but leaf prefixes are not written; for the
		// example above it returns "xy".
		Stack<StackItem> stkItems = new Stack<StackItem>();
		stkItems.push(new StackItem(root));
		StringBuffer sbTokenString = new StringBuffer();
		StackItem stkItem = null;
		while (!stkItems.empty()) {
			// 取栈顶
			stkItem = stkItems.peek();
			if (stkItem.gItem.getChildrenCount() == 0) {
				stkItems.pop(); // 从栈中删除
				if (stkItem.gItem.getToken() != null) {
					sbTokenString.append(stkItem.gItem.getToken()); // 追加当前节点
				}
				stkItem.isRead = true; // 标记已读
				continue;
			} else if (stkItem.gItem.getChildrenCount() > 0 && stkItem.isRead) {
				stkItems.pop(); // 从栈中删除
				continue;
			}

			List<IGrammarItem> children = stkItem.gItem.getChildren();
			// 反向压栈
			int iItemCount = stkItem.gItem.getChildrenCount();
			for (int i = iItemCount - 1; i >= 0; --i) {
				stkItems.push(new StackItem(children.get(i)));
			}
			stkItem.isRead = true; // 标记已读
		}

		return sbTokenString.toString();
	}

	static class StackItem {
		public IGrammarItem gItem = null;
		public boolean isRead;

		public StackItem(IGrammarItem item) {
			this.gItem = item;
			isRead = false;
		}
	}
}
