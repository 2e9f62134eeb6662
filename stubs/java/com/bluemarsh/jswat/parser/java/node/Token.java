// Stands for the token class of the JSwat Java lexer (outside library, not served); own code written from the callers.
package com.bluemarsh.jswat.parser.java.node;

/**
 * One piece of the source text with the line and column (both 1-based) where it starts. The
 * token after the last one has the text "".
 */
public class Token {

	private final String text;
	private final int line;
	private final int pos;

	public Token(String text, int line, int pos) {
		this.text = text;
		this.line = line;
		this.pos = pos;
	}

	public String getText() {
		return text;
	}

	public int getLine() {
		return line;
	}

	public int getPos() {
		return pos;
	}
}
