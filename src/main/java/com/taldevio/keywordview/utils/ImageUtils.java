/*
 * Maps control role names and hexadecimal role codes to icon file names, and loads those icons
 * from the /resource/ folder on the class path. Java role names are looked up without regard to
 * case in javaControlTypeArray, and the index found picks the file from javaControlIcoArray, so
 * the two arrays must stay aligned entry by entry. Hex codes index objectIconArray directly. A
 * role that is not found falls back to kv_default.gif and is printed to standard output. File
 * names become class path URLs through getUrl for ImageIcon or Toolkit images, and
 * setPerferredSizeImage shrinks a loaded icon to fit a box.
 */
package com.taldevio.keywordview.utils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 *@Description:图片加载工具类
 *
 */
public class ImageUtils {

	/**
	 * Root of every icon lookup. getUrl puts it in front of the name unchanged, so
	 * "kv_default.gif" becomes "/resource/kv_default.gif"; it must keep both slashes because the
	 * names passed in have none.
	 */
	public static final String ICON_FOLDER = "/resource/";

	
	/**
	 * Known Java role names, in the order that gives each its index into javaControlIcoArray.
	 * Matching ignores case, so "Push Button" finds entry 33. Adding or removing a name here
	 * without the same change in the icon array shifts every later icon.
	 */
	public static final String javaControlTypeArray[]={
		"alert",	//0
		"column header",	//1
		"canvas",	//2
		"combo box",	//3
		"desktop icon",	//4
		"internal frame",	//5
		"desktop pane",	//6
		"option pane",	//7
		"window",	//8
		"frame",	//9
		"dialog",	//10
		"color chooser",	//11
		"directory pane",	//12
		"file chooser",	//13
		"filler",	//14
		"hyperlink",	//15
		"icon",	//16
		"label",	//17
		"root pane",	//18
		"glass pane",	//19
		"layered pane",	//20
		"list",	//21
		"list item",	//22
		"menu bar",	//23
		"popup menu",	//24
		"menu",	//25
		"menu item",	//26
		"separator",	//27
		"page tab list",	//28
		"page tab",	//29
		"pane",	//30
		"progress bar",	//31
		"password text",	//32
		"push button",	//33
		"toggle button",	//34
		"check box",	//35
		"radio button",	//36
		"row header",	//37
		"scroll pane",	//38
		"scroll bar",	//39
		"viewport",	//40
		"slider",	//41
		"split pane",	//42
		"table",	//43
		"text",	//44
		"tree",	//45
		"tool bar",	//46
		"tool tip",	//47
		"awt component",	//48
		"swing component",	//49
		"unknown",	//50
		"status bar",	//51
		"date editor",	//52
		"spinbox",	//53
		"font chooser",	//54
		"group box",	//55
		"header",	//56
		"footer",	//57
		"paragraph",	//58
		"ruler",	//59
		"editbar",	//60
		"progress monitor"//61
		};
	
	/**
	 * Icon file for the entry of javaControlTypeArray at the same index, e.g. index 33 "push
	 * button" gives kv_treetable_Button.gif. Several roles share one file, such as the pane types
	 * that use kv_treetable_Pane.gif, and roles with no icon of their own use kv_default.gif.
	 */
	public static final String javaControlIcoArray[] = {
		"kv_treetable_Alert.gif",
		"kv_treetable_ColumnHeader.gif",
		"kv_treetable_Canvas.gif",
		"kv_treetable_ComboBox.gif",
		"kv_treetable_desktopicon.gif",
		"kv_treetable_internalframe.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_Window.gif",
		"kv_treetable_Frame.gif",
		"kv_treetable_Dialog.gif",
		"kv_treetable_colorchooser.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_filechooser.gif",
		"kv_default.gif",
		"kv_treetable_Link.gif",
		"kv_treetable_Icon.gif",
		"kv_treetable_Label.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_List.gif",
		"kv_treetable_ListItem.gif",
		"kv_treetable_MenuBar.gif",
		"kv_treetable_PopupMenu.gif",
		"kv_treetable_menu.gif",
		"kv_treetable_MenuItem.gif",
		"kv_treetable_Separator.gif",
		"kv_treetable_PageTabList.gif",
		"kv_treetable_PageTab.gif",
		"kv_treetable_Pane.gif",
		"kv_treetable_ProgressBar.gif",
		"kv_treetable_passwordfield.gif",
		"kv_treetable_Button.gif",
		"kv_treetable_ToggleButton.gif",
		"kv_treetable_CheckBox.gif",
		"kv_treetable_RadioButton.gif",
		"kv_treetable_RowHeader.gif",
		"kv_treetable_ScrollPane.gif",
		"kv_treetable_ScrollBar.gif",
		"kv_treetable_Canvas.gif",
		"kv_treetable_Slider.gif",
		"kv_treetable_SplitPane.gif",
		"kv_treetable_Table.gif",
		"kv_treetable_Text.gif",
		"kv_treetable_Tree.gif",
		"kv_treetable_ToolBar.gif",
		"kv_default.gif",
		"kv_default.gif",
		"kv_default.gif",
		"kv_default.gif",
		"kv_treetable_StatusBar.gif",
		"kv_treetable_DataEditor.gif",
		"kv_treetable_SpinButton.gif",
		"kv_treetable_FontChooser.gif",
		"kv_treetable_GroupBox.gif",
		"kv_treetable_Header.gif",
		"kv_default.gif",
		"kv_treetable_Paragraph.gif",
		"kv_treetable_Ruler.gif",
		"kv_treetable_EditBar.gif",
		"kv_treetable_ProgressBar.gif"};

