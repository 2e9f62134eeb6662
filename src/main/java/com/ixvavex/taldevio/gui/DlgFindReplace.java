/*
 * Builds one shared find/replace dialog whose controls keep copying their state into fields that
 * the getters return. Listeners on the two text fields rewrite strFind and strReplaceWith with the
 * field's whole text on every insert or removal. The find field's listener also turns the Find
 * Next, Replace and Replace All buttons on or off according to whether the find text is empty. The
 * radio buttons and check boxes set the direction, case and whole-word flags, and the three action
 * buttons pass their clicks to separate action classes. Closing hides the dialog instead of
 * disposing it, so the same instance and its settings carry over to the next showing.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionButton_Replace;
import com.ixvavex.taldevio.action.ActionButton_ReplaceAll;
import com.ixvavex.taldevio.action.ActionMenuItem_FindNext;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Find/Replace 对话框
 * 
 * 
 */
public class DlgFindReplace extends JDialog {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * instance
	 */
	private static DlgFindReplace instance;

	/**
	 * Creates the dialog on the first call only; later calls return that same dialog and ignore
	 * the owner they pass, so the first caller's frame stays the parent.
	 */
	public static DlgFindReplace getInstance(Frame owner) {
		if (instance == null){
			instance = new DlgFindReplace(owner);
		}
		return instance;
	}
	
	/**
	 * strFind
	 */
	private String strFind = "";

	/**
	 * strReplaceWith
	 */
	private String strReplaceWith = "";

	/**
	 * 方向（向前或向后）
	 */
	private boolean forward = true;

	/**
	 * 英文大小写敏感
	 */
	private boolean caseSensitive = false;

	/**
	 * 整字匹配
	 */
	private boolean wholeWord = false;

