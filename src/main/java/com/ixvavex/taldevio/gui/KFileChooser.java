/*
 * File chooser whose dialog can be placed and sized. The three-argument show methods store a
 * location and size, and createDialog applies them to the dialog that JFileChooser builds.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * 可指定对话框位置和大小的文件选择器
 */
public class KFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	private Point location;
	private Dimension size;

	public int showOpenDialog(Component parent, Point location, Dimension size) {
		this.location = location;
		this.size = size;
		return showOpenDialog(parent);
	}

	public int showSaveDialog(Component parent, Point location, Dimension size) {
		this.location = location;
		this.size = size;
		return showSaveDialog(parent);
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		// The values stay stored after the dialog closes, so a later plain showOpenDialog reuses
		// them; a null keeps Swing's default.
		if (size != null) {
			dialog.setSize(size);
		}
		if (location != null) {
			dialog.setLocation(location);
		}
		return dialog;
	}
}