	/**
	 * Read only by getBigObject_ICO, which turns a hex role string into an index here. Slots
	 * without a role comment hold kv_default.gif so that later entries keep their positions; any
	 * index past the end also gets the default.
	 */
	public static final String objectIconArray[] = {
		"kv_default.gif",
		"kv_treetable_TitleBar.gif",				//ROLE_SYSTEM_TITLEBAR,
		"kv_treetable_MenuBar.gif",					//ROLE_SYSTEM_MENUBAR,
		"kv_treetable_ScrollBar.gif",					//ROLE_SYSTEM_SCROLLBAR,
		"kv_default.gif",
		"kv_treetable_Sound.gif",					//ROLE_SYSTEM_SOUND,
		"kv_treetable_Cursor.gif",					//ROLE_SYSTEM_CURSOR,
		"kv_default.gif",
		"kv_treetable_Alert.gif",					//ROLE_SYSTEM_ALERT,
		"kv_treetable_Window.gif",					//ROLE_SYSTEM_WINDOW,
		"kv_treetable_Client.gif",					//ROLE_SYSTEM_CLIENT,
		"kv_treetable_MenuPopup.gif",				//ROLE_SYSTEM_MENUPOPUP,
		"kv_treetable_MenuItem.gif",				//ROLE_SYSTEM_MENUITEM,
		"kv_default.gif",							//ROLE_SYSTEM_TOOLTIP,otc没有对应图标
		"kv_treetable_Application.gif",				//ROLE_SYSTEM_APPLICATION,
		"kv_treetable_Document.gif",				//ROLE_SYSTEM_DOCUMENT,
		"kv_treetable_Pane.gif",					//ROLE_SYSTEM_PANE,
		"kv_default.gif",
		"kv_treetable_Dialog.gif",					//ROLE_SYSTEM_DIALOG,
		"kv_treetable_Border.gif",					//ROLE_SYSTEM_BORDER,
		"kv_treetable_Grouping.gif",				//ROLE_SYSTEM_GROUPING,
		"kv_treetable_Separator.gif",				//ROLE_SYSTEM_SEPARATOR,
		"kv_treetable_ToolBar.gif",					//ROLE_SYSTEM_TOOLBAR,
		"kv_treetable_StatusBar.gif",				//ROLE_SYSTEM_STATUSBAR,
		"kv_treetable_Table.gif",					//ROLE_SYSTEM_TABLE,
		"kv_treetable_ColumnHeader.gif",			//ROLE_SYSTEM_COLUMNHEADER,
		"kv_treetable_RowHeader.gif",				//ROLE_SYSTEM_ROWHEADER,
		"kv_treetable_Column.gif",					//ROLE_SYSTEM_COLUMN,
		"kv_treetable_Row.gif",						//ROLE_SYSTEM_ROW,
		"kv_treetable_Cell.gif",					//ROLE_SYSTEM_CELL,
		"kv_treetable_Link.gif",					//ROLE_SYSTEM_LINK,
		"kv_treetable_HelpBalloon.gif",				//ROLE_SYSTEM_HELPBALLOON,
		"kv_treetable_Character.gif",				//ROLE_SYSTEM_CHARACTER,
		"kv_treetable_List.gif",					//ROLE_SYSTEM_LIST,
		"kv_treetable_ListItem.gif",				//ROLE_SYSTEM_LISTITEM,
		"kv_treetable_Tree.gif",					//ROLE_SYSTEM_OUTLINE,
		"kv_treetable_TreeItem.gif",				//ROLE_SYSTEM_OUTLINEITEM,
		"kv_treetable_PageTab.gif",					//ROLE_SYSTEM_PAGETAB,
		"kv_treetable_PropertyPage.gif",			//ROLE_SYSTEM_PROPERTYPAGE,
		"kv_default.gif",							//ROLE_SYSTEM_INDICATOR
		"kv_treetable_Graphic.gif",					//ROLE_SYSTEM_GRAPHIC,
		"kv_treetable_StaticText.gif",				//ROLE_SYSTEM_STATICTEXT,
		"kv_treetable_Text.gif",					//ROLE_SYSTEM_TEXT,
		"kv_treetable_Button.gif",					//ROLE_SYSTEM_PUSHBUTTON,
		"kv_treetable_CheckBox.gif",				//ROLE_SYSTEM_CHECKBUTTON,
		"kv_treetable_RadioButton.gif",				//ROLE_SYSTEM_RADIOBUTTON,
		"kv_treetable_ComboBox.gif",				//ROLE_SYSTEM_COMBOBOX,
		"kv_treetable_DropList.gif",				//ROLE_SYSTEM_DROPLIST,
		"kv_treetable_ProgressBar.gif",				//ROLE_SYSTEM_PROGRESSBAR,
		"kv_default.gif",							//ROLE_SYSTEM_DIAL,otc没有对应图标
		"kv_treetable_HotkeyField.gif",				//ROLE_SYSTEM_HOTKEYFIELD,
		"kv_treetable_Slider.gif",					//ROLE_SYSTEM_SLIDER,
		"kv_treetable_SpinButton.gif",				//ROLE_SYSTEM_SPINBUTTON,
		"kv_treetable_Diagram.gif",					//ROLE_SYSTEM_DIAGRAM,
		"kv_treetable_Animation.gif",					//ROLE_SYSTEM_ANIMATION,
		"kv_default.gif",							//ROLE_SYSTEM_EQUATION,otc没有对应图标
		"kv_treetable_ButtonDropdown.gif",			//ROLE_SYSTEM_BUTTONDROPDOWN,
		"kv_treetable_ButtonMenu.gif",				//ROLE_SYSTEM_BUTTONMENU,
		"kv_treetable_ButtonDropdownGrid.gif",		//ROLE_SYSTEM_BUTTONDROPDOWNGRID,
		"kv_treetable_Whitespace.gif",				//ROLE_SYSTEM_WHITESPACE,
		"kv_treetable_PageTabList.gif",				//ROLE_SYSTEM_PAGETABLIST,
		"kv_default.gif",							//ROLE_SYSTEM_CLOCK,otc没有对应图标
		"kv_treetable_ToggleButton.gif",			//ROLE_SYSTEM_SPLITBUTTON,
		"kv_treetable_IPAddress.gif",					//ROLE_SYSTEM_IPADDRESS,
		"kv_treetable_TitleBar.gif"				//ROLE_SYSTEM_OUTLINEBUTTON
	};//数组索引对应十六进制的角色值

