package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.run.TaldeVioScript;
import com.ixvavex.util.ClassInformation;
import com.ixvavex.util.PopupPrompt;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * <p>标题: CodeHelper.java</p>
 * <p>描述: 语法补全功能</p>
 *
 */

public class CodeHelper implements KeyListener, MouseListener {

	private static final long serialVersionUID = 1L;

	private JTextPane textPane;
	private PopupPrompt popupPrompt;

	/**
	 * Input-map keys and the pane's original Up, Down and Enter actions, saved while the popup is
	 * shown and restored after.
	 */
	private Object objectUp, objectDown, objectEnter;
	/**
	 * Swallows the key so the caret does not move and Enter inserts no newline while the popup is
	 * navigated.
	 */
	private Action actionUp, actionDown, actionEnter, actionNon = new AbstractAction() {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	};
	/**
	 * Document offset where the typed completion prefix starts. The text from here to the caret
	 * filters the list and is replaced on completion.
	 */
	private int dotPos;

	public CodeHelper(JTextPane tp) {
		textPane = tp;

		popupPrompt = new PopupPrompt();
		textPane.addKeyListener(this);
		popupPrompt.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				maskKeyUpDown();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				unmaskKeyUpDown();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		popupPrompt.addMouseListener(this);
	}

	private void maskKeyUpDown() {
		// Captured on every show, so the restore puts back whatever was bound just before.
		objectUp = textPane.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		objectDown = textPane.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		objectEnter = textPane.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		actionUp = textPane.getActionMap().get(objectUp);
		actionDown = textPane.getActionMap().get(objectDown);
		actionEnter = textPane.getActionMap().get(objectEnter);
		textPane.getActionMap().put(objectUp, actionNon);
		textPane.getActionMap().put(objectDown, actionNon);
		textPane.getActionMap().put(objectEnter, actionNon);
	}

