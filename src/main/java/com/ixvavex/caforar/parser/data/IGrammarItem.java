/*
 * Contract for a grammar tree node: a name, a product ID, ordered children with a parent link, and
 * a token with a text prefix. Builder emits the token and prefix of each leaf when it flattens a
 * tree.
 */
package com.ixvavex.caforar.parser.data;

import java.util.List;

public interface IGrammarItem {

	public abstract void setProductID(int productId);

	public abstract int getProductID();

	public abstract void setName(String name);

	public abstract String getName();

	public abstract void collect(IGrammarItem child);

	public abstract List<IGrammarItem> getChildren();

	public abstract int getChildrenCount();

	public abstract IGrammarItem getParentItem();

	public abstract String getToken();

	public abstract void appendPrifix(String pre);
	
	public abstract void setPrifix(String pre);
	
	public abstract String getPrifix();

}
