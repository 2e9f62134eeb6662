/*
 * If-statement node that can hold separate item lists for its if, else-if and else parts. Its
 * make() stores, under "condition", what getNonFormatStringItem(2) returns.
 */
package com.ixvavex.caforar.parser.data;

import java.util.ArrayList;
import java.util.List;

public class IfThenElseStmtItem  extends KeyDrivenItem{

	private List<KeyDrivenItem> lstIfPart = null;

	private List<KeyDrivenItem> lstElsePart = null;

	private List<ElseIfItem> lstElseIfPart = null;
	
	/**
	 * Each list stays null until its setHas method runs. A setHas method keeps a list that already
	 * exists, so calling it twice loses no items.
	 */
	public void setHasIfPart() {
		if (lstIfPart == null) {
			lstIfPart = new ArrayList<KeyDrivenItem>();
		}
	}
	
	public void setHasElsePart() {
		if (lstElsePart == null) {
			lstElsePart = new ArrayList<KeyDrivenItem>();
		}
	}
	
	public void setHasElseIfPart() {
		if (lstElseIfPart == null) {
			lstElseIfPart = new ArrayList<ElseIfItem>();
		}
	}
	
	/**
	 * Throws NullPointerException unless setHasIfPart ran first; the else and else-if collectors
	 * need the same call order.
	 */
	public void collectIfPart(KeyDrivenItem child) {
		lstIfPart.add(child);
	}
	
	public void collectElsePart(KeyDrivenItem child) {
		lstElsePart.add(child);
	}
	
	public void collectElseIfPart(ElseIfItem child) {
		lstElseIfPart.add(child);
	}
	
	/**
	 * Returns null if this part was never enabled; otherwise returns the list itself, not a copy.
	 */
	public List<KeyDrivenItem> getLstIfPart() {
		return lstIfPart;
	}

	public List<KeyDrivenItem> getLstElsePart() {
		return lstElsePart;
	}

	public List<ElseIfItem> getLstElseIfPart() {
		return lstElseIfPart;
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