	/**
	 * 构造函数
	 */
	private DlgFindReplace() {
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            父Frame
	 */
	private DlgFindReplace(Frame owner) {
		super(owner);
		init();
	}

	/**
	 * Places every control at absolute bounds in a null layout inside a fixed, non-resizable 306
	 * by 286 window, wires the listeners that keep the option fields current, and leaves the
	 * dialog hidden for the caller to show.
	 */
	private void init() {
		setTitle(StringManager.getSringById("DlgFindReplace.Title"));
		Container ctn = getContentPane();
		ctn.setLayout(null);

		JLabel lblFind = new JLabel(StringManager
				.getSringById("DlgFindReplace.Label.Find"));
		lblFind.setBounds(10, 13, 90, 15);
		ctn.add(lblFind);
		JTextField tfdFind = new JTextField();
		tfdFind.setBounds(100, 10, 188, 21);
		ctn.add(tfdFind);
		JLabel lblReplaceWith = new JLabel(StringManager
				.getSringById("DlgFindReplace.Label.ReplaceWith"));
		lblReplaceWith.setBounds(10, 44, 90, 15);
		ctn.add(lblReplaceWith);
		JTextField tfdReplaceWith = new JTextField();
		tfdReplaceWith.setBounds(100, 41, 188, 21);
		ctn.add(tfdReplaceWith);
		JPanel panelDirection = new JPanel();
		panelDirection.setBounds(6, 68, 284, 50);
		ctn.add(panelDirection);
		panelDirection.setLayout(new BorderLayout());
		panelDirection.setBorder(BorderFactory.createTitledBorder(
				StringManager.getSringById("DlgFindReplace.Group.Direction")));
		ButtonGroup btnGroup = new ButtonGroup();
		JRadioButton rbnForward = new JRadioButton(StringManager
				.getSringById("DlgFindReplace.RadioButton.Forward"), true);
		// Only the forward button has a listener. Both buttons share one ButtonGroup, so selecting
		// Backward deselects Forward, which fires DESELECTED here and sets forward to false;
		// selecting Forward again fires SELECTED and sets it back to true.
		rbnForward.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				forward = (e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		panelDirection.add(rbnForward, BorderLayout.WEST);
		btnGroup.add(rbnForward);
		JRadioButton rbnBackward = new JRadioButton(StringManager
				.getSringById("DlgFindReplace.RadioButton.Backward"), false);
		panelDirection.add(rbnBackward, BorderLayout.EAST);
		btnGroup.add(rbnBackward);
		JPanel panelOptions = new JPanel();
		panelOptions.setBounds(6, 125, 284, 50);
		ctn.add(panelOptions);
		panelOptions.setLayout(new BorderLayout());
		panelOptions.setBorder(BorderFactory.createTitledBorder(StringManager
				.getSringById("DlgFindReplace.Group.Options")));
		JCheckBox cbxCaseSensitive = new JCheckBox(StringManager
				.getSringById("DlgFindReplace.CheckBox.CaseSensitive"));
		// Flips the flag on each click instead of reading the box, which stays in step only
		// because the field and the box both start unchecked; the whole-word box below uses the
		// same scheme.
		cbxCaseSensitive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				caseSensitive = !caseSensitive;
			}
		});
		panelOptions.add(cbxCaseSensitive, BorderLayout.WEST);
		JCheckBox cbxWholeWord = new JCheckBox(StringManager
				.getSringById("DlgFindReplace.CheckBox.WholeWord"));
		cbxWholeWord.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wholeWord = !wholeWord;
			}
		});
		panelOptions.add(cbxWholeWord, BorderLayout.EAST);
		final JButton btnFindNext = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.FindNext"));
		btnFindNext.addActionListener(new ActionMenuItem_FindNext());
		btnFindNext.setBounds(188, 186, 100, 23);
		ctn.add(btnFindNext);
		final JButton btnReplace = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.Replace"));
		btnReplace.addActionListener(new ActionButton_Replace());
		btnReplace.setBounds(10, 186, 100, 23);
		ctn.add(btnReplace);
		final JButton btnReplaceAll = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.ReplaceAll"));
		btnReplaceAll.addActionListener(new ActionButton_ReplaceAll());
		btnReplaceAll.setBounds(10, 220, 100, 23);
		ctn.add(btnReplaceAll);
		JButton btnClose = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.Close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		btnClose.setBounds(188, 220, 100, 23);
		ctn.add(btnClose);

		// The find field starts empty, so the three buttons that need a search string start
		// disabled.
		btnFindNext.setEnabled(false);
		btnReplace.setEnabled(false);
		btnReplaceAll.setEnabled(false);
		tfdFind.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Reads the field's whole text, not just the inserted piece; any insertion leaves
				// the text non-empty, so the buttons can be enabled without checking.
				strFind = getTextFromDocumentEvent(e);
				if (!btnFindNext.isEnabled())
					btnFindNext.setEnabled(true);
				if (!btnReplace.isEnabled())
					btnReplace.setEnabled(true);
				if (!btnReplaceAll.isEnabled())
					btnReplaceAll.setEnabled(true);
			}

			public void removeUpdate(DocumentEvent e) {
				strFind = getTextFromDocumentEvent(e);
				// The buttons are disabled only when the last character is removed, so deleting
				// part of the text keeps them enabled, e.g. going from "abc" to "ab".
				if (strFind.length() == 0) {
					btnFindNext.setEnabled(false);
					btnReplace.setEnabled(false);
					btnReplaceAll.setEnabled(false);
				}
			}

			// Left empty because a plain text field's document reports text edits through
			// insertUpdate and removeUpdate, not through this method.
			public void changedUpdate(DocumentEvent e) {
			}
		});
		tfdReplaceWith.getDocument().addDocumentListener(
				new DocumentListener() {
					// An empty replacement is allowed, so this listener only copies the text and
					// does not touch any buttons.
					public void insertUpdate(DocumentEvent e) {
						strReplaceWith = getTextFromDocumentEvent(e);
					}

					public void removeUpdate(DocumentEvent e) {
						strReplaceWith = getTextFromDocumentEvent(e);
					}

					public void changedUpdate(DocumentEvent e) {
					}
				});

		setSize(306, 286);
		setResizable(false);
		setLocationRelativeTo(getParent());
		// Hiding rather than disposing keeps the singleton, with the text and options already
		// entered, ready for its next showing.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setVisible(false);
	}

	/**
	 * 获取DocumentEvent对应的文字
	 * 
	 * @param e
	 *            DocumentEvent
	 * @return 所获得的字符串
	 */
	private static String getTextFromDocumentEvent(DocumentEvent e) {
		// Reads the document from offset 0 for its full current length. If the read still throws,
		// the stack trace is printed and an empty string is returned.
		Document doc = e.getDocument();
		String text = "";
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		return text;
	}

	/**
	 * 获得查找的字符串
	 * 
	 * @return 查找的字符串
	 */
	public String getStrintFind() {
		return strFind;
	}

	/**
	 * 获得替换的字符串
	 * 
	 * @return 替换的字符串
	 */
	public String getStrintReplaceWith() {
		return strReplaceWith;
	}

	/**
	 * 获得查找方向
	 * 
	 * @return true:向前 false:向后
	 */
	public boolean getBooleanForward() {
		return forward;
	}

	/**
	 * 获得大小写敏感
	 * 
	 * @return true:敏感 false:不敏感
	 */
	public boolean getBooleanCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * 获得整字匹配
	 * 
	 * @return true:整字匹配 false:不是整字匹配
	 */
	public boolean getBooleanWholeWord() {
		return wholeWord;
	}

}