	/**
	 * Parses role in base 16 with no prefix, so "9" gives index 9 (kv_treetable_Window.gif) and
	 * "a" or "A" gives 10 (kv_treetable_Client.gif). A string like "0x0a", a null role, or a
	 * negative value such as "-1" all end in kv_default.gif.
	 */
	public static String getBigObject_ICO(String role) {
		String result = "";
		// -1 marks a failed parse. It and any other value outside the array get the default icon.
		int pos = -1;
		try {
			pos = Integer.parseInt(role, 16);
		} catch (NumberFormatException e) {
		}
		if (pos < 0 || pos >= objectIconArray.length) {
			System.out.println("未知ObjectAll图标类型:" + role);
			result = "kv_default.gif";
		} else {
			result = objectIconArray[pos];
		}
		return result;
	}
	
	/**
	 * Looks the name up with getIcoPosByType, so "CHECK BOX" and "check box" both give
	 * kv_treetable_CheckBox.gif. A null or unknown name gives -1, which prints the name and
	 * returns kv_default.gif.
	 */
	public static String getBigObject_JAVA_ICO(String role) 
	{
		String result = "";
		int pos = getIcoPosByType(javaControlTypeArray, role);
		if( pos == -1 )
		{
			System.out.println("未知java图标类型:" + role);
			result = "kv_default.gif";
		}
		else{
			result = javaControlIcoArray[pos];
		}
		return result;
	}
	
