/*
 * Catch node whose make() stores, under "expression", what getNonFormatStringItem(2) returns; its
 * identifier and stereotype are always null.
 */
package com.ixvavex.caforar.parser.data;

public class CatchItem extends KeyDrivenItem {
	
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
		setParamenter("expression", getNonFormatStringItem(2), null);
	}

	
    
}
