/*
 * Shows a vertical accordion in which exactly the tab at showIndex is open. Headers of earlier
 * tabs stack in the north panel, the open tab's header and content fill the centre, and later
 * headers stack in the south panel. Each header button shares showAction, which looks up the
 * clicked button's position in tabList and, when it differs from showIndex, rebuilds all three
 * panels. addTab also rebuilds, so the first tab added opens because showIndex starts at 0.
 */
package com.taldevio.keywordview.accordion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JAccordionTabbedPane extends JPanel {

	private static final long serialVersionUID = 3759459843425553700L;

	private List<JAccordionPane> tabList;

	private JPanel northPanel; // tabs before show

	private JPanel showPanel; // tab for show

	private JPanel southPanel; // tabs after show

	/**
	 * Position in tabList of the open tab; addTab does not change it.
	 */
	private int showIndex;

	private ActionListener showAction = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// search index
			JButton button = (JButton) e.getSource();
			// findButton returns -1 for a button not in tabList, and then every header lands in
			// the south panel and no tab is opened.
			int selectIndex = findButton(button);
			// Clicking the already open header leaves the layout as it is; the only way to close a
			// tab is to open another.
			if (showIndex == selectIndex) {
				return;
			}
			showIndex = selectIndex;
			showComponentByIndex();

		}

	};

	private int findButton(JButton button) {
		int index = 0;
		for (JAccordionPane jp : tabList) {
			// Buttons are compared with equals, and the first match gives the position.
			if (jp.getTabButton().equals(button)) {
				return index;
			}

			index++;
		}

		return -1;
	}

	public JAccordionTabbedPane() {
		super();

		tabList = new ArrayList<JAccordionPane>();

		northPanel = new JPanel();
		showPanel = new JPanel();
		southPanel = new JPanel();

		showIndex = 0;

		setLayout(new BorderLayout());
		showPanel.setLayout(new BorderLayout());
		southPanel.setLayout(new JAccordionLayout());
		northPanel.setLayout(new JAccordionLayout());

		add(northPanel, BorderLayout.NORTH);
		add(showPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

	}

	public void addTab(String name, Component showComponent,
			boolean needScrollPanel) {
		JAccordionPane jap = new JAccordionPane(name, showComponent,
				showAction, needScrollPanel);
		tabList.add(jap);

		showComponentByIndex();
	}

	private void showComponentByIndex() {
		// All three panels are emptied first, so each rebuild starts from nothing and places every
		// header exactly once.
		cleanPanel();

		int index = 0;
		for (JAccordionPane jp : tabList) {

			// set accordion pane
			jp.setOpened(false);

			// With three tabs and showIndex 1, tab 0 goes north, tab 1 fills the centre and tab 2
			// goes south.
			if (index < showIndex) {
				northPanel.add(jp.getTabButton());
			} else if (index > showIndex) {
				southPanel.add(jp.getTabButton());
			} else {
				// mark as opened
				jp.setOpened(true);

				// In the centre panel's BorderLayout the open header sits on top and its content
				// takes the remaining space.
				showPanel.add(jp.getTabButton(), BorderLayout.NORTH);
				showPanel.add(jp.getShowComponent(), BorderLayout.CENTER);
			}

			index++;
		}

		// Lays the panel out again so the moved children show up.
		validate();
	}

	private void cleanPanel() {
		northPanel.removeAll();
		southPanel.removeAll();
		showPanel.removeAll();
	}

}
