/*
 * Container for a try statement whose parts are filled from outside: make reads nothing from the
 * grammar node, and callers add the try body, catch items and finally body through the collect
 * methods. These lists are separate from the inherited children list, and collecting into them
 * does not set a parent.
 */
package com.ixvavex.caforar.parser.data;

import java.util.ArrayList;
import java.util.List;

public class TryStmtItem extends KeyDrivenItem {

	private List<KeyDrivenItem> lstTryPart = new ArrayList<KeyDrivenItem>();
	private List<KeyDrivenItem> lstFinallyPart = new ArrayList<KeyDrivenItem>();
	private List<CatchItem> lstCatchPart = new ArrayList<CatchItem>();

	@Override
	protected void make() {
	}

	public void collectTryPart(KeyDrivenItem child) {
		lstTryPart.add(child);
	}

	public void collectFinallyPart(KeyDrivenItem child) {
		lstFinallyPart.add(child);
	}

	public void collectCatchPart(CatchItem child) {
		lstCatchPart.add(child);
	}

	public List<KeyDrivenItem> getLstTryPart() {
		return lstTryPart;
	}

	public List<KeyDrivenItem> getLstFinallyPart() {
		return lstFinallyPart;
	}

	public List<CatchItem> getLstCatchPart() {
		return lstCatchPart;
	}

	@Override
	public String getIdentifier() {
		return null;
	}

	@Override
	public String getSterotype() {
		return null;
	}

}
