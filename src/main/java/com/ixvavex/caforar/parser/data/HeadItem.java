/*
 * Node whose make() does nothing and whose identifier and stereotype are always null.
 */
package com.ixvavex.caforar.parser.data;

public class HeadItem extends KeyDrivenItem {
	
	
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
		
	}
	
    
}
