/*
 * Builds a right-click edit menu with cut, copy and paste items and attaches it to components.
 * createPopupMenu fills a new popup, or appends the three items to a popup the caller passes in.
 * It loads each icon from the configured resource path and wires each item to its action listener.
 * addPopupMenuTo registers a mouse listener that builds a fresh menu on each right-button release
 * and shows it where the click happened.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_Copy;
import com.ixvavex.taldevio.action.ActionMenuItem_Cut;
import com.ixvavex.taldevio.action.ActionMenuItem_Paste;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 常用的编辑菜单，可生成弹出菜单。
 *
 */
public class CommonEditMenuUtil {
	/**
	 * 创建多文本弹出菜单，如已存在的弹出菜单，则在此菜单中添加项。
	 * 
	 * @param oMenu 已存在的弹出菜单。
	 * 
	 * @return 可返回新创建的弹出菜单，或者是传入的已存在菜单。
	 */
	public static JPopupMenu createPopupMenu(JPopupMenu oMenu) {
		// A null argument yields a new empty popup; otherwise the items are appended after what
		// the given menu already holds, so calling twice on one menu adds them twice.
		JPopupMenu popupMenu = null;
		if (oMenu == null) {
			popupMenu = new JPopupMenu();
		} else {
			popupMenu = oMenu;
		}

		// The config value is concatenated directly with each icon file name, such as "Cut.gif",
		// so it needs a trailing separator for the files to resolve.
		String strResPath = Manager_Config.getString("ResourcePath");
	
		// cut
		ImageIcon imageCut = new ImageIcon(strResPath + "Cut.gif");
		// The shortcut text is only appended to the label; no key binding is registered here.
		JMenuItem mntmCut = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Cut") + "   Ctrl-X", imageCut);
		mntmCut.addActionListener(new ActionMenuItem_Cut());
		popupMenu.add(mntmCut);

		// copy
		ImageIcon imageCopy = new ImageIcon(strResPath + "Copy.gif");
		JMenuItem mntmCopy = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Copy") + "   Ctrl-C", imageCopy);
		mntmCopy.addActionListener(new ActionMenuItem_Copy());
		popupMenu.add(mntmCopy);

		// paste
		ImageIcon imagePaste = new ImageIcon(strResPath + "Paste.gif");
		JMenuItem mntmPaste = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Paste") + "   Ctrl-V", imagePaste);
		mntmPaste.addActionListener(new ActionMenuItem_Paste());
		popupMenu.add(mntmPaste);

		return popupMenu;
	}

	/**
	 * 添加编辑弹出菜单到指定控件上。
	 * 
	 * @param cpn 需要添加编辑弹出菜单的控件。
	 */
	public static void addPopupMenuTo(final Component cpn) {
		// Only a release of button 3, normally the right button, opens the menu; presses and other
		// buttons are ignored.
		cpn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent arg0) {
				// 右击，显示弹出菜单
				if (arg0.getButton() == MouseEvent.BUTTON3) {
					// A new menu with new listeners is built on every right-click rather than
					// reused.
					JPopupMenu popupMenu = createPopupMenu(null);
					popupMenu.show(cpn, arg0.getX(), arg0.getY());
				}
			}
		});		
	}
}
