/*
 * Keeps a block's code as text in sCode, which make() fills from the grammar tree and getSCode
 * returns; sCode is null until make() sets it.
 */
package com.ixvavex.caforar.parser.data;

public class CodeBlockItem extends KeyDrivenItem {

	private String sCode = null;

	public String getSCode() {
		return sCode;
	}

	public CodeBlockItem() {
		super();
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
		// 收集所有论文符号的例化的Class
		findAllNotationsOfChildNodes();
		if (grammarItem.getName().equals("_block")) {
			int iSize = grammarItem.getChildrenCount();
			// Only a count of exactly 3 passes this test, so a _block node with any other child
			// count leaves sCode unchanged.
			if (iSize != 2 && iSize == 3) {
				// ( StatementList )
				IGrammarItem blockStmt = grammarItem
						.getChildren().get(1);
				// 取出
				sCode = Builder.getSemanticString(blockStmt);
			}
		} else {
			sCode = Builder.getSemanticString(grammarItem);
		}
	}
}
