/*
 * Keeps a static registry of Swing components grouped by string id, so the enable methods can
 * switch whole groups, or everything except a group, on and off. One id may hold several
 * components, and lookups work in both directions. The class also maintains a recent-files menu,
 * whose items are mirrored in a queue of paths and capped at ten entries. setMenu_RecentFiles must
 * be called before offerToRecentFiles or pollFromRecentFiles.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_OpenRecentFiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * 保存所有MenuItem项目
 * 
 */
public class Manager_MenuItem {

	/**
	 * HashMap iteration order is unspecified, so the enable loops and getIdByItem visit ids in no
	 * fixed order.
	 */
	private static Map<String, Set<JComponent>> mapMenuItem = new HashMap<String, Set<JComponent>>();
	private static JMenu menuRecentFiles;
	private static LinkedBlockingQueue<String> queue=new LinkedBlockingQueue<String>();

	/**
	 * The same component added twice under one id is kept once; added under two ids, it is kept in
	 * both sets.
	 */
	public static void AddItem(String id, JComponent item) {
		Set<JComponent> set = mapMenuItem.get(id);
		if (set == null) {
			set = new HashSet<JComponent>();
			set.add(item);
			mapMenuItem.put(id, set);
		}
		else
		{
			set.add(item);
		}
	}

	/**
	 * 把所有窗口menu设置成enabled或disabled（只设置和enabled不同状态的，不改变相同的）
	 */

	public static void enabledAll(boolean enabled) {
		Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem
				.entrySet().iterator();
		while (itrMap.hasNext()) {

			Map.Entry<String, Set<JComponent>> entry = itrMap.next();
			Set<JComponent> set = entry.getValue();

			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item = itrSet.next();
				if (item.isEnabled() != enabled)
					item.setEnabled(enabled);
			}
		}
	}

	/**
	 * 把id的menu设置enabled或disabled
	 * 
	 */

	public static void enabledItem(String id, boolean enabled) {
		Set<JComponent> set = mapMenuItem.get(id);
		// An id that was never registered is ignored.
		if (set != null) {
			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item = itrSet.next();
				if (item.isEnabled() != enabled)
					item.setEnabled(enabled);
			}
		}
	}

	/**
	 * 给出一组项目列表，只把列表中的项目设置成相应状态
	 * 
	 */

	public static void enableThese_Only(String[] ids, boolean enabled) {
		for (String id : ids) {
			enabledItem(id, enabled);
		}
	}

	/**
	 * 给出一组项目列表，把列表中的项目设置成相应状态，列表外的项目设置为enabled或disabled相反的状态
	 * 
	 */

	public static void enableThese_OthersInverse(String[] ids, boolean enabled) {

		// Matching uses equals on the ids. For example, ids {"save"} with enabled=false disables
		// "save" and enables every other registered id; ids not registered are ignored.
		List<String> list = Arrays.asList(ids);
		Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem
				.entrySet().iterator();

		while (itrMap.hasNext()) {

			Map.Entry<String, Set<JComponent>> entry = itrMap.next();
			boolean state;
			if (list.contains(entry.getKey()))
				state = enabled;
			else
				state = !enabled;
			Set<JComponent> set = entry.getValue();

			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item = itrSet.next();
				if (item.isEnabled() != state)
					item.setEnabled(state);
			}
		}

	}

	/** 根据id获得菜单项 */

	public static Set<JComponent> getItemById(String id) {
		return mapMenuItem.get(id);
	}

	public static String getIdByItem(JComponent item) {
		Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem
				.entrySet().iterator();
		while (itrMap.hasNext()) {

			Map.Entry<String, Set<JComponent>> entry = itrMap.next();
			Set<JComponent> set = entry.getValue();

			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				// Compares by identity; if the component is registered under several ids, the
				// first one met in map order is returned, and null if it is not found.
				if (item == itrSet.next()) {
					return entry.getKey();
				}
			}
		}

		return null;
	}
	
	public static void setMenu_RecentFiles(JMenu menu)
	{
		menuRecentFiles = menu;
	}
	
	public static void offerToRecentFiles(String path)
	{
			
		// A path already listed is ignored and its item is not moved to the top.
		if (!queue.contains(path))
		{
			JMenuItem menuItem = new JMenuItem(path);
			menuItem.addActionListener(new ActionMenuItem_OpenRecentFiles());
			// New items go to the top of the menu while the queue's head holds the oldest path, so
			// the last menu item and the queue head refer to the same path.
			menuRecentFiles.add(menuItem,0);
			
			queue.offer(path);
			// Offering an eleventh distinct path removes the oldest, so at most ten remain.
			if (queue.size()>10)
				pollFromRecentFiles();
		}
	}
	
	public static void pollFromRecentFiles()
	{
		// This relies on the menu's last entry being the oldest path, which holds while
		// offerToRecentFiles is the only code adding to this menu.
		menuRecentFiles.remove(menuRecentFiles.getItemCount()-1);
		queue.poll();
	}
	
}
