/*
 * Node whose make() stores, under "condition", what getStringItem(4) returns; the if and for items
 * use getNonFormatStringItem instead.
 */
package com.ixvavex.caforar.parser.data;

public class DoStmtItem extends KeyDrivenItem {
	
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
		if ( grammarItem == null ) return;
		// 收集所有论文符号的例化的Class
		findAllNotationsOfChildNodes();
		setParamenter("condition", getStringItem(4), null);
	}
	
}
