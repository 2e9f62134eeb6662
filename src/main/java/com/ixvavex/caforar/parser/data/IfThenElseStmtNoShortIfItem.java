/*
 * If-statement node that may hold an ElseItem, which is null after the no-argument constructor.
 * Its make() stores, under "condition", what getNonFormatStringItem(2) returns.
 */
package com.ixvavex.caforar.parser.data;

public class IfThenElseStmtNoShortIfItem extends KeyDrivenItem {
	
	private ElseItem elseItem;
	

	public IfThenElseStmtNoShortIfItem() {
		this(null);
	}

	public IfThenElseStmtNoShortIfItem(ElseItem elseItem) {
		this.elseItem = elseItem;
	}

	/**
	 * Returns null until an ElseItem is passed in through the constructor or setElseItem.
	 */
	public ElseItem getElseItem() {
		return elseItem;
	}

	public void setElseItem(ElseItem elseItem) {
		this.elseItem = elseItem;
	}
	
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
