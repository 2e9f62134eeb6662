/*
 * Switch item whose make collects comments from every child subtree, then stores child 2's text as
 * the "condition" parameter.
 */
package com.ixvavex.caforar.parser.data;

public class SwitchStmtItem extends KeyDrivenItem {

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
		if (grammarItem == null) {
			return;
		}

		findAllNotationsOfChildNodes();

		this.setParamenter("condition", this.getNonFormatStringItem(2), null);
	}

}
