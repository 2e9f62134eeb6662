// Stands for the JSwat Java lexer (outside library, not served); own code written from the callers.
package com.bluemarsh.jswat.parser.java.lexer;

import com.bluemarsh.jswat.parser.java.node.Token;

import java.io.IOException;
import java.io.PushbackReader;

/**
 * Splits Java source into tokens: one per line end, whitespace run, comment, identifier, number,
 * string or char literal and operator (longest match), so that the texts joined give back the
 * input. An unclosed comment or literal runs to the end of the input or line; any other character
 * is a token of its own.
 */
public class Lexer {

	private static final String[] OPERATORS = { ">>>=", ">>>", "<<=", ">>=", "==", "<=", ">=", "!=",
			"&&", "||", "++", "--", "<<", ">>", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=" };

	private final PushbackReader in;
	private String src = null;
	private int index = 0;
	private int line = 1;
	private int pos = 1;

	public Lexer(PushbackReader in) {
		this.in = in;
	}

	public Token next() throws IOException {
		if (src == null) {
			StringBuilder sb = new StringBuilder();
			for (int c = in.read(); c >= 0; c = in.read()) {
				sb.append((char) c);
			}
			src = sb.toString();
		}
		int start = index;
		Token token = new Token(src.substring(start, index = end(start)), line, pos);
		for (int i = start; i < index; i++) {
			char c = src.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 >= src.length() || src.charAt(i + 1) != '\n'))) {
				line++;
				pos = 1;
			} else {
				pos++;
			}
		}
		return token;
	}

	/** Index just after the token that starts at i. */
	private int end(int i) {
		int n = src.length();
		if (i >= n) {
			return n;
		}
		char c = src.charAt(i);
		if (c == '\r') {
			return src.startsWith("\n", i + 1) ? i + 2 : i + 1;
		}
		if (c == '\n') {
			return i + 1;
		}
		if (c == ' ' || c == '\t' || c == '\f') {
			while (i < n && (src.charAt(i) == ' ' || src.charAt(i) == '\t' || src.charAt(i) == '\f')) {
				i++;
			}
			return i;
		}
		if (src.startsWith("//", i)) {
			while (i < n && src.charAt(i) != '\n' && src.charAt(i) != '\r') {
				i++;
			}
			return i;
		}
		if (src.startsWith("/*", i)) {
			int close = src.indexOf("*/", i + 2);
			return close < 0 ? n : close + 2;
		}
		if (Character.isJavaIdentifierStart(c)) {
			while (i < n && Character.isJavaIdentifierPart(src.charAt(i))) {
				i++;
			}
			return i;
		}
		if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(src.charAt(i + 1)))) {
			boolean hex = src.startsWith("0x", i) || src.startsWith("0X", i);
			for (i += hex ? 2 : 1; i < n; i++) {
				char d = src.charAt(i);
				boolean sign = (d == '+' || d == '-') && !hex && "eE".indexOf(src.charAt(i - 1)) >= 0;
				if (!Character.isLetterOrDigit(d) && d != '.' && !sign) {
					break;
				}
			}
			return i;
		}
		if (c == '"' || c == '\'') {
			for (i++; i < n && src.charAt(i) != '\n' && src.charAt(i) != '\r'; i++) {
				if (src.charAt(i) == '\\') {
					i++;
				} else if (src.charAt(i) == c) {
					return i + 1;
				}
			}
			return Math.min(i, n);
		}
		for (String op : OPERATORS) {
			if (src.startsWith(op, i)) {
				return i + op.length();
			}
		}
		return i + 1;
	}
}
