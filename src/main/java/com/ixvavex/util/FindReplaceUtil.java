/*
 * Finds, and optionally replaces, strFind in a text component relative to its current selection
 * and caret. It uses indexOf or lastIndexOf, or StringUtil's case-insensitive and whole-word
 * variants. A match is left selected, so the next call continues past it. A single replace selects
 * the inserted text, while replace-all starts at position 0 and loops until no match is left, so
 * it ends by returning -1.
 */
package com.ixvavex.util;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class FindReplaceUtil {
    // 返回值-1表示未找到；不支持RegularExpression（正则表达式）查找
    public static int doFindReplace(
            JTextComponent textComponent, // 必要：要查找的文本组件
            String strFind, // 必要：欲查找的内容，不可空
            String strReplaceWith, // 可选：替换成此内容，bReplace为false时可空
            boolean forward, // bReplace与bForAll均为TRUE(即全部替换)时forward不起作用，即总是从起始处开始
            boolean ignoreCase, // 不区分大小写
            boolean wholeWord, // 全字匹配（区分单词边界）
            boolean bReplace, // 是否替换
            boolean bForAll) { // 全部替换
        // 有效性检查
        int iPos = -1;
        if (strFind == null || strFind.length() == 0)
            return iPos;
        // Replace-all without bReplace is refused, as is a replace with no replacement text.
        if (!bReplace && bForAll)
            return iPos;
        if (strReplaceWith == null && bReplace)
            return iPos;

        // 查找及替换
        if (bReplace && bForAll) {
            // Forcing forward search from position 0 lets replace-all cover the whole document
            // whatever the caret was.
            forward = true;
            textComponent.setSelectionStart(0);
            textComponent.setSelectionEnd(0);
            textComponent.setCaretPosition(0);
        }
        String text;
        do {
            //-----------------------------------------------
            // Retrieve the string from the JTextComponent
            Document doc = textComponent.getDocument();
            int len = doc.getLength();
            text = null;
            try {
                // The text is read again on every pass because each replacement changes its
                // content and length.
                text = doc.getText(0, len);
            } catch (BadLocationException ex) {
                ex.printStackTrace();
                return iPos;
            }
            //-----------------------------------------------
            // 查找
            if (forward) {
                // The search starts at the later of selection end and caret, which skips the
                // current match, e.g. with "ab" selected at 3..5 it starts at 5.
                int selEnd = textComponent.getSelectionEnd(); // now index
                int caret = textComponent.getCaretPosition(); // now index
                // Always look something after the caret
                int offset = (selEnd >= caret) ? selEnd : caret;

                // Does the user want the search to be be case-sensitive?
                if (ignoreCase) {
                    if (wholeWord)
                        iPos = StringUtil.ignoreCaseWholeWordIndexOf(text,
                                strFind, offset);
                    else
                        iPos = StringUtil.ignoreCaseIndexOf(text, strFind,
                                offset);
                }
                else {
                    if (wholeWord)
                        iPos = StringUtil.wholeWordIndexOf(text, strFind,
                                offset);
                    else
                        iPos = text.indexOf(strFind, offset);
                }
            }
            else {
                int selStart = textComponent.getSelectionStart();
                int caret = textComponent.getCaretPosition();
                // Always look something before the caret
                int offset = (selStart <= caret) ? selStart : caret;
                // Backward search starts one before the earlier of selection start and caret, so a
                // match selected at 3 is searched from 2 and not found again; at 0 the offset
                // becomes -1 and lastIndexOf finds nothing.
                offset--;

                // Does the user want the search to be be case-sensitive?
                if (ignoreCase) {
                    if (wholeWord)
                        iPos = StringUtil.ignoreCaseWholeWordLastIndexOf(text,
                                strFind, offset);
                    else
                        iPos = StringUtil.ignoreCaseLastIndexOf(text, strFind,
                                offset);
                }
                else {
                    if (wholeWord)
                        iPos = StringUtil.wholeWordLastIndexOf(text, strFind,
                                offset);
                    else
                        iPos = text.lastIndexOf(strFind, offset);
                }
            }

            if (iPos == -1)
                return iPos;
            // Selecting the match moves the next search start past it, which is what advances the
            // replace-all loop.
            textComponent.setSelectionStart(iPos);
            textComponent.setSelectionEnd(iPos + strFind.length());

            //-----------------------------------------------
            // 替换
            if (bReplace) {
                textComponent.replaceSelection(strReplaceWith);
                // A single replace selects the inserted text, e.g. replacing "cat" at 4 with
                // "tiger" selects 4..9.
                if (bForAll == false) {
                    textComponent.setSelectionStart(iPos);
                    textComponent.setSelectionEnd(iPos + strReplaceWith.length());
                }
            }
        } while (bForAll);
        return iPos;
    }
}
