/*
 * Root of a three-child top-level block; make only collects comments from the third child's
 * subtree.
 */
package com.ixvavex.caforar.parser.data;

public class RootItem extends KeyDrivenItem {

	@Override
	public String getIdentifier() {
		return null;
	}

	@Override
	public String getSterotype() {
		return null;
	}

	@Override
	protected void make() {

		findNotation(grammarItem.getChildren().get(2));
	}

}
