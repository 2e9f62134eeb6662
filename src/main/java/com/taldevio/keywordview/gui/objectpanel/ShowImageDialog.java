/*
 * Modal dialog that shows one icon centred in a scrollable label. The default size is 430 by 320;
 * setImageLabelIcon resizes it to the image plus a 50-pixel margin, capped at 50 pixels less than
 * the owner window.
 */
package com.taldevio.keywordview.gui.objectpanel;

import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class ShowImageDialog extends JDialog {
	private JLabel imageLabel;

	public ShowImageDialog(MainFrame mainFrame) {
		super(mainFrame);
		init();
		setLocationRelativeTo(mainFrame);
	}

	private void init() {
		setSize(new Dimension(430, 320));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(true);
		setLayout(new BorderLayout());
		JScrollPane panel = new JScrollPane();
		imageLabel = new JLabel();
		imageLabel.setVerticalAlignment(JLabel.CENTER);
		imageLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.setViewportView(imageLabel);
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * A null icon leaves the dialog at its default size.
	 */
	public void setImageLabelIcon(Icon icon) {
		if (icon != null) {
			Dimension ds = new Dimension();
			// For example, with an owner 800 wide, a 600-wide icon gives 650, while a 900-wide
			// icon is capped at 750; height works the same way.
			if (getParent().getWidth() - 50 > icon.getIconWidth())
				ds.width = icon.getIconWidth() + 50;
			else
				ds.width = getParent().getWidth() - 50;
			if (getParent().getHeight() - 50 > icon.getIconHeight())
				ds.height = icon.getIconHeight() + 50;
			else
				ds.height = getParent().getHeight() - 50;
			setSize(ds);
		}
		imageLabel.setIcon(icon);
	}

	public void setImageLabelIcon(Icon icon, String labelText) {
		setImageLabelIcon(icon);
		imageLabel.setText(labelText);
	}
}
