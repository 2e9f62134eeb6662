/*
 * An editor kit with exactly StyledEditorKit's behaviour; the subclass adds only a serial version.
 */
package com.ixvavex.util;

import javax.swing.text.StyledEditorKit;

/**
 * 脚本编辑区的EditorKit（不着色，文本用StyledEditorKit的默认文档）
 */
public class ColoredStyledEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 1L;
}