	/**
	 * Linear scan that returns the index of the first entry equal to javaRole when case is
	 * ignored, or -1 when there is no match. Entries must be non-null because equalsIgnoreCase is
	 * called on the entry; a null javaRole never matches.
	 */
	private static int getIcoPosByType(String array[],String javaRole)
	{
		int i = 0;
		for (String a : array) {
			if (a.equalsIgnoreCase(javaRole)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * @Description:加载图片
	 * @param path:图片路径
	 * @return ImageIcon
	 */
	public static ImageIcon getImageIcon(String path) {
		// Resolves path under ICON_FOLDER through getUrl, so callers pass a bare file name, such
		// as one returned by getBigObject_JAVA_ICO.
		ImageIcon ico = new ImageIcon(getUrl(path));
		return ico;
	}

	/**
	 * @Description: getImage
	 * @param path
	 * @return
	 * @return Image
	 */
	public static Image getImage(String path) {
		// Uses the same class path lookup as getImageIcon but returns an AWT Image from the
		// default Toolkit, and its pixels may still be loading when this method returns.
		return Toolkit.getDefaultToolkit().getImage(getUrl(path));
	}

	/**
	 * @Description: getUrl
	 * @param path
	 * @return
	 * @return URL
	 */
	public static URL getUrl(String path) {
		// This class is the anchor, so the lookup reaches the class path (Object.class would only
		// search java.base). The leading slash in ICON_FOLDER makes the lookup start at the
		// classpath root rather than a package, and a missing resource gives null.
		URL url = ImageUtils.class.getResource(ICON_FOLDER + path);
		return url;
	}

	/**
	 * @Description: setPerferredSizeImage方法用于按给定大小等比缩小图片
	 * @param width
	 * @param hight 
	 * @param icon
	 */
	public static ImageIcon setPerferredSizeImage(int width, int hight,
			ImageIcon icon) {
		// Only shrinks and keeps the aspect ratio; an icon that already fits inside width by hight
		// is returned untouched. The icon passed in is changed in place through setImage and is
		// also returned.
		int wIcon = icon.getIconWidth();
		int hIcon = icon.getIconHeight();
		// 自适应图片
		if (wIcon > width && hIcon > hight) {
			// Both sides are too big, so the smaller ratio is used to make both fit. A 200x100
			// icon in a 50x50 box gives dw 0.25 and dh 0.5, so d is 0.25 and the result is 50x25.
			double dw = (double) width / (double) wIcon;
			double dh = (double) hight / (double) hIcon;
			double d = (dw <= dh) ? dw : dh;
			icon.setImage(icon.getImage().getScaledInstance(
					(int) (wIcon * d), (int) (hIcon * d), Image.SCALE_SMOOTH));

		} else if (wIcon > width) {
			// Only the width is too big. Width is pinned and height is scaled with integer
			// division, so 200x40 into width 100 becomes 100x20, and any fraction is dropped.
			icon.setImage(icon.getImage().getScaledInstance(width,
					hIcon * width / wIcon, Image.SCALE_SMOOTH));

		} else if (hIcon > hight) {
			// Mirror of the width case, e.g. 40x200 into height 100 gives 20x100.
			icon.setImage(icon.getImage().getScaledInstance(
					wIcon * hight / hIcon, hight, Image.SCALE_SMOOTH));

		}
		return icon;

	}

	/**
	 * @Description:得到桌面最大区域大小
	 * @return Dimension
	 */
	public static Dimension getMaxDestopAreaSize() {
		// getMaximumWindowBounds gives the area usable by centered windows, leaving out task bars
		// and similar system areas; only its size is kept, not its origin.
		Rectangle rDesktop = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		return new Dimension(rDesktop.width, rDesktop.height);
	}
}
