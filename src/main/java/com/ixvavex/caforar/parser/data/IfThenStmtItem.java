/*
 * Node whose make() stores, under "condition", what getNonFormatStringItem(2) returns; make() does
 * nothing when no grammar item is set.
 */
package com.ixvavex.caforar.parser.data;


public class IfThenStmtItem  extends KeyDrivenItem {
	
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
		setParamenter("condition", getNonFormatStringItem(2), null);
	}
	
}
