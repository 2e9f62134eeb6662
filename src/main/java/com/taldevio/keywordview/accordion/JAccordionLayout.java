/*
 * Stacks a container's children in one column, each at its own preferred height and stretched to
 * the container's inner width. preferredLayoutSize reports the widest child's preferred width and
 * the sum of all preferred heights, plus insets, and the minimum size is the same value. No
 * per-component constraints are stored, so the add and remove hooks do nothing.
 */
package com.taldevio.keywordview.accordion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class JAccordionLayout implements LayoutManager, Serializable {

	private static final long serialVersionUID = -5869141490145325354L;

	/**
	 * stack all components in one column, each at full width
	 */
	public void layoutContainer(Container target) {
		// Holding the AWT tree lock keeps the child list steady while bounds are assigned.
		synchronized (target.getTreeLock()) {
			Insets inset = target.getInsets();
			// With top inset 5 and children of preferred height 20 and 30, they go at y 5 and y
			// 25, ending at 55.
			int y = inset.top;
			for (Component c : target.getComponents()) {
				int h = c.getPreferredSize().height;
				c.setBounds(inset.left, y, target.getWidth() - inset.left
						- inset.right, h);
				y += h;
			}
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Insets inset = target.getInsets();

			// max width, summed height
			int w = 0;
			int h = 0;
			for (Component c : target.getComponents()) {
				Dimension d = c.getPreferredSize();
				if (w < d.width) {
					w = d.width;
				}
				h += d.height;
			}

			// Children of preferred size 80x20 and 120x30 with all insets 2 give 124 by 54.
			return new Dimension(inset.left + inset.right + w, inset.top
					+ inset.bottom + h);

		}

	}

}
