package com.ixvavex.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericalDocument {
	
	// 数字（可带负号）
	public static class Doc_Number extends PlainDocument {
		private static final long serialVersionUID = 1L;
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			StringBuilder sb = new StringBuilder(getText(0, getLength()));
			sb.insert(offs, input);
			// This checks the whole resulting text. So an empty field or a lone "-" is allowed,
			// but a second or inner minus is refused.
			if (sb.toString().matches("-?[\\d]*"))
				super.insertString(offs, input, attrs);
		}
	}
	// 非负数
	public static class Doc_NonnegativeNumber extends PlainDocument {
		private static final long serialVersionUID = 1L;
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			// Only the inserted piece is checked, so a paste containing any non-digit is dropped
			// whole. There is no length or range limit.
			if (input.matches("[\\d]+"))
				super.insertString(offs, input, attrs);
		}
	}

	// 整数
	public static class Doc_Integer extends PlainDocument {
		private static final long serialVersionUID = 1L;
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			// A minus may appear anywhere in the piece. The parse below refuses a misplaced sign
			// or an out-of-int value, which leaves the text unchanged. A lone "-" is refused too,
			// so the sign can only go in front of existing digits.
			if (input.matches("[-\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				try {
					Integer.parseInt(sb.toString());
				} catch (NumberFormatException e) {
					return;
				}
				super.insertString(offs, input, attrs);
			}
		}
	}
	
	// 非负整数
	public static class Doc_NonnegativeInteger extends PlainDocument {
		private static final long serialVersionUID = 1L;
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			if (input.matches("[\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				// This is a range check only. Text above 2147483647 is refused.
				try {
					Integer.parseInt(sb.toString());
				} catch (NumberFormatException e) {
					return;
				}
				super.insertString(offs, input, attrs);
			}
		}
	}
	// 整数 最大值
	public static class Doc_Integer_LimitMax extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int iMax;
	
		/**
		 * This sets an upper bound only. Deletions are not checked.
		 */
		public Doc_Integer_LimitMax(int max) {
			iMax = max;
		}
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			if (input.matches("[-\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				// Integer.parseInt(str) 返回 由参数指定为有符号整数的带符号十进制 整数。
				// 范围：从 -2147483648 到 2147483647 (含)
				// Text beyond the int range is refused.
				try {
					if (Integer.parseInt(sb.toString()) <= iMax)
						super.insertString(offs, input, attrs);
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	
	// 整数最小值
	public static class Doc_Integer_LimitMin extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int iMin;
	
		public Doc_Integer_LimitMin(int min) {
			iMin = min;
		}
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			if (input.matches("[-\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				// Every intermediate text must meet the minimum. With min 10, typing "1" into an
				// empty field is refused. Deleting is not checked and can leave a smaller value.
				// Text beyond the int range is refused.
				try {
					if (Integer.parseInt(sb.toString()) >= iMin)
						super.insertString(offs, input, attrs);
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	
	// 非负整数最大值
	public static class Doc_NonnegativeInteger_LimitMax extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int iMax;
	
		public Doc_NonnegativeInteger_LimitMax(int max) {
			iMax = max;
		}
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			if (input.matches("[\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				// Integer.parseInt(str) 返回 由参数指定为有符号整数的带符号十进制 整数。
				// 范围：从 -2147483648 到 2147483647 (含)
				// Text beyond the int range is refused.
				try {
					if (Integer.parseInt(sb.toString()) <= iMax)
						super.insertString(offs, input, attrs);
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	
	// 非负整数最小值
	public static class Doc_NonnegativeInteger_LimitMin extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int iMin;
	
		public Doc_NonnegativeInteger_LimitMin(int min) {
			iMin = min;
		}
	
		public void insertString(int offs, String input, AttributeSet attrs)
				throws BadLocationException {
			if (input.matches("[\\d]+")) {
				StringBuilder sb = new StringBuilder(getText(0, getLength()));
				sb.insert(offs, input);
				// The same rule applies as for Doc_Integer_LimitMin. With min 5, "12" cannot be
				// built digit by digit because "1" is refused.
				// Text beyond the int range is refused.
				try {
					if (Integer.parseInt(sb.toString()) >= iMin)
						super.insertString(offs, input, attrs);
				} catch (NumberFormatException e) {
				}
			}
		}
	}
}