	private void unmaskKeyUpDown() {
		if (objectUp != null) {
			textPane.getActionMap().put(objectUp, actionUp);
		}
		if (objectDown != null) {
			textPane.getActionMap().put(objectDown, actionDown);
		}
		if (objectEnter != null) {
			textPane.getActionMap().put(objectEnter, actionEnter);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			if (popupPrompt.isVisible()) {
				int count = popupPrompt.getItemCount();
				// Adding count keeps the index non-negative: selected 0 of 5 gives (0+5-1)%5 = 4,
				// the last item. The list must not be empty, as % by zero throws.
				int index = popupPrompt.getSelectedIndex() + count;
				index--;
				index %= count;
				popupPrompt.setSelectedIndex(index);
			}
			break;
		case KeyEvent.VK_DOWN:
			if (popupPrompt.isVisible()) {
				int count = popupPrompt.getItemCount();
				// Selected 4 of 5 gives (4+5+1)%5 = 0, wrapping to the first item.
				int index = popupPrompt.getSelectedIndex() + count;
				index++;
				index %= count;
				popupPrompt.setSelectedIndex(index);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {

		switch (e.getKeyCode()) {
		// Completion happens on release, because the press is swallowed by actionNon while the
		// popup is up.
		case KeyEvent.VK_ENTER:
			completeWord();
			return;
		case KeyEvent.VK_UP:
		// Navigation is done in keyPressed. Returning here keeps the filtering below from
		// resetting the selection.
		case KeyEvent.VK_DOWN:
			return;

		case KeyEvent.VK_PERIOD: {
			int caretPos = textPane.getCaretPosition();
			Document doc = textPane.getDocument();
			Element rootElement = doc.getDefaultRootElement();
			Element lineElement = rootElement.getElement(rootElement.getElementIndex(caretPos));
			int startPos = lineElement.getStartOffset();
			int count = caretPos - startPos;
			// Fewer than 3 characters cannot hold "mr.".
			if (count < 3) {
				return;
			}
			String text;
			try {
				text = doc.getText(startPos, count);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
				return;
			}

			Pattern patternAR = Pattern.compile("\\bmr\\.");
			Pattern patternWindow = Pattern.compile("^window\\(.*?\\)\\.$|^menu\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.$");
			Pattern patternIEControl = Pattern.compile("^window\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^menu\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^window\\(.*?\\)\\.table\\(.*?\\)\\.$|^menu\\(.*?\\)\\.table\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.table\\(.*?\\)\\.$");
			Matcher matcherAR = patternAR.matcher(text);
			int iEnd = 0;
			int iFindType = 0; // 0:nothing, 1:mr, 2:window..., 3:ieControl...
			// Leaves iEnd at the end of the last "mr." on the line, e.g. "a=mr." gives iEnd 5.
			while (matcherAR.find(iEnd)) {
				// find the last match
				iEnd = matcherAR.end();
			}
			if (iEnd > 0) {
				// The line ends right at "mr.", so the script's own methods are offered.
				if (count == iEnd) {
					iFindType = 1;
				} else {
					String textRight = text.substring(iEnd);
					Matcher matcherIEControl = patternIEControl.matcher(textRight);
					// The ieControl/table chain is tried first, because the window pattern's .*?
					// with $ also matches the longer chain, e.g. window("A").ieControl("b").
					if (matcherIEControl.find() && count == iEnd + matcherIEControl.end()) {
						iFindType = 3;
					} else {
						Matcher matcherWindow = patternWindow.matcher(textRight);
						if (matcherWindow.find() && count == iEnd + matcherWindow.end()) {
							iFindType = 2;
						}
					}
				}
			}
			Class<?> cl = null;
			if (iFindType == 1) {
				cl = TaldeVioScript.class;
			} else if (iFindType == 2) {
				cl = TaldeVioScript.TopFrame.class;
			} else if (iFindType == 3) {
				cl = TaldeVioScript.FuzzyControl.class;
			}
			if (cl != null) {
				// Right after the dot, so the filter prefix starts empty.
				dotPos = caretPos;
				popupPrompt.setList(ClassInformation.getPublic(cl));
				try {
					Rectangle rect = textPane.modelToView(caretPos);
					popupPrompt.show(textPane, rect.x, rect.y + 20);
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
				textPane.requestFocusInWindow();
				popupPrompt.addInnerMouseListener(this);
				return;
			} else {
				// Hide
				if (popupPrompt.isVisible()) {
					popupPrompt.setVisible(false);
				}
				return;
			}
		}
		case KeyEvent.VK_SLASH: {
			// Only plain Alt+/ with the popup hidden. Any other modifier held makes the equality
			// fail.
			if (e.getModifiers() == KeyEvent.ALT_MASK && !popupPrompt.isVisible()) {
				int caretPos = textPane.getCaretPosition();
				Document doc = textPane.getDocument();
				Element rootElement = doc.getDefaultRootElement();
				Element lineElement = rootElement.getElement(rootElement.getElementIndex(caretPos));
				int startPos = lineElement.getStartOffset();
				int count = caretPos - startPos;
				if (count < 3) {
					return;
				}
				String text;
				try {
					text = doc.getText(startPos, count);
				} catch (BadLocationException ex) {
					ex.printStackTrace();
					return;
				}

				// The greedy .* makes the match end at the last "ar." on the line.
				Pattern patternAR = Pattern.compile(".*\\bar\\.");
				Pattern patternWindow = Pattern.compile("\\bwindow\\(.*\\)\\.|\\bmenu\\(.*\\)\\.");
				Matcher matcherAR = patternAR.matcher(text);
				int iEnd = 0;
				int iFindType = 0; // 0:nothing, 1:ar., 2:window...
				while (matcherAR.find()) {
					iEnd = matcherAR.end();
					if (count == iEnd) {
						iFindType = 1; // 刚输入ar.
						break;
					} else if (count > iEnd) {
						String textRight = text.substring(iEnd);
						Matcher matcherWindow = patternWindow.matcher(textRight);
						if (!matcherWindow.find()) {
							iFindType = 1; // 输入的是ar.
							break;
						}
						iEnd += matcherWindow.end();
						if (count >= iEnd) {
							iFindType = 2;
							break;
						}
					}
				}
				Class<?> cl = null;
				if (iFindType == 1) {
					cl = TaldeVioScript.class;
				} else if (iFindType == 2) {
					cl = TaldeVioScript.TopFrame.class;
				}
				if (cl != null) {
					// The prefix starts right after the matched "ar." or window(...). text, so
					// characters typed after it become the filter.
					dotPos = startPos + iEnd;
					popupPrompt.setList(ClassInformation.getPublic(cl));
					try {
						Rectangle rect = textPane.modelToView(caretPos);
						popupPrompt.show(textPane, rect.x, rect.y + 20);
					} catch (BadLocationException ex) {
						ex.printStackTrace();
					}
					textPane.requestFocusInWindow();
					popupPrompt.addInnerMouseListener(this);
				}
			}
		}
		}

		// Refilters after every other key. Caret at dotPos selects the first item; caret before
		// dotPos, e.g. after deleting the dot, closes the popup.
		if (popupPrompt.isVisible()) {
			int caretPos = textPane.getCaretPosition();
			int len = caretPos - dotPos;
			if (len > 0) {
				try {
					popupPrompt.showItem(textPane.getText(dotPos, len));
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
			} else if (len == 0) {
				popupPrompt.setSelectedIndex(0);
			} else {
				popupPrompt.setVisible(false);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// 双击补全
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			completeWord();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private void completeWord() {
		if (popupPrompt.isVisible()) {
			String selectedItem = popupPrompt.getSelectedItem();
			popupPrompt.setVisible(false);

			// 替换文档内容
			int caretPos = textPane.getCaretPosition();
			// Clamped so the replaced range is never reversed.
			if (dotPos > caretPos) {
				dotPos = caretPos;
			}
			textPane.setSelectionStart(dotPos);
			textPane.setSelectionEnd(caretPos);
			// Replaces the typed prefix with the chosen item, e.g. "mr.cl" becomes "mr." followed
			// by the full member name.
			textPane.replaceSelection(selectedItem);
			textPane.requestFocusInWindow();
		}
	}
}
