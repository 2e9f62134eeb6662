/*
 * Shows line numbers beside the text, tracks whether the text was edited and keeps an undo
 * history. One DocumentListener and the UndoManager listen to the current document. When the
 * document property changes, they move to the new document, the history is discarded and the edit
 * flag is cleared. Edits set the flag, may widen the margin and tell the owning tab through a
 * property change.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoManager;

/**
 * 带行号的文本区：行号画在左边距内；记录文本是否修改（通知所属选项卡），可撤销/重做。
 * 换成新文档（如读入文件）时清除修改标记和撤销记录。
 */
public class NumberTextPane extends JTextPane {
	private static final long serialVersionUID = 1L;

	/** 行号与文本之间的间隔 */
	private static final int GAP = 6;

	private boolean changed = false;
	private JTabbedPane owner;
	private UndoManager undoManager = new UndoManager();

	/**
	 * Attribute-only changes reach changedUpdate and do not count as edits.
	 */
	private DocumentListener documentListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			setChanged(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setChanged(true);
		}

		public void changedUpdate(DocumentEvent e) {
		}
	};

	public NumberTextPane() {
		super();
		attach(getDocument());
		addPropertyChangeListener("document", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Document old = (Document) evt.getOldValue();
				if (old != null) {
					old.removeDocumentListener(documentListener);
					old.removeUndoableEditListener(undoManager);
				}
				// Old edits belong to the old document, so they must not be undone into the new
				// one.
				undoManager.discardAllEdits();
				attach((Document) evt.getNewValue());
				setChanged(false);
			}
		});
	}

	private void attach(Document doc) {
		if (doc != null) {
			doc.addDocumentListener(documentListener);
			doc.addUndoableEditListener(undoManager);
		}
		updateMargin();
	}

	/**
	 * 文本修改标记改变时，向所属选项卡发出 "NumberTextPane.textChanged"（新值为是否修改）
	 */
	public void setOwner(JTabbedPane owner) {
		this.owner = owner;
	}

	public boolean isChanged() {
		return changed;
	}

	public void clearChanged() {
		setChanged(false);
	}

	/**
	 * The margin is checked only on edits, since clearing the flag changes no line count.
	 * firePropertyChange drops events whose old and new values are equal, so the owner hears only
	 * flips, such as the first edit after a clear.
	 */
	private void setChanged(boolean b) {
		boolean old = changed;
		changed = b;
		if (b) {
			updateMargin();
		}
		if (owner != null) {
			owner.firePropertyChange("NumberTextPane.textChanged", old, b);
		}
	}

	public void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		updateMargin();
	}

	/**
	 * 左边距留出最大行号的宽度（至少3位）
	 */
	private void updateMargin() {
		Document doc = getDocument();
		Insets margin = getMargin();
		// setFont is overridden, so this also runs from the superclass constructor, while the
		// document, margin or font may still be missing.
		if (doc == null || margin == null || getFont() == null) {
			return;
		}
		// The digit count follows the number of lines and never drops below three. For example,
		// 1234 lines give 4 digits, and with a 7-pixel '0' the margin is 7 * 4 + 2 * 6 = 40
		// pixels.
		int digits = Math.max(3, Integer.toString(doc.getDefaultRootElement().getElementCount()).length());
		int left = getFontMetrics(getFont()).charWidth('0') * digits + 2 * GAP;
		if (margin.left != left) {
			setMargin(new Insets(margin.top, left, margin.bottom, margin.right));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		Element root = getDocument().getDefaultRootElement();
		FontMetrics fm = g.getFontMetrics(getFont());
		// The insets include the margin, so numbers end GAP pixels left of the text, and the
		// separator line sits half a GAP to their right.
		int right = getInsets().left - GAP;
		g.setColor(Color.GRAY);
		g.drawLine(right + GAP / 2, clip.y, right + GAP / 2, clip.y + clip.height);
		// The clip's top and bottom map to document offsets and then to line indexes, so only the
		// lines in view are drawn.
		int first = root.getElementIndex(viewToModel2D(new Point(0, clip.y)));
		int last = root.getElementIndex(viewToModel2D(new Point(0, clip.y + clip.height)));
		for (int i = first; i <= last; i++) {
			try {
				// The number goes on the first row of its line, so a wrapped line shows one
				// number.
				Rectangle2D r = modelToView2D(root.getElement(i).getStartOffset());
				if (r != null) {
					String s = Integer.toString(i + 1);
					g.drawString(s, right - fm.stringWidth(s), (int) r.getY() + fm.getAscent());
				}
			} catch (BadLocationException e) {
				// 行已不在文档中，不画
			}
		}
	}
}
