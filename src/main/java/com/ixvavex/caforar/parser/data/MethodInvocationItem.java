/*
 * Holds one method call read from a grammar node: the receiver text as the stereotype, the method
 * name as the identifier, and each argument's text in source order. make first moves comments out
 * of the child prefixes, then uses the node's product ID to choose which child positions to read.
 */
package com.ixvavex.caforar.parser.data;

import java.util.ArrayList;

public class MethodInvocationItem extends KeyDrivenItem {

	private String identifier;
	private String sterotype;
	private String argumentList;
	/**
	 * Filled only during make, in source order.
	 */
	private ArrayList<String> argList = new ArrayList<String>();

	@Override
	public String getIdentifier() {
		return this.identifier;
	}

	@Override
	public String getSterotype() {
		return this.sterotype;
	}

	public String getArgumentList() {
		return this.argumentList;
	}

	/**
	 * Odd product IDs carry an argument list and even ones do not; IDs 5 and 6 read each part one
	 * position later than 3, 4, 7 and 8, and 1 and 2 have no receiver. Any other ID leaves every
	 * field null and argList empty.
	 */
	@Override
	protected void make() {

		if (grammarItem == null) {
			return;
		}

		findAllNotationsOfChildNodes();

		// the product ID selects which child positions hold the receiver,
		// the method name and the argument list
		switch (grammarItem.getProductID()) {
		case 1:
			this.sterotype = null;
			this.identifier = getNonFormatStringItem(0);
			parseArgumentList(getChildItem(2));
			break;
		case 2:
			this.sterotype = null;
			this.identifier = getNonFormatStringItem(0);
			break;
		case 3:
			this.sterotype = getNonFormatStringItem(0);
			this.identifier = getNonFormatStringItem(2);
			parseArgumentList(getChildItem(4));
			break;
		case 4:
			this.sterotype = getNonFormatStringItem(0);
			this.identifier = getNonFormatStringItem(2);
			break;
		case 5:
			this.sterotype = getNonFormatStringItem(1);
			this.identifier = getNonFormatStringItem(3);
			parseArgumentList(getChildItem(5));
			break;
		case 6:
			this.sterotype = getNonFormatStringItem(1);
			this.identifier = getNonFormatStringItem(3);
			break;
		case 7:
			this.sterotype = getNonFormatStringItem(0);
			this.identifier = getNonFormatStringItem(2);
			parseArgumentList(getChildItem(4));
			break;
		case 8:
			this.sterotype = getNonFormatStringItem(0);
			this.identifier = getNonFormatStringItem(2);
			break;
		default:
			break;
		}
	}

	public ArrayList<String> getArgList() {
		return argList;
	}

	/**
	 * Flattens a left-nested list: product ID 1 holds one argument at child 0, ID 2 holds a
	 * shorter list at child 0 and the last argument at child 2. For a, b, c the ID 2 node recurses
	 * to the node for a, b, then to a, so argList ends as [a, b, c]. A node with another name adds
	 * nothing.
	 */
	private void parseArgumentList(IGrammarItem argumentListItem) {
		if (!argumentListItem.getName().equals("_argument_list")) {
			return;
		}

		if (argumentListItem.getProductID() == 1) {
			String value = getNonFormatStringItem(argumentListItem.getChildren().get(0));
			argList.add(value);
		} else if (argumentListItem.getProductID() == 2) {
			// recurse into the leading list first so arguments stay in order
			parseArgumentList(argumentListItem.getChildren().get(0));
			String value = getNonFormatStringItem(argumentListItem.getChildren().get(2));
			argList.add(value);
		}
	}
	
	private IGrammarItem getChildItem(int index) {
		return grammarItem.getChildren().get(index);
	}
}
