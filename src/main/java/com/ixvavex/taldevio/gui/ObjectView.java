/*
 * Shows an image in a label, scaled down to fit the label's current size, and opens a modal dialog
 * with the unscaled image when the label is double-clicked. showObject loads the icon from
 * imagePath joined with the given name, keeps that unscaled icon, and puts a scaled copy on the
 * label. The double-click handler reads the same kept icon, so it always shows whatever showObject
 * loaded last.
 */
package com.ixvavex.taldevio.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ObjectView {

	private JLabel label = new JLabel();
	
	/**
	 * Prefix joined directly to each image name in showObject; no separator is added between them.
	 */
	private String imagePath;
	/**
	 * Unscaled icon from the last showObject call; the label may show a scaled copy of it instead.
	 */
	private ImageIcon imageIcon;

	public ObjectView(String path) {
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		
		imagePath = path;
		
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 2) {
					// An icon with no loaded image reports -1 for both sizes, so no image yet, an
					// empty or an unreadable image never opens the dialog.
					if (imageIcon != null && imageIcon.getIconWidth() > 0
							&& imageIcon.getIconHeight() > 0) {
						// show original image in actual size
						// create dlg
						final JDialog dlg = new JDialog(
								(JDialog)label.getTopLevelAncestor(), true);

						JLabel originalLabel = new JLabel(imageIcon);
						originalLabel.setHorizontalAlignment(SwingConstants.CENTER);
						originalLabel.setVerticalAlignment(SwingConstants.CENTER);

						JScrollPane sp = new JScrollPane(originalLabel);
						dlg.add(sp);
						dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						dlg.setResizable(true);
						dlg.pack();
						// The packed dialog takes the image's full size, so it is clipped to the
						// usable desktop area and the scroll pane gives access to the rest.
						Rectangle rDesktop = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
						Rectangle rDlg = dlg.getBounds();
						if (rDlg.width > rDesktop.width)
							rDlg.width = rDesktop.width;
						if (rDlg.height > rDesktop.height)
							rDlg.height = rDesktop.height;
						dlg.setSize(rDlg.width, rDlg.height);
						// A null argument centres the dialog on the screen.
						dlg.setLocationRelativeTo(null);
						// Escape sends a WINDOW_CLOSING event, so it closes the dialog the same
						// way the window's close button does under DISPOSE_ON_CLOSE.
						dlg.getRootPane().registerKeyboardAction(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
							}
						}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
						dlg.setVisible(true);
					}
				}
			}
		});
	}

	public JLabel getLabel() {
		return label;
	}

	public void showObject(String imageName) {
		// The name ".jpg" gets an empty icon, whose sizes are -1, so the label shows nothing and a
		// double-click opens no dialog.
		if (imageName.equals(".jpg"))
			imageIcon = new ImageIcon();
		else
			imageIcon = new ImageIcon(imagePath + imageName);

		int wIcon = imageIcon.getIconWidth();
		int hIcon = imageIcon.getIconHeight();
		int wLabel = label.getWidth();
		int hLabel = label.getHeight();
		ImageIcon mi;

		// scale image
		if (wIcon > wLabel && hIcon > hLabel) {
			// Both sides are too large, so the smaller ratio is used to keep the aspect: icon
			// 800x600 in label 400x400 gives dw 0.5 and dh 0.667, so d is 0.5 and the image
			// becomes 400x300.
			double dw = (double) wLabel / wIcon;
			double dh = (double) hLabel / hIcon;
			double d = (dw <= dh ? dw : dh);
			mi = new ImageIcon();
			mi.setImage(imageIcon.getImage().getScaledInstance((int) (wIcon * d),
					(int) (hIcon * d), Image.SCALE_SMOOTH));
		} else if (wIcon > wLabel) {
			// Only the width is too large: icon 800x200 in label 400x400 becomes 400 by
			// 200*400/800 = 100, using integer division.
			mi = new ImageIcon();
			mi.setImage(imageIcon.getImage().getScaledInstance(wLabel, hIcon
					* wLabel / wIcon, Image.SCALE_SMOOTH));
		} else if (hIcon > hLabel) {
			mi = new ImageIcon();
			mi.setImage(imageIcon.getImage().getScaledInstance(wIcon * hLabel
					/ hIcon, hLabel, Image.SCALE_SMOOTH));
		} else
			mi = imageIcon;
		
		// An icon that already fits, including the empty one, is set unscaled.
		label.setIcon(mi);
	}
	
}
