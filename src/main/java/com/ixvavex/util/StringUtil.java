/*
 * Finds a string in text forward or backward, ignoring case, as a whole word, or both, and escapes
 * text for script string constants or single-line XML. All six finders pass their flags to one
 * search loop.
 */
package com.ixvavex.util;

/**
 * 字符串工具：查找（不区分大小写、全字匹配）与转义
 */
public class StringUtil {

	private StringUtil() {
	}

	/** 不区分大小写的 indexOf，from 之后的第一个匹配；-1 表示未找到 */
	public static int ignoreCaseIndexOf(String text, String find, int from) {
		return search(text, find, from, true, false, true);
	}

	/** 全字匹配的 indexOf */
	public static int wholeWordIndexOf(String text, String find, int from) {
		return search(text, find, from, false, true, true);
	}

	/** 不区分大小写且全字匹配的 indexOf */
	public static int ignoreCaseWholeWordIndexOf(String text, String find, int from) {
		return search(text, find, from, true, true, true);
	}

	/** 不区分大小写的 lastIndexOf，起点不大于 from 的最后一个匹配 */
	public static int ignoreCaseLastIndexOf(String text, String find, int from) {
		return search(text, find, from, true, false, false);
	}

	/** 全字匹配的 lastIndexOf */
	public static int wholeWordLastIndexOf(String text, String find, int from) {
		return search(text, find, from, false, true, false);
	}

	/** 不区分大小写且全字匹配的 lastIndexOf */
	public static int ignoreCaseWholeWordLastIndexOf(String text, String find, int from) {
		return search(text, find, from, true, true, false);
	}

	/**
	 * Walks from "from" forward or backward, with the bounds of String.indexOf/lastIndexOf. A
	 * whole-word match has no letter, digit or '_' just before or after it.
	 */
	private static int search(String text, String find, int from, boolean ignoreCase, boolean wholeWord, boolean forward) {
		// last is the highest start at which find still fits. When find is longer than text, last
		// is negative and nothing is tried.
		int last = text.length() - find.length();
		// As with indexOf and lastIndexOf, a negative from starts a forward search at 0, and a
		// from past the end starts a backward search at last. For example, with text "abcab" and
		// find "ab", a backward search from 10 starts at 3 and returns 3.
		int i = forward ? Math.max(from, 0) : Math.min(from, last);
		for (; forward ? i <= last : i >= 0; i += forward ? 1 : -1) {
			if (text.regionMatches(ignoreCase, i, find, 0, find.length())
					&& (!wholeWord || (!isWordChar(text, i - 1) && !isWordChar(text, i + find.length())))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordChar(String text, int index) {
		if (index < 0 || index >= text.length()) {
			return false;
		}
		char ch = text.charAt(index);
		return Character.isLetterOrDigit(ch) || ch == '_';
	}

	/**
	 * 转成脚本（BeanShell）字符串常量的内容：\ " 回车 换行 制表符 加反斜杠转义
	 */
	public static String invisibleToBacklash_ForCompiler(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// Other control characters pass through unchanged.
			switch (ch) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * 回车、换行转成XML字符实体，使XML保持一行
	 */
	public static String lfCrToXmlEntity(String str) {
		// For example, "a\r\nb" becomes "a&#13;&#10;b".
		return str.replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
