/*
 * Offers eleven different paths and then s5 again. The menu must keep ten entries, newest first,
 * so s0 drops out.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

class Manager_MenuItemTest {

	@Test
	void recentFilesKeepTheTenNewest() {
		JMenu menu = new JMenu();
		Manager_MenuItem.setMenu_RecentFiles(menu);
		for (int i = 0; i <= 10; i++) {
			Manager_MenuItem.offerToRecentFiles("/ws/p/s" + i + ".bsh");
		}
		// s5 is already in the list, so offering it again changes neither the count nor the order:
		// s10 stays first and s1 stays last.
		Manager_MenuItem.offerToRecentFiles("/ws/p/s5.bsh");
		assertEquals(10, menu.getItemCount());
		assertEquals("/ws/p/s10.bsh", menu.getItem(0).getText());
		assertEquals("/ws/p/s1.bsh", menu.getItem(9).getText());
	}
}
