/*
 * Tells whether a word is a Java reserved word, a product keyword or a forbidden name. The Java
 * list is fixed, while the product and forbidden sets start empty, so their checks answer false
 * until the setters fill them.
 */
package com.ixvavex.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关键字：Java保留字、本产品的关键字、禁止使用的名字
 */
public class Keyword {

	/**
	 * Matching is exact and case-sensitive: "int" is reserved, "Int" is not.
	 */
	private static final List<String> JAVA = Arrays.asList("abstract", "assert", "boolean", "break", "byte", "case",
			"catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "false",
			"final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
			"long", "native", "new", "null", "package", "private", "protected", "public", "return", "short", "static",
			"strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void",
			"volatile", "while");

	private static Set<String> product = new HashSet<String>();
	private static Set<String> forbidden = new HashSet<String>();

	private Keyword() {
	}

	/**
	 * Replaces the whole set rather than adding to it; duplicates in the array collapse to one
	 * entry.
	 */
	public static void setProductArray(String[] array) {
		product = new HashSet<String>(Arrays.asList(array));
	}

	public static void setForbiddenArray(String[] array) {
		forbidden = new HashSet<String>(Arrays.asList(array));
	}

	public static boolean isJava(String str) {
		return JAVA.contains(str);
	}

	public static boolean isProduct(String str) {
		return product.contains(str);
	}

	public static boolean isForbidden(String str) {
		return forbidden.contains(str);
	}
}
