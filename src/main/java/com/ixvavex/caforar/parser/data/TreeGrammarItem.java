/*
 * Mutable node of the grammar tree that the item classes read. It keeps a name, a product ID, an
 * optional token, the text before it as a prefix, and ordered children with a back link to the
 * parent. collect sets that back link only for children of this same class.
 */
package com.ixvavex.caforar.parser.data;

import java.util.ArrayList;
import java.util.List;

public class TreeGrammarItem implements IGrammarItem {

	private IGrammarItem parent;
	private List<IGrammarItem> children;
	private String token;
	private String prifix = "";
	private String name;
	/**
	 * Stays 1 until setProductID is called.
	 */
	private int productID = 1;

	public TreeGrammarItem() {
		this(null);
	}

	public TreeGrammarItem(String token) {
		this.token = token;
		this.parent = null;
		this.children = new ArrayList<IGrammarItem>();
	}

	@Override
	public void collect(IGrammarItem child) {
		children.add(child);
		if (child instanceof TreeGrammarItem)
			((TreeGrammarItem) child).parent = this;
	}

	@Override
	public List<IGrammarItem> getChildren() {
		return this.children;
	}

	@Override
	public int getChildrenCount() {
		return children.size();
	}

	@Override
	public IGrammarItem getParentItem() {
		return this.parent;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getProductID() {
		return this.productID;
	}

	@Override
	public void setProductID(int id) {
		this.productID = id;
	}

	/**
	 * Prepends rather than appends: with prefix "b", appendPrifix("a") leaves "ab".
	 */
	@Override
	public void appendPrifix(String prifix) {
		this.prifix = prifix + this.prifix;
	}

	@Override
	public String getPrifix() {
		return prifix;
	}

	@Override
	public void setPrifix(String prifix) {
		this.prifix = prifix;
	}
}
