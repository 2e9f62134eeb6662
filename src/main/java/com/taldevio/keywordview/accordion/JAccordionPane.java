/*
 * Pairs a tab header button with the component shown while that tab is open. The constructor gives
 * the button a highlight background, left-aligned text and the caller's listener, and can wrap the
 * content in a scroll pane. setOpened only swaps the header icon between two images loaded through
 * ImageUtils.
 */
package com.taldevio.keywordview.accordion;

import com.taldevio.keywordview.utils.ImageUtils;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class JAccordionPane {

	private JButton tabButton;
	private Component showComponent;

	public JAccordionPane(String tabName, Component showComponent,
			ActionListener showAction, boolean hasScroll) {
		this.tabButton = new JButton(tabName);
		this.tabButton.setBackground(SystemColor.controlHighlight);
		this.tabButton.setHorizontalAlignment(SwingConstants.LEFT);
		this.tabButton.addActionListener(showAction);
		// A component that is already a JScrollPane is kept as it is even when hasScroll is true,
		// so scroll panes are not nested; when hasScroll is false nothing is wrapped.
		if (!(showComponent instanceof JScrollPane) && hasScroll) {
			JScrollPane sc = new JScrollPane();
			sc.setViewportView(showComponent);
			this.showComponent = sc;
		} else {
			this.showComponent = showComponent;
		}

	}

	public void setOpened(boolean isOpened) {
		if (isOpened) {
			this.tabButton.setIcon(ImageUtils
					.getImageIcon("accordion_open.gif"));
		} else {
			this.tabButton.setIcon(ImageUtils
					.getImageIcon("accordion_close.gif"));
		}
	}

	public JButton getTabButton() {
		return tabButton;
	}

	/**
	 * The new button is stored as given and does not get the listener, colour or alignment set in
	 * the constructor.
	 */
	public void setTabButton(JButton tabButton) {
		this.tabButton = tabButton;
	}

	/**
	 * Returns the wrapping JScrollPane when the constructor made one, not the component that was
	 * passed in.
	 */
	public Component getShowComponent() {
		return showComponent;
	}

	public void setShowComponent(Component showComponent) {
		this.showComponent = showComponent;
	}

}
