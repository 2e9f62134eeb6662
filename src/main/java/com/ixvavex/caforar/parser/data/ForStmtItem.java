/*
 * Maps a for node to named parameters, choosing the layout by grammar product ID and doing nothing
 * when no grammar item is set.
 */
package com.ixvavex.caforar.parser.data;

public class ForStmtItem extends KeyDrivenItem {
	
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
		// Product 1 reads init, condition and increment from children 2, 4 and 6. Product 2 has no
		// condition child, so condition is "" and increment comes from child 5. Product 3 is a
		// foreach whose variable key is spelled "varialble", which readers must match exactly. Any
		// other ID sets no parameters.
		switch (grammarItem.getProductID()) {
		case 1:
			setParamenter("type", "for", null);
			setParamenter("init", getNonFormatStringItem(2), null);
			setParamenter("condition", getNonFormatStringItem(4), null);
			setParamenter("increment", getNonFormatStringItem(6), null);
			break;
		case 2:
			setParamenter("type", "for", null);
			setParamenter("init", getNonFormatStringItem(2), null);
			setParamenter("condition", "", null);
			setParamenter("increment", getNonFormatStringItem(5), null);
			break;
		case 3:
			setParamenter("type", "foreach", null);
			setParamenter("init", getNonFormatStringItem(2), null);
			setParamenter("varialble", getNonFormatStringItem(4), null);
			break;
		default:
			break;
		}
	}

	
    
}
