/*
 * Builds a tree of statement items from grammar tree nodes and pulls comments out of the nodes'
 * source prefixes. The static factory newInstence picks a subclass from the node's name, sets name
 * and grammarItem, then calls make, which each subclass uses to read its parts, so the node must
 * be in place before make runs. Shared helpers find descendants by name, strip leading comments
 * from every prefix in a subtree into typed Notation records, and render a child node as text
 * through Builder. Items link to each other through collect, which also sets the child's parent.
 */
package com.ixvavex.caforar.parser.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class KeyDrivenItem {
	/**
	 * An extracted comment: type is "document", "multiline" or "single-line" when made by
	 * findNotation, and content is the text between the comment markers.
	 */
	public static class Notation {
		private String content = null;
		private String type = null;

		public Notation(String type, String content) {
			this.type = type;
			this.content = content;
		}

		public String getContent() {
			return content;
		}

		public String getType() {
			return type;
		}

		/**
		 * Copies every character except '\n' and '\r' into a buffer of the original length and
		 * builds the string from the filled part only; for example "a\r\nb" gives "ab".
		 */
		public String getContentWithNoNewLine() {
			char[] chars = content.toCharArray();
			char[] target = new char[chars.length];
			int i = 0;
			for (char c : chars) {
				if (c != '\n' && c != '\r')
					target[i++] = c;
			}
			return new String(target, 0, i);
		}
	}

	/**
	 * A named value recorded by an item, such as the "condition" text of a loop or switch; the
	 * type may be null.
	 */
	public static class Parameter {
		private String name = null;
		private String value = null;
		private String type = null;

		public Parameter(String name, String value, String type) {
			this.name = name;
			this.value = value;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	protected String name = null;
	protected List<Notation> notations = null;
	/**
	 * Kept in a TreeMap, so parameters iterate in key order and setting a name again replaces the
	 * earlier entry.
	 */
	protected Map<String, Parameter> paramenters = null;
	protected KeyDrivenItem parent = null;
	protected List<KeyDrivenItem> children = null;
	/**
	 * The grammar node this item was built from; null for the head item, and read by make and by
	 * every helper below.
	 */
	protected IGrammarItem grammarItem = null;

	public KeyDrivenItem() {
		notations = new ArrayList<Notation>();
		paramenters = new TreeMap<String, Parameter>();
		children = new ArrayList<KeyDrivenItem>();
	}

	/**
	 * Also points the child back at this item, which setChildren and setParent do not do.
	 */
	public void collect(KeyDrivenItem child) {
		children.add(child);
		child.parent = this;
	}

	protected void addNotation(String type, String content) {
		Notation newNotation = new Notation(type, content);
		notations.add(newNotation);
	}

	protected void setParamenter(String paraName, String paraValue, String type) {
		Parameter parameter = new Parameter(paraName, paraValue, type);
		paramenters.put(paraName, parameter);
	}

	public boolean containsParam(String paraName) {
		return paramenters.containsKey(paraName);
	}

	/**
	 * Returns the live list, not a copy, which is how the factory hands one item's notations to
	 * another.
	 */
	public List<Notation> getNotations() {
		return notations;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract String getIdentifier();

	public abstract String getSterotype();

	public Map<String, Parameter> getParamenters() {
		return paramenters;
	}

	public KeyDrivenItem getParent() {
		return parent;
	}

	public void setParent(KeyDrivenItem parent) {
		this.parent = parent;
	}

	public List<KeyDrivenItem> getChildren() {
		return children;
	}

	public void setChildren(List<KeyDrivenItem> children) {
		this.children = children;
	}

	public IGrammarItem getGrammarItem() {
		return grammarItem;
	}

	/**
	 * Reads the parts of grammarItem into this item; the factories call it only after name and
	 * grammarItem are set.
	 */
	protected abstract void make();

	/**
	 * Builds an ElseIfItem with the same order of steps as newInstence: name and node first, then
	 * make.
	 */
	public static ElseIfItem newElseIfItemInstance(IGrammarItem grammarItem) {
		ElseIfItem kdItem = new ElseIfItem();
		kdItem.name = grammarItem.getName();
		kdItem.grammarItem = grammarItem;
		kdItem.make();
		return kdItem;
	}

	public static CatchItem newCatchItemInstance(IGrammarItem grammarItem) {
		CatchItem kdItem = new CatchItem();
		kdItem.name = grammarItem.getName();
		kdItem.grammarItem = grammarItem;
		kdItem.make();
		return kdItem;
	}

	/**
	 * Chooses the item type from the node's name and returns null for any non-null node whose name
	 * matches no branch, including a parentless _block whose child count is neither 2 nor 3. A
	 * null node gives a HeadItem named "head" with no grammar node.
	 */
	public static KeyDrivenItem newInstence(IGrammarItem grammarItem) {
		// Names in this set become plain code blocks; the set is rebuilt on each call.
		HashSet<String> setCodes = new HashSet<String>();
		setCodes.add("_local_variable_declaration_statement");
		setCodes.add("_break_statement");
		setCodes.add("_continue_statement");
		setCodes.add("_return_statement");
		setCodes.add("_synchronized_statement");
		setCodes.add("_throws_statement");
		setCodes.add("_switch_block");
		// statements no item stands for stay whole as code blocks
		setCodes.add("_empty_statement");
		setCodes.add("_labeled_statement");
		setCodes.add("_import_declaration");
		setCodes.add("_class_declaration");
		setCodes.add("_method_declaration");

		KeyDrivenItem kdItem = null;
		if (grammarItem != null
				&& grammarItem.getName().equals("_expression_statement")) {
			// An expression statement becomes a method invocation item only when its first child
			// has product ID 6 and the call's receiver passes the check below; otherwise the whole
			// statement is kept as a code block.
			IGrammarItem stmtExpItem = grammarItem.getChildren()
					.get(0);
			if (stmtExpItem.getProductID() == 6) {

				// The invocation item is built from the first grandchild, so its name and node
				// differ from the statement's.
				kdItem = new MethodInvocationItem();
				kdItem.name = stmtExpItem.getChildren().get(0)
						.getName();
				kdItem.grammarItem = stmtExpItem.getChildren()
						.get(0);
				kdItem.make();
				String sterotype = kdItem.getSterotype();

				if (sterotype != null) {
					sterotype = sterotype.trim();

					while (sterotype.startsWith("/*")
							|| sterotype.startsWith("//")) {
						if (sterotype.startsWith("/*")) {
							int endIndex = sterotype.indexOf("*/");
							sterotype = sterotype.substring(endIndex + 2)
									.trim();
						} else {
							int endIndex = sterotype.indexOf('\n');
							sterotype = sterotype.substring(endIndex + 1)
									.trim();
						}
					}

					// Notations found while building the invocation item are kept so the code
					// block that may replace it still carries them.
					List<Notation> lstNotations = kdItem.notations;

					// only invocations on "ar" stay method invocation items
					if (sterotype == "ar" || sterotype.startsWith("ar")) {

					} else {
						kdItem = new CodeBlockItem();
						kdItem.notations = lstNotations;
						kdItem.name = grammarItem.getName();
						kdItem.grammarItem = grammarItem;
						kdItem.make();
					}
				} else {

					// A call with no receiver never stays a method invocation item; its notations
					// move to the code block as above.
					List<Notation> lstNotations = kdItem.notations;
					kdItem = new CodeBlockItem();
					kdItem.notations = lstNotations;
					kdItem.name = grammarItem.getName();
					kdItem.grammarItem = grammarItem;
					kdItem.make();

				}
			} else {
				kdItem = new CodeBlockItem();
				kdItem.name = grammarItem.getName();
				kdItem.grammarItem = grammarItem;
				kdItem.make();
			}
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_for_statement")) {
			kdItem = new ForStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_for_statement_no_short_if")) {
			kdItem = new ForStmtNoShortIFItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_if_then_statement")) {
			kdItem = new IfThenStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_if_then_else_statement")) {
			kdItem = new IfThenElseStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals(
						"_if_then_else_statement_no_short_if")) {

			// The else part is built from child 6 first and passed to the constructor, so it
			// exists before the statement's own make runs.
			ElseItem elseItem = new ElseItem();
			elseItem.name = grammarItem.getChildren().get(6)
					.getName();
			elseItem.grammarItem = grammarItem.getChildren()
					.get(6);
			elseItem.make();

			kdItem = new IfThenElseStmtNoShortIfItem(elseItem);
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_switch_statement")) {
			kdItem = new SwitchStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_while_statement")) {
			kdItem = new WhileStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_while_statement_no_short_if")) {
			kdItem = new WhileStmtNoShortIfItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_do_statement")) {
			kdItem = new DoStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null
				&& grammarItem.getName().equals("_try_statement")) {
			kdItem = new TryStmtItem();
			kdItem.name = grammarItem.getName();
			kdItem.grammarItem = grammarItem;
			kdItem.make();
		} else if (grammarItem != null) {
			if (setCodes.contains(grammarItem.getName())) {
				kdItem = new CodeBlockItem();
				kdItem.name = grammarItem.getName();
				kdItem.grammarItem = grammarItem;
				kdItem.make();
			} else if (grammarItem.getName().equals("_block")
					&& grammarItem.getParentItem() == null
					&& grammarItem.getChildrenCount() == 2) {
				// A top-level _block with two children becomes a code block and one with three
				// becomes the root item; any other block falls through and yields null.
				kdItem = new CodeBlockItem();
				kdItem.name = grammarItem.getName();
				kdItem.grammarItem = grammarItem;
				kdItem.make();
			} else if (grammarItem.getName().equals("_block")
					&& grammarItem.getParentItem() == null
					&& grammarItem.getChildrenCount() == 3) {
				kdItem = new RootItem();
				kdItem.name = grammarItem.getName();
				kdItem.grammarItem = grammarItem;
				kdItem.make();
			}
		} else if (grammarItem == null) {
			// With no grammar node, make runs here with grammarItem still null.
			kdItem = new HeadItem();
			kdItem.name = "head";
			kdItem.make();
		}
		return kdItem;
	}

	/**
	 * Searches this item's whole grammar subtree, the node itself included, and picks one match by
	 * position; with three matches, number 1 gives the second, -1 gives index 3 + -1 = 2, and 3 or
	 * -4 give null. Returns null when the item has no node.
	 */
	protected IGrammarItem findGrammarItem(String name, int number) {

		if (grammarItem == null)
			return null;

		ArrayList<IGrammarItem> lstItemRes = findGrammarItem(grammarItem, name);

		// negative numbers count from the end of the matches
		if (number >= 0 && number < lstItemRes.size()) {
			return lstItemRes.get(number);
		} else if (number < 0 && number >= -lstItemRes.size()) {
			int index = lstItemRes.size() + number;
			return lstItemRes.get(index);
		}
		return null;
	}

	/**
	 * Collects matches in pre-order: a node is added before any match inside its children, and
	 * children are walked left to right.
	 */
	private ArrayList<IGrammarItem> findGrammarItem(IGrammarItem gItem,
			String name) {

		ArrayList<IGrammarItem> lstGrammarItem = new ArrayList<IGrammarItem>();
		if (gItem.getName().equals(name)) {
			lstGrammarItem.add(gItem);
		}
		if (gItem.getChildrenCount() > 0) {
			for (int i = 0; i < gItem.getChildrenCount(); ++i) {
				IGrammarItem grammarItem = gItem.getChildren()
						.get(i);
				ArrayList<IGrammarItem> lstItemRes = findGrammarItem(
						grammarItem, name);
				lstGrammarItem.addAll(lstItemRes);
			}
			return lstGrammarItem;
		} else {
			return lstGrammarItem;
		}

	}

	/**
	 * Skips leading line breaks, spaces and tabs, appending only the spaces and tabs to strBuffer;
	 * for "\n\t x" the buffer gains "\t " and "x" is returned, and an all-blank string gives "".
	 */
	private String trimLeft(String str, StringBuffer strBuffer) {
		int index = 0;
		char[] cArray = str.toCharArray();
		while (index < cArray.length
				&& (cArray[index] == '\n' || cArray[index] == '\r'
						|| cArray[index] == ' ' || cArray[index] == '\t')) {
			if (cArray[index] == ' ' || cArray[index] == '\t')
				strBuffer.append(cArray[index]);
			index++;
		}
		if (index == cArray.length)
			return "";

		return str.substring(index);
	}

	private String findNotation(String prefix) {
		StringBuffer trimedStr = new StringBuffer();
		prefix = trimLeft(prefix, trimedStr);
		while (prefix.startsWith("/**") || prefix.startsWith("/*")
				|| prefix.startsWith("//")) {
			if (prefix.startsWith("/**") && !prefix.startsWith("/**/")) {
				String content = prefix.substring(3);
				int endIndex = content.indexOf("*/");
				// An unclosed comment runs to the end of the prefix.
				if (endIndex < 0)
					endIndex = content.length();
				if (endIndex >= 0) {
					String notation = content.substring(0, endIndex);
					this.addNotation("document", notation);
					// When the comment closes the prefix there is nothing left to scan, so the
					// prefix is emptied and the loop stops.
					if (endIndex + 2 < content.length()) {
						prefix = content.substring(endIndex + 2);
						prefix = trimLeft(prefix, trimedStr);
					} else
						prefix = "";
				}
			} else if (prefix.startsWith("/*")) {
				String content = prefix.substring(2);
				int endIndex = content.indexOf("*/");
				if (endIndex < 0)
					endIndex = content.length();
				if (endIndex >= 0) {
					String notation = content.substring(0, endIndex);
					this.addNotation("multiline", notation);
					if (endIndex + 2 < content.length()) {
						prefix = content.substring(endIndex + 2);
						prefix = trimLeft(prefix, trimedStr);
					} else
						prefix = "";
				}
			} else {
				String content = prefix.substring(2);
				// A single-line comment ends at the next '\n', which the + 1 below skips; for "//
				// c\r\nx" the notation is " c\r" and scanning resumes at "x".
				int endIndex = content.indexOf('\n');
				if (endIndex < 0)
					endIndex = content.length();
				if (endIndex >= 0) {
					String notation = content.substring(0, endIndex);
					this.addNotation("single-line", notation);
					if (endIndex + 1 < content.length()) {
						prefix = content.substring(endIndex + 1);
						prefix = trimLeft(prefix, trimedStr);
					} else
						prefix = "";
				}
			}

		}

		return trimedStr.toString();
	}

	/**
	 * Walks the node and its whole subtree in pre-order, replacing each prefix with the whitespace
	 * the string form returns, so comments move from the grammar tree into this item's notations.
	 */
	protected void findNotation(IGrammarItem grammarItem) {
		String filteredPrifix = findNotation(grammarItem.getPrifix());

		// Since the prefix is rewritten, a second pass over the same node finds no comments.
		grammarItem.setPrifix(filteredPrifix);

		if (grammarItem.getChildrenCount() > 0) {
			for (IGrammarItem child : grammarItem.getChildren())
				findNotation(child);
		} else {
			return;
		}

	}

	/**
	 * Covers every child subtree but leaves the prefix of grammarItem itself untouched;
	 * grammarItem must not be null.
	 */
	protected void findAllNotationsOfChildNodes() {
		List<IGrammarItem> children = grammarItem.getChildren();
		for (int i = 0; i < grammarItem.getChildrenCount(); i++) {
			IGrammarItem item = children.get(i);
			findNotation(item);
		}
	}

	/**
	 * This and both getNonFormatStringItem forms render a node through Builder; an index past the
	 * last child throws IndexOutOfBoundsException.
	 */
	protected String getStringItem(int index) {
		return Builder.getSemanticString(grammarItem
				.getChildren().get(index));
	}

	protected String getNonFormatStringItem(int index) {
		IGrammarItem subItem = grammarItem.getChildren().get(
				index);

		return Builder.getSemanticString(subItem);
	}

	protected String getNonFormatStringItem(IGrammarItem subItem) {
		return Builder.getSemanticString(subItem);
	}
}
