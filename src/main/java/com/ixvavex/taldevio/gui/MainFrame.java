/*
 * Builds and runs the application's single main window: a menu bar and a tool bar whose items are
 * wired to action listener objects and registered by name with Manager_MenuItem, plus a three-way
 * split layout. That layout holds the project tree, the watch-variable table, the open-script
 * tabs, and a tab pane with the output text and the parameter table. Window bounds, the maximized
 * state and the divider positions are read from Manager_Config during construction. They are put
 * back, in the same space-separated formats, when the user confirms closing. In "Normal" work mode
 * the project tree and open scripts are restored from files and saved to them again; in any other
 * mode the configured scripts are opened and a background thread runs them one by one, capturing
 * standard output into the output pane. Other code reaches the frame through getInstance and then
 * calls setTextToOutput, setWatchVariables, setTitle and adjustLayout, all of which need the panes
 * built during construction.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionButton_LocalDevicesRecord;
import com.ixvavex.taldevio.action.ActionButton_LocalDevicesRun;
import com.ixvavex.taldevio.action.ActionMenuItem_About;
import com.ixvavex.taldevio.action.ActionMenuItem_ApplyLicense;
import com.ixvavex.taldevio.action.ActionMenuItem_CallScript;
import com.ixvavex.taldevio.action.ActionMenuItem_ChangeWorkspace;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckDatabase;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckExcelFile;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckFileText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckMessageBox;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckProperty;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRectText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRegex;
import com.ixvavex.taldevio.action.ActionMenuItem_Close;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseAll;
import com.ixvavex.taldevio.action.ActionMenuItem_CompleteWord;
import com.ixvavex.taldevio.action.ActionMenuItem_Copy;
import com.ixvavex.taldevio.action.ActionMenuItem_Cut;
import com.ixvavex.taldevio.action.ActionMenuItem_FindNext;
import com.ixvavex.taldevio.action.ActionMenuItem_FindReplace;
import com.ixvavex.taldevio.action.ActionMenuItem_Help;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportLicense;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportProject;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportScript;
import com.ixvavex.taldevio.action.ActionMenuItem_LogView;
import com.ixvavex.taldevio.action.ActionMenuItem_ObjectView;
import com.ixvavex.taldevio.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.taldevio.action.ActionMenuItem_NewProject;
import com.ixvavex.taldevio.action.ActionMenuItem_NewScript;
import com.ixvavex.taldevio.action.ActionMenuItem_ObjectRepository;
import com.ixvavex.taldevio.action.ActionMenuItem_Paste;
import com.ixvavex.taldevio.action.ActionMenuItem_PrintToOutput;
import com.ixvavex.taldevio.action.ActionMenuItem_Redo;
import com.ixvavex.taldevio.action.ActionMenuItem_Resume;
import com.ixvavex.taldevio.action.ActionMenuItem_RunProgram;
import com.ixvavex.taldevio.action.ActionMenuItem_Save;
import com.ixvavex.taldevio.action.ActionMenuItem_SaveAs;
import com.ixvavex.taldevio.action.ActionMenuItem_ScanJdkJre;
import com.ixvavex.taldevio.action.ActionMenuItem_SetFontSize;
import com.ixvavex.taldevio.action.ActionMenuItem_SetLanguage;
import com.ixvavex.taldevio.action.ActionMenuItem_SetQTApplication;
import com.ixvavex.taldevio.action.ActionMenuItem_SetShowRecordOption;
import com.ixvavex.taldevio.action.ActionMenuItem_SetNetLicenseMode;
import com.ixvavex.taldevio.action.ActionMenuItem_SetSystemSetting;
import com.ixvavex.taldevio.action.ActionMenuItem_StartDebug;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRun;
import com.ixvavex.taldevio.action.ActionMenuItem_StepInto;
import com.ixvavex.taldevio.action.ActionMenuItem_StepOver;
import com.ixvavex.taldevio.action.ActionMenuItem_StepReturn;
import com.ixvavex.taldevio.action.ActionMenuItem_StopDebug;
import com.ixvavex.taldevio.action.ActionMenuItem_StopRun;
import com.ixvavex.taldevio.action.ActionMenuItem_CurrentRun;
import com.ixvavex.taldevio.action.ActionMenuItem_Undo;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.util.StringManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * 程序主窗体。
 * <p>
 *     封装主窗体、包括界面布局、菜单栏、工具栏、以及各个按钮的事件关联等。
 * </p>
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Root panel with a BorderLayout: initToolBar puts the tool bar in NORTH, and initPane adds
	 * the left/right split pane with no constraint, which BorderLayout places in CENTER.
	 */
	private JPanel contentPane = new JPanel();// 用来放其余组件的面板

	/**
	 * Prefix joined directly to icon file names such as "Save.gif", with no separator added, so
	 * the configured value has to end with a path separator for the images to be found.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");// 资源路径
	
	/* 生成菜单栏 */
	private JMenuBar menuBar = new JMenuBar(); // 主菜单栏
	/* 生成主要组件 */
	private JTextArea taOutput = new JTextArea(); // 状态输出
	/**
	 * Created in initPane, so setTextToOutput needs construction to have passed that step; its
	 * first tab, at index 0, holds the output text area.
	 */
	private JTabbedPane paneRightBottom; // 右下方的面板
	/**
	 * Watch table with two localized column headers and no rows; setWatchVariables replaces its
	 * rows through this DefaultTableModel, which is why that method can cast the model.
	 */
	private JTable tbWatch = new JTable(new DefaultTableModel(new Object[] { StringManager.getSringById("script.name"),
			StringManager.getSringById("script.value") }, 0)); // 监视变量
	/* 生成分隔栏组件 */
	private JSplitPane paneLR;
	/**
	 * paneTB1 splits the left side (project tree over watch table) and paneTB2 the right side
	 * (script tabs over output tabs); together with paneLR their divider positions form the
	 * three-number "SplitPane" setting.
	 */
	private JSplitPane paneTB1;
	private JSplitPane paneTB2;

	/**
	 * Holds the one frame handed out by getInstance; it is assigned only after the constructor
	 * returns, and CmdRunScript reads it only after its initial pause.
	 */
	private static MainFrame self = null; // 自己本身
	/**
	 * Creates the frame on the first call and returns the same object afterwards, since the
	 * constructor is private. That first call does all the constructor's work: it reads window and
	 * layout settings, builds menus, tool bar and panes, and either restores the saved project
	 * state or, outside "Normal" mode, opens the configured scripts and starts the thread that
	 * runs them.
	 */
	public static MainFrame getInstance() { // 得到本MainFrame对象
		if (self == null)
			self = new MainFrame();
		return self;
	}

	// MainFrame的构造函数
	private MainFrame() {
		/* 设置主面板 */
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		/* 设置JTree中加减号的图标 */
		ImageIcon imgCollapsed = new ImageIcon(resPath + "Collapsed.gif");// 树折叠图标
		ImageIcon imgExpanded = new ImageIcon(resPath + "Expanded.gif");// 树展开图标
		// These UIManager defaults change the expand and collapse icons for JTrees whose UI is
		// installed after this point, not only the project tree.
		UIManager.put("Tree.collapsedIcon", imgCollapsed);// 节点为折叠状态时的图标
		UIManager.put("Tree.expandedIcon", imgExpanded); // 节点为展开状态时的图标
		/* F6、F8 是调试菜单的快捷键（步过、恢复），不让分隔面板占用 */
		InputMap splitKeys = (InputMap) UIManager.get("SplitPane.ancestorInputMap");
		// The map comes from UIManager and is shared, so removing the keys here covers every split
		// pane created later, including paneLR, paneTB1 and paneTB2 built in initPane.
		splitKeys.remove(KeyStroke.getKeyStroke("F6"));
		splitKeys.remove(KeyStroke.getKeyStroke("F8"));
		/* 设置界面标题 */
		setTitle();
		/* 设置本窗体的图标 */
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				resPath + "TaldeVio.gif"));
		/* 设置窗体所在位置和大小 */
		String location = Manager_Config.getString("Location");// 读出主窗体的位置和大小
		// Stays true unless the saved bounds are parsed and applied; in that case the default
		// centered 800x600 placement below is skipped.
		boolean bRelativeTo = true;
		if (location != null) {// 主窗体位置和大小不为null
			String[] array = location.split(" ");
			// The saved form is written by processWindowEvent as "x y width height state", for
			// example "100 50 1024 768 NORMAL"; any other token count is ignored and the frame
			// falls back to centering.
			if (array.length == 5) {// 读出的必须有：4个位置和窗体大小、状态信息
				// If any of the four numbers fails to parse, setBounds is never reached and
				// bRelativeTo stays true, so for "100 50 abc 768 NORMAL" the frame is centered at
				// 800x600 instead.
				try {
					// 依次设置每个参数
					setBounds(Integer.parseInt(array[0]),
							Integer.parseInt(array[1]),
							Integer.parseInt(array[2]),
							Integer.parseInt(array[3]));
					// Only the exact token MAXIMIZED_BOTH maximizes; NORMAL or any other fifth
					// token leaves the frame at the restored bounds.
					if (array[4].equals("MAXIMIZED_BOTH")) {// 设置成最大化
						setExtendedState(MAXIMIZED_BOTH);
					}
					bRelativeTo = false;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Set after the saved bounds, so a stored size smaller than 800x600 is enlarged to this
		// minimum by Window.setMinimumSize.
		setMinimumSize(new Dimension(800, 600));// 设置窗口最小尺寸
		if (bRelativeTo) { // 没有读到有效的位置信息，窗体居中显示
			setSize(800, 600);
			this.setLocationRelativeTo(null);
		}

		/* 设置菜单栏项、工具栏项 */
		initMenuBar();// 菜单栏
		initToolBar();// 工具栏

		/* 设置主显示控件 */
		initPane();

		/* 设置窗口关闭模式 */
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);// 关闭窗口时退出程序

		/* 窗口事件监听，并重置其WindowClosing事件 */
		WindowListener wl = new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			// Dispatched by super.processWindowEvent in the override below, so it runs only after
			// the exit confirmation and the settings save, and before JFrame's EXIT_ON_CLOSE
			// handling ends the process.
			public void windowClosing(WindowEvent e) {
				// 程序退出时，关闭adb守护进程
				try {
					// Runs the adb kill-server command through the Windows command interpreter; a
					// failure to start it is printed and does not stop the exit.
					Runtime.getRuntime().exec("cmd /c adb kill-server");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
			}
		};
		this.addWindowListener(wl);
		// Makes sure window events are delivered to the overridden processWindowEvent, which
		// decides whether a close request goes ahead.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		/* 设置可见部件属性 */
		String[] items = { "NewProject", "ImportProject", "ChangeWorkspace" };// 参数中的项目可用，其他的不可用
		// The names here and below are keys that the menu init methods and initToolBar pass to
		// Manager_MenuItem.AddItem, so this call comes after initMenuBar and initToolBar. Items
		// never registered, such as the Settings, Tools, License and Help entries and the device
		// menu item, are not touched by these calls.
		Manager_MenuItem.enableThese_OthersInverse(items, true);

		// Any value other than "Normal" selects the command-line path; the same check in
		// processWindowEvent decides whether state is written to files on exit.
		String workMode = Manager_Config.getString("WorkMode");// 读取工作模式
		if (!workMode.equals("Normal")) {// Project or Command的命令行启动方式
			/* 载入指定项目目录下指定的所有指定脚本 */
			for (int i = 0; i < Manager_Config.cmd_ScriptArray.length; i++)
				OpenScriptPane.addScript(Manager_Config.cmd_Project,// 将指定的每个文件加载进来
						Manager_Config.cmd_ScriptArray[i]);
			// Scripts are added in cmd_ScriptArray order, so the tab shown first is that array's
			// first entry.
			OpenScriptPane.setSelectedIndex(0);// 默认第一个文件的界面可见
			/* 项目和脚本相关的部件设为可用 */
			String[] menuItems = { "Save", "Close", "CloseAll", "Undo", "Redo",
					"FindReplace", "FindNext", "Cut", "Copy", "Paste",
					"CompleteWord", "CallScript", "CheckProperty",
					"CheckDatabase", "CheckMessageBox", "CheckRectText",
					"CheckFileText", "CheckExcelFile", "CheckRegex",
					"LoopParameterTable", "PrintToOutput", "ObjectRepository",
					"StartRecord", "ParameterTablePanel.InsertFirstColumn",
					"ParameterTablePanel.InsertLastColumn",
					"ParameterTablePanel.DeleteFirstColumn",
					"ParameterTablePanel.DeleteLastColumn",
					"ParameterTablePanel.InsertFirstRow",
					"ParameterTablePanel.InsertLastRow",
					"ParameterTablePanel.DeleteFirstRow",
					"ParameterTablePanel.DeleteLastRow",
					"ParameterTablePanel.SortByAscent",
					"ParameterTablePanel.SortByDescent",
					"ParameterTablePanel.Reload" };
			// Widens the enabled set to the editing, checking and parameter-table commands for the
			// opened scripts. The runner thread is then stored in Manager_Config.runningAR, and
			// CmdRunScript sets that back to null when all scripts have run.
			Manager_MenuItem.enableThese_OthersInverse(menuItems, true);

			(Manager_Config.runningAR = new Thread(new CmdRunScript()))
					.start();
		} else {// Normal的界面启动方式
			// Normal start: the project tree and open script tabs are restored from the files that
			// processWindowEvent writes on a confirmed exit.
			ProjectTree.readFromFile();
			OpenScriptPane.readFromFile();
		}
	}

	/** 处理窗口事件 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is handled. The confirm dialogs use OK_CANCEL_OPTION, whose OK
		// result equals YES_OPTION, so OK continues, while Cancel or dismissing the dialog returns
		// and keeps the window open. Both the window's close button and the Exit menu item come
		// through here.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {// 窗口处于WINDOW_CLOSING状态
			/* 如果有未保存的打开脚本 */
			if (OpenScriptPane.existUnsavedScript()) {
				/* 提示继续关闭还是取消关闭动作 */
				if (JOptionPane.showConfirmDialog(MainFrame.this,
						StringManager.getSringById("script not saved, sure to exit"),
						StringManager.getSringById("prompt.question"),
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
					return;
			} else {
				/* 是否退出程序？ */
				if (JOptionPane.showConfirmDialog(this, StringManager.getSringById("ask when exit"),
						StringManager.getSringById("prompt.question"),
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
					return;
			}
			/* 记录各窗格位置 */
			int leftRightDivider = paneLR.getDividerLocation();
			int topBottom1Divider = paneTB1.getDividerLocation();
			int topBottom2Divider = paneTB2.getDividerLocation();
			// Saved as one space-separated string, for example "220 260 360", in the same
			// left/right, left top/bottom, right top/bottom order that initPane reads back.
			Manager_Config.putString("SplitPane",// 以字符串记录各个分割面板的大小
					leftRightDivider + " " + topBottom1Divider + " "// 通过空格分割
							+ topBottom2Divider);
			/* 记录位置和大小 */
			int state = getExtendedState();
			// While maximized, getBounds reports the maximized size, so the frame is first set to
			// NORMAL. The bounds then read are the restored ones, and the maximized flag is stored
			// separately as the fifth token.
			boolean bMax = false;
			if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {// 此时处于最大化状态
				setExtendedState(Frame.NORMAL);
				bMax = true;
			}
			Rectangle rc = getBounds();// 记录最大化前的大小
			if (bMax) {
				// For a maximized frame restored to 100,50 at 1024x768, this stores "100 50 1024
				// 768 MAXIMIZED_BOTH", the format the constructor parses.
				Manager_Config.putString("Location", rc.x + " " + rc.y + " "
						+ rc.width + " " + rc.height + " MAXIMIZED_BOTH");
			} else {
				Manager_Config.putString("Location", rc.x + " " + rc.y + " "
						+ rc.width + " " + rc.height + " " + "NORMAL");
			}
			// In any other work mode none of the three writeToFile calls is made. Afterwards
			// super.processWindowEvent dispatches to the window listener and applies
			// EXIT_ON_CLOSE.
			if (Manager_Config.getString("WorkMode").equals("Normal")) {// 普通模式运行，则信息应写入到文件
				Manager_Config.writeToFile();
				ProjectTree.writeToFile();
				OpenScriptPane.writeToFile();
			}
			/* 自行释放现有资源 */
			super.processWindowEvent(e);
		}
	}

	/* 初始化文件菜单栏项中的内容 */
	private void initMenuFile() {
		/* 生成菜单项“文件” */
		JMenu mnFile = new JMenu(StringManager.getSringById("MainFrame.Menubar.File"));
		// Each File item follows one pattern: an icon from resPath, a localized label from
		// StringManager, an action listener object, and registration with Manager_MenuItem under
		// the key that the constructor's enable lists use.
		menuBar.add(mnFile);

		/* 菜单“文件”：子菜单“新建” */
		JMenu mnNew = new JMenu(StringManager.getSringById("MainFrame.Menubar.File.New"));
		mnFile.add(mnNew);
		/* 菜单“文件”-“新建”：子菜单项“项目” */
		ImageIcon iconNewProject = new ImageIcon(resPath + "NewProject.gif");// 由路径生成图标
		JMenuItem mntmNewProject = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.New.Project"),
				iconNewProject);// 由图标和标题生成菜单项
		mntmNewProject.addActionListener(new ActionMenuItem_NewProject());// 为菜单项增加ActionListener事件
		mnNew.add(mntmNewProject);// 将菜单项加入到三级菜单栏中
		Manager_MenuItem.AddItem("NewProject", mntmNewProject);// 在管理类中添加菜单项
		/* 菜单“文件”-“新建”：子菜单项“脚本” */
		ImageIcon iconNewScript = new ImageIcon(resPath + "NewScript.gif");
		JMenuItem mntmNewScript = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.New.Script"),
				iconNewScript);
		mntmNewScript.addActionListener(new ActionMenuItem_NewScript());
		mnNew.add(mntmNewScript);
		Manager_MenuItem.AddItem("NewScript", mntmNewScript);

		/* 菜单“文件”：子菜单项“导入” */
		JMenu mnImport = new JMenu(StringManager.getSringById("MainFrame.Menubar.File.Import"));
		mnFile.add(mnImport);
		/* 菜单“文件”-“导入”：子菜单项“项目” */
		ImageIcon iconImportProject = new ImageIcon(resPath + "ImportProject.gif");
		JMenuItem mntmImportProject = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Import.Project"),
				iconImportProject);
		mntmImportProject.addActionListener(new ActionMenuItem_ImportProject());
		mnImport.add(mntmImportProject);
		Manager_MenuItem.AddItem("ImportProject", mntmImportProject);

		/* 菜单“文件”-“导入”：子菜单项“脚本” */
		ImageIcon iconImportScript = new ImageIcon(resPath + "ImportScript.gif");
		JMenuItem mntmImportScript = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Import.Script"),
				iconImportScript);
		mntmImportScript.addActionListener(new ActionMenuItem_ImportScript());
		mnImport.add(mntmImportScript);
		Manager_MenuItem.AddItem("ImportScript", mntmImportScript);

		/* 菜单“文件”：子菜单项“保存” */
		ImageIcon iconSave = new ImageIcon(resPath + "Save.gif");
		JMenuItem mntmSave = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Save"), iconSave);
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+S
		mntmSave.addActionListener(new ActionMenuItem_Save());
		mnFile.add(mntmSave);
		Manager_MenuItem.AddItem("Save", mntmSave);
		/* 菜单“文件”：子菜单项“另存为” */
		ImageIcon iconSaveAs = new ImageIcon(resPath + "SaveAs.gif");
		JMenuItem mntmSaveAs = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.SaveAs"), iconSaveAs);
		mntmSaveAs.addActionListener(new ActionMenuItem_SaveAs());
		mnFile.add(mntmSaveAs);
		Manager_MenuItem.AddItem("SaveAs", mntmSaveAs);

		/* 菜单“文件”：子菜单项“关闭” */
		JMenuItem mntmClose = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Close"));
		mntmClose.addActionListener(new ActionMenuItem_Close());
		mnFile.add(mntmClose);
		Manager_MenuItem.AddItem("Close", mntmClose);
		/* 菜单“文件”：子菜单项“全部关闭” */
		JMenuItem mntmCloseAll = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.CloseAll"));
		mntmCloseAll.addActionListener(new ActionMenuItem_CloseAll());
		mnFile.add(mntmCloseAll);
		Manager_MenuItem.AddItem("CloseAll", mntmCloseAll);
		mnFile.addSeparator(); // 分隔线

		/* 菜单“文件”：子菜单项“转换工作空间” */
		JMenuItem mntmChangeWorkspace = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.File.ChangeWorkspace"));
		mntmChangeWorkspace.addActionListener(new ActionMenuItem_ChangeWorkspace());
		mnFile.add(mntmChangeWorkspace);
		Manager_MenuItem.AddItem("ChangeWorkspace", mntmChangeWorkspace);
		mnFile.addSeparator(); // 分隔线

		/* 菜单“文件”：子菜单项“最近使用的文件” */
		JMenu mnRecentFiles = new JMenu(StringManager.getSringById("MainFrame.Menubar.File.RecentFiles"));
		mnFile.add(mnRecentFiles);
		// The Recent Files submenu gets no items here; it is handed to Manager_MenuItem as an
		// empty menu.
		Manager_MenuItem.setMenu_RecentFiles(mnRecentFiles);
		/* 菜单“文件”：子菜单项“退出” */
		JMenuItem mntmExit = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Exit"));
		// Exit builds a synthetic WINDOW_CLOSING event and passes it straight to
		// processWindowEvent. It therefore goes through the same confirmation, settings save and
		// shutdown as closing the window. This item is not registered with Manager_MenuItem.
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WindowEvent ev = new WindowEvent(MainFrame.this,
						WindowEvent.WINDOW_CLOSING);
				processWindowEvent(ev); // 处理窗口事件
			}
		});
		mnFile.add(mntmExit);
	}

	/* 初始化编辑菜单栏项中的内容 */
	private void initMenuEdit() {
		/* 生成菜单项“编辑」 */
		JMenu mnEdit = new JMenu(StringManager.getSringById("MainFrame.Menubar.Edit"));
		// Edit menu: undo/redo, find, clipboard and object repository commands, each registered
		// under its own name and given a Ctrl or function-key shortcut where one is set.
		menuBar.add(mnEdit);

		/* 菜单“编辑」：子菜单项“撤销” */
		ImageIcon iconUndo = new ImageIcon(resPath + "Undo.gif");
		JMenuItem mntmUndo = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Undo"), iconUndo);
		mntmUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+Z
		mntmUndo.addActionListener(new ActionMenuItem_Undo());
		mnEdit.add(mntmUndo);
		Manager_MenuItem.AddItem("Undo", mntmUndo);
		/* 菜单“编辑」：子菜单项“重做” */
		ImageIcon iconRedo = new ImageIcon(resPath + "Redo.gif");
		JMenuItem mntmRedo = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Redo"), iconRedo);
		mntmRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+y
		mntmRedo.addActionListener(new ActionMenuItem_Redo());
		mnEdit.add(mntmRedo);
		Manager_MenuItem.AddItem("Redo", mntmRedo);
		mnEdit.addSeparator(); // 分隔线

		/* 菜单“编辑」：子菜单项“查找/替换” */
		ImageIcon iconFindReplace = new ImageIcon(resPath + "FindReplace.gif");
		JMenuItem mntmFindReplace = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.FindReplace"),
				iconFindReplace);
		mntmFindReplace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+F
		mntmFindReplace.addActionListener(new ActionMenuItem_FindReplace());
		mnEdit.add(mntmFindReplace);
		Manager_MenuItem.AddItem("FindReplace", mntmFindReplace);
		/* 菜单“编辑」：子菜单项“查找下一个” */
		ImageIcon iconFindNext = new ImageIcon(resPath + "FindNext.gif");
		JMenuItem mntmFindNext = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.FindNext"),
				iconFindNext);
		mntmFindNext.setAccelerator(KeyStroke.getKeyStroke("F3"));// 设置快捷方式：F3
		mntmFindNext.addActionListener(new ActionMenuItem_FindNext());
		mnEdit.add(mntmFindNext);
		Manager_MenuItem.AddItem("FindNext", mntmFindNext);

		mnEdit.addSeparator(); // 分隔线
		/* 菜单“编辑」：子菜单项“剪贴」 */
		ImageIcon iconCut = new ImageIcon(resPath + "Cut.gif");
		JMenuItem mntmCut = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Cut"), iconCut);
		mntmCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+X
		mntmCut.addActionListener(new ActionMenuItem_Cut());
		mnEdit.add(mntmCut);
		Manager_MenuItem.AddItem("Cut", mntmCut);
		/* 菜单“编辑」：子菜单项“复制」 */
		ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
		JMenuItem mntmCopy = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Copy"), iconCopy);
		mntmCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				KeyEvent.CTRL_MASK)); // 设置快捷方式：Ctrl+C
		mntmCopy.addActionListener(new ActionMenuItem_Copy());
		mnEdit.add(mntmCopy);
		Manager_MenuItem.AddItem("Copy", mntmCopy);
		/* 菜单“编辑」：子菜单项“粘贴」 */
		ImageIcon iconPaste = new ImageIcon(resPath + "Paste.gif");
		JMenuItem mntmPaste = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Paste"), iconPaste);
		mntmPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				KeyEvent.CTRL_MASK)); // 设置快捷方式：Ctrl+V
		mntmPaste.addActionListener(new ActionMenuItem_Paste());
		mnEdit.add(mntmPaste);
		Manager_MenuItem.AddItem("Paste", mntmPaste);

		mnEdit.addSeparator(); // 分隔线
		/* 菜单“编辑」：子菜单项“资源库」 */
		ImageIcon iconObjectRepository = new ImageIcon(resPath
				+ "ObjectRepository.gif");
		JMenuItem mntmObjectRepository = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Edit.ObjectRepository"), iconObjectRepository);
		mntmObjectRepository
				.addActionListener(new ActionMenuItem_ObjectRepository());
		mnEdit.add(mntmObjectRepository);
		Manager_MenuItem.AddItem("ObjectRepository", mntmObjectRepository);
	}

	/* 初始化设备管理项中的内容 */
	private void initMenuDeviceManager() {
		/* 生成菜单项「设备」 */
		JMenu mnDevice = new JMenu("设备");
		// The device menu's labels are literal strings rather than StringManager ids, so they do
		// not follow the language setting. Its single item uses ActionButton_LocalDevicesRecord,
		// the same listener class as the StartRecord tool bar button, and is not registered by
		// name.
		menuBar.add(mnDevice);

		/* 菜单「设备」：子菜单项「本地设备列表」 */
		ImageIcon iconLocalDevices = new ImageIcon(resPath + "Output.gif");
		JMenuItem mntmLocalDevice = new JMenuItem("本地设备列表",iconLocalDevices);
		mntmLocalDevice.addActionListener(new ActionButton_LocalDevicesRecord());
		mnDevice.add(mntmLocalDevice);
	}
	
	/* 初始化录制菜单栏项中的内容 */
	private void initMenuRecord() {
	}
	/* 初始化运行菜单栏项中的内容 */
	private void initMenuRun() {
		/* 生成菜单项“运行」 */
		JMenu mnRun = new JMenu(StringManager.getSringById("MainFrame.Menubar.Run"));
		// The Run menu's CurrentRun item below reuses the StartRun icon; both Run items are
		// registered with Manager_MenuItem.
		menuBar.add(mnRun);

		/* 菜单“运行」：运行「开始运行」 */
		ImageIcon iconStartRun = new ImageIcon(resPath + "StartRun.gif");
		JMenuItem mntmStartRun = new JMenuItem(StringManager
				.getSringById("MainFrame.Menubar.Run.StartRun"),
				iconStartRun);
		mntmStartRun.addActionListener(new ActionButton_LocalDevicesRun());
		mnRun.add(mntmStartRun);
		Manager_MenuItem.AddItem("StartRun", mntmStartRun);

		/* 菜单“运行」：从当前语句开始运行 */
		JMenuItem mntmCurrentRun = new JMenuItem(StringManager
				.getSringById("MainFrame.Menubar.Run.CurrentRun"), iconStartRun);
		mntmCurrentRun.addActionListener(new ActionMenuItem_CurrentRun());
		mnRun.add(mntmCurrentRun);
		Manager_MenuItem.AddItem("CurrentRun", mntmCurrentRun);
	}

	/* 初始化调试菜单栏项中的内容 */
	private void initMenuDebug() {
		/* 生成菜单项「调试」 */
		JMenu mnDebug = new JMenu(StringManager.getSringById("MainFrame.Menubar.Debug"));
		// Each Debug item gets a function-key or Ctrl shortcut; F6 and F8 reach these items
		// because the constructor removed them from the shared split pane key map.
		menuBar.add(mnDebug);

		/* 菜单「调试」：子菜单项、开始调试 */
		ImageIcon iconStartDebug = new ImageIcon(resPath + "StartDebug.gif");
		JMenuItem mntmStartDebug = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StartDebug"),
				iconStartDebug);
		mntmStartDebug.setAccelerator(KeyStroke.getKeyStroke("F11"));// 设置快捷方式：F11
		mntmStartDebug.addActionListener(new ActionMenuItem_StartDebug());
		mnDebug.add(mntmStartDebug);
		Manager_MenuItem.AddItem("StartDebug", mntmStartDebug);
		/* 菜单“调试」：子菜单项、恢复 */
		ImageIcon iconResume = new ImageIcon(resPath + "Resume.gif");
		JMenuItem mntmResume = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.Resume"),
				iconResume);
		mntmResume.setAccelerator(KeyStroke.getKeyStroke("F8"));// 设置快捷方式：F8
		mntmResume.addActionListener(new ActionMenuItem_Resume());
		mnDebug.add(mntmResume);
		Manager_MenuItem.AddItem("Resume", mntmResume);
		/* 菜单“调试」：子菜单项、停止调试 */
		ImageIcon iconStopDebug = new ImageIcon(resPath + "StopDebug.gif");
		JMenuItem mntmStopDebug = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StopDebug"),
				iconStopDebug);
		mntmStopDebug.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,
				KeyEvent.CTRL_MASK));// 设置快捷方式：Ctrl+F2
		mntmStopDebug.addActionListener(new ActionMenuItem_StopDebug());
		mnDebug.add(mntmStopDebug);
		Manager_MenuItem.AddItem("StopDebug", mntmStopDebug);
		/* 菜单“调试」：子菜单项、步进 */
		ImageIcon iconStepInto = new ImageIcon(resPath + "StepInto.gif");
		JMenuItem mntmStepInto = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepInto"),
				iconStepInto);
		mntmStepInto.setAccelerator(KeyStroke.getKeyStroke("F5"));// 设置快捷方式：F5
		mntmStepInto.addActionListener(new ActionMenuItem_StepInto());
		mnDebug.add(mntmStepInto);
		Manager_MenuItem.AddItem("StepInto", mntmStepInto);
		/* 菜单“调试」：子菜单项、步过 */
		ImageIcon iconStepOver = new ImageIcon(resPath + "StepOver.gif");
		JMenuItem mntmStepOver = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepOver"),
				iconStepOver);
		mntmStepOver.setAccelerator(KeyStroke.getKeyStroke("F6"));// 设置快捷方式：F6
		mntmStepOver.addActionListener(new ActionMenuItem_StepOver());
		mnDebug.add(mntmStepOver);
		Manager_MenuItem.AddItem("StepOver", mntmStepOver);
		/* 菜单“调试」：子菜单项、步出 */
		ImageIcon iconStepReturn = new ImageIcon(resPath + "StepReturn.gif");
		JMenuItem mntmStepReturn = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepReturn"),
				iconStepReturn);
		mntmStepReturn.setAccelerator(KeyStroke.getKeyStroke("F7"));// 设置快捷方式：F7
		mntmStepReturn.addActionListener(new ActionMenuItem_StepReturn());
		mnDebug.add(mntmStepReturn);
		Manager_MenuItem.AddItem("StepReturn", mntmStepReturn);
	}

	/* 初始化设置菜单栏项中的内容 */
	private void initMenuSettings() {
		/* 生成菜单项「设置」 */
		JMenu mnSettings = new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings"));
		// None of the Settings items is registered with Manager_MenuItem, so the constructor's
		// enable calls leave them as built; their initial checked states come from configuration
		// and the file system.
		menuBar.add(mnSettings);

		/* 菜单「设置」：子菜单项、系统设置 */
		JMenuItem mnSystemSetting = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.System"));
		mnSettings.add(mnSystemSetting);
		mnSystemSetting
				.addActionListener(new ActionMenuItem_SetSystemSetting());

		/* 菜单“设置」：子菜单、语言 */
		JMenu mnLanguage = new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings.Language"));
		mnSettings.add(mnLanguage);
		/* 子菜单“语言」：子菜单项、中文 */
		ButtonGroup btnGroup = new ButtonGroup();// 声明一个按钮组
		String langId = Manager_Config.getString("Language");// 得到语言id
		JRadioButtonMenuItem mntm_zh_CN = new JRadioButtonMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_CN"),
				langId.equals("zh_CN") ? true : false);
		mntm_zh_CN
				.addItemListener(new ActionMenuItem_SetLanguage("zh_CN"));
		mnLanguage.add(mntm_zh_CN);
		btnGroup.add(mntm_zh_CN);// 将按钮添加到按钮组中
		/* 子菜单“语言」：子菜单项、繁体中文 */
		JRadioButtonMenuItem mntm_zh_TW = new JRadioButtonMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_TW"),
				langId.equals("zh_TW") ? true : false);
		mntm_zh_TW
				.addItemListener(new ActionMenuItem_SetLanguage("zh_TW"));
		mnLanguage.add(mntm_zh_TW);
		btnGroup.add(mntm_zh_TW);
		/* 子菜单“语言」：子菜单项、英文 */
		JRadioButtonMenuItem mntm_en_US = new JRadioButtonMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.Language.en_US"),
				langId.equals("en_US") ? true : false);
		mntm_en_US
				.addItemListener(new ActionMenuItem_SetLanguage("en_US"));
		mnLanguage.add(mntm_en_US);
		btnGroup.add(mntm_en_US);

		/* 菜单“设置」：子菜单项、查找JDK/JRE */
		JMenuItem mntmScanJdkJre = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.ScanJdkJre"));
		mnSettings.add(mntmScanJdkJre);
		mntmScanJdkJre.addActionListener(new ActionMenuItem_ScanJdkJre());
		
		/* 菜单“设置」：子菜单项、设置字体大小 */
		JMenuItem mntmFontSize = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"));
		mnSettings.add(mntmFontSize);
		mntmFontSize.addActionListener(new ActionMenuItem_SetFontSize());
		
		/* 菜单“设置」：子菜单项、是否启动浮动授权模式 */
		File f = new File(System.getProperty("user.dir")+File.separator+"LicenseServer.cfg");
		JCheckBoxMenuItem mntmNetLicenseMode = new JCheckBoxMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.NetLicenseMode"),
				f.exists());
		mnSettings.add(mntmNetLicenseMode);
		mntmNetLicenseMode.addActionListener(new ActionMenuItem_SetNetLicenseMode());

		/* 菜单“设置」：子菜单项、设置QT应用程序 */
		JMenuItem mntmQTApplication = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.QTApplication"));
		mnSettings.add(mntmQTApplication);
		mntmQTApplication.addActionListener(new ActionMenuItem_SetQTApplication());

		/* 菜单“设置」：子菜单项、显示录制选项 */
		JCheckBoxMenuItem mntmShowRecordOption = new JCheckBoxMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Settings.ShowRecordOption"),
				Boolean.parseBoolean(Manager_Config.getString("ShowRecordOption")));
		// The checked state above comes from Boolean.parseBoolean, which yields true only for
		// "true" in any letter case, so a missing or other ShowRecordOption value starts the box
		// unchecked.
		mnSettings.add(mntmShowRecordOption);
		mntmShowRecordOption.addItemListener(new ActionMenuItem_SetShowRecordOption());
	}

	/* 初始化工具栏项中的内容 */
	private void initMenuTools() {
		/* 生成菜单项「工具」 */
		JMenu mnTools = new JMenu(StringManager.getSringById("MainFrame.Menubar.Tools"));
		// Tools menu with the log viewer and the object viewer; neither item is registered with
		// Manager_MenuItem.
		menuBar.add(mnTools);

		/* 菜单「工具」：子菜单项、日志查看 */
		ImageIcon iconLogView = new ImageIcon(resPath + "LogView.gif");
		JMenuItem mntmLogView = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Tool.Log"),
				iconLogView);
		mntmLogView.addActionListener(new ActionMenuItem_LogView());
		mnTools.add(mntmLogView);

		/* 菜单「工具」：子菜单项、对象查看器 */
		JMenuItem mntmObjectView = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Tool.ObjectView"));
		mntmObjectView.addActionListener(new ActionMenuItem_ObjectView());
		mnTools.add(mntmObjectView);

	}
	/* 初始化「授权」项中的内容 */
	private void initMenuLicense() {
		/* 生成菜单项「授权」 */
		JMenu mnLicense = new JMenu(StringManager.getSringById("MainFrame.Menubar.License"));
		// License menu for requesting a license code and importing a license file, each through
		// its own listener class and not registered by name.
		menuBar.add(mnLicense);

		/* 菜单「授权」：子菜单项、申请授权码 */
		ImageIcon iconApplyLicense = new ImageIcon(resPath + "ApplyLicense.gif");
		JMenuItem mntmApplyLicense = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.License.ApplyLicense"),
				iconApplyLicense);
		mntmApplyLicense.addActionListener(new ActionMenuItem_ApplyLicense());
		mnLicense.add(mntmApplyLicense);

		/* 菜单「授权」：子菜单项、导入授权文件 */
		ImageIcon iconImportLicense = new ImageIcon(resPath + "ImportLicense.gif");
		JMenuItem mntmImportLicense = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.License.ImportLicense"),
				iconImportLicense);
		mntmImportLicense.addActionListener(new ActionMenuItem_ImportLicense());
		mnLicense.add(mntmImportLicense);

	}

	/* 初始化帮助菜单栏项中的内容 */
	private void initMenuHelp() {
		/* 生成菜单项「帮助」 */
		JMenu mnHelp = new JMenu(StringManager.getSringById("MainFrame.Menubar.Help"));
		// Help menu with help and about entries; neither is registered with Manager_MenuItem.
		menuBar.add(mnHelp);

		/* 菜单「帮助」：子菜单项、　帮助 */
		ImageIcon iconHelp = new ImageIcon(resPath + "Help.gif");
		JMenuItem mntmHelp = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.Help"), iconHelp);
		mntmHelp.addActionListener(new ActionMenuItem_Help());
		mnHelp.add(mntmHelp);
		/* 菜单「帮助」：子菜单项、关于 */
		ImageIcon iconAbout = new ImageIcon(resPath + "About.gif");
		JMenuItem mntmAbout = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.About"), iconAbout);
		mntmAbout.addActionListener(new ActionMenuItem_About());
		mnHelp.add(mntmAbout);
	}

	/* 初始化菜单栏 */
	private void initMenuBar() {
		// The bar is attached first and then filled; menus appear left to right in the order the
		// init methods below add them.
		setJMenuBar(menuBar);// 给窗体加上菜单栏

		/* 初始化主菜单下的内容 */
		initMenuFile();// “文件”
		initMenuEdit();// “编辑”
		initMenuDeviceManager();//设备管理
		initMenuRecord();// “录制”
		initMenuRun();// “运行”
		initMenuDebug();// “调试”
		initMenuSettings();// “设置”
		initMenuTools();
		initMenuLicense();// “授权”
		initMenuHelp();// “帮助”
	}

	/* 初始化工具栏 */
	private void initToolBar() {
		/* 新建工具栏 */
		JToolBar toolBar = new JToolBar();
		// The tool bar goes in the NORTH region of contentPane, above the split layout that
		// initPane adds to CENTER.
		contentPane.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);// 设置工具栏不可移动

		/* 工具栏按钮图片文件名或分隔符 */
		String[] btnImageFile = { "NewScript", "Save", "Separator",
				"StartRecord", "Separator", "RunProgram", "StartRun", "StopRun", "Separator",
				"StartDebug", "Resume", "StopDebug", "StepInto", "StepOver", "StepReturn", "Separator",
				"Undo", "Redo", "FindReplace", "FindNext", "CompleteWord", "Separator",
				"CallScript", "CheckProperty", "CheckDatabase", "CheckMessageBox", "CheckRectText",
				"CheckFileText", "CheckExcelFile", "CheckRegex", "LoopParameterTable", "PrintToOutput", "Separator",
				"ObjectRepository" };

		// Each entry drives three things: the icon file resPath + name + ".gif", the tooltip id
		// "MainFrame.Toolbar." + name, and the listener chosen by the switch. "Separator" entries
		// add a gap instead of a button. For "Save" the button shows Save.gif, uses tooltip
		// MainFrame.Toolbar.Save and gets an ActionMenuItem_Save listener.
		for (int i = 0; i < btnImageFile.length; i++) {
			if (btnImageFile[i].equals("Separator")) { // 分隔线
				toolBar.addSeparator();
			} else { // 按钮
				ImageIcon btnImageIcon = new ImageIcon(resPath
						+ btnImageFile[i] + ".gif");
				JButton btn = new JButton(btnImageIcon);
				btn.setToolTipText(StringManager
						.getSringById("MainFrame.Toolbar." + btnImageFile[i]));
				// 按名称为按钮关联对应的事件
				switch(btnImageFile[i]){
				case "NewScript":
					btn.addActionListener(new ActionMenuItem_NewScript());
					break;
				case "RunProgram":
					btn.addActionListener(new ActionMenuItem_RunProgram());
					break;
				case "Save":
					btn.addActionListener(new ActionMenuItem_Save());
					break;
				case "StartRecord":
					btn.addActionListener(new ActionButton_LocalDevicesRecord());
					break;
				case "StartRun":
					// Same listener class as the Run menu's StartRun item: both show the device list.
					btn.addActionListener(new ActionButton_LocalDevicesRun());
					break;
				case "StopRun":
					btn.addActionListener(new ActionMenuItem_StopRun());
					break;
				case "StartDebug":
					btn.addActionListener(new ActionMenuItem_StartDebug());
					break;
				case "Resume":
					btn.addActionListener(new ActionMenuItem_Resume());
					break;
				case "StopDebug":
					btn.addActionListener(new ActionMenuItem_StopDebug());
					break;
				case "StepInto":
					btn.addActionListener(new ActionMenuItem_StepInto());
					break;
				case "StepOver":
					btn.addActionListener(new ActionMenuItem_StepOver());
					break;
				case "StepReturn":
					btn.addActionListener(new ActionMenuItem_StepReturn());
					break;
				case "Undo":
					btn.addActionListener(new ActionMenuItem_Undo());
					break;
				case "Redo":
					btn.addActionListener(new ActionMenuItem_Redo());
					break;
				case "FindReplace":
					btn.addActionListener(new ActionMenuItem_FindReplace());
					break;
				case "FindNext":
					btn.addActionListener(new ActionMenuItem_FindNext());
					break;
				case "CompleteWord":
					btn.addActionListener(new ActionMenuItem_CompleteWord());
					break;
				case "CallScript":
					btn.addActionListener(new ActionMenuItem_CallScript());
					break;
				case "CheckProperty":
					btn.addActionListener(new ActionMenuItem_CheckProperty());
					break;
				case "CheckDatabase":
					btn.addActionListener(new ActionMenuItem_CheckDatabase());
					break;
				case "CheckMessageBox":
					btn.addActionListener(new ActionMenuItem_CheckMessageBox());
					break;
				case "CheckRectText":
					btn.addActionListener(new ActionMenuItem_CheckRectText());
					break;
				case "CheckFileText":
					btn.addActionListener(new ActionMenuItem_CheckFileText());
					break;
				case "CheckExcelFile":
					btn.addActionListener(new ActionMenuItem_CheckExcelFile());
					break;
				case "CheckRegex":
					btn.addActionListener(new ActionMenuItem_CheckRegex());
					break;
				case "LoopParameterTable":
					btn.addActionListener(new ActionMenuItem_LoopParameterTable());
					break;
				case "PrintToOutput":
					btn.addActionListener(new ActionMenuItem_PrintToOutput());
					break;
				case "ObjectRepository":
					btn.addActionListener(new ActionMenuItem_ObjectRepository());
					break;
				// Every name in btnImageFile has a case above; a name added to the array without a
				// case still gets a button, but one with no listener.
				default: break;
				}

				toolBar.add(btn);// 将按钮添加到工具栏中
				// Buttons are registered under the same names as the matching menu items, for
				// example "Save" and "Undo"; names with no menu item, such as "StartRecord",
				// "StopRun" and the Check entries, are registered only here.
				Manager_MenuItem.AddItem(btnImageFile[i], btn);// 将当前按钮放入管理类中
			}
		}
	}

	/* 初始化各面板 */
	private void initPane() {
		// -1 marks a position not read from configuration; any value of zero or less is later
		// replaced by the default 220, 260 or 360 pixels.
		int leftRightDivider = -1;// 左右分隔栏的位置
		int topBottom1Divider = -1;// 左窗体的上下分隔栏的位置
		int topBottom2Divider = -1;// 右窗体的上下分隔栏的位置
		/* 读取各窗格位置 */
		String splitPane = Manager_Config.getString("SplitPane");// 从配置文件中读出分隔栏的位置
		if (splitPane != null) {
			String[] array = splitPane.split(" ");
			if (array.length == 3) { // 数组必须有三个元素
				// Values are parsed left to right, so a failure keeps the ones already read: for
				// "300 x 400" the left/right divider becomes 300, while the other two stay -1 and
				// fall back to 260 and 360.
				try {
					leftRightDivider = Integer.parseInt(array[0]);
					topBottom1Divider = Integer.parseInt(array[1]);
					topBottom2Divider = Integer.parseInt(array[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		/* 生成左右分隔布局面板 */
		paneLR = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);// 非连续布局
		// Continuous layout is off, so while a divider is dragged the components are laid out
		// again only on release. The one-touch arrow buttons enabled here are the ones
		// adjustLayout clicks.
		paneLR.setOneTouchExpandable(true);// 该属性为true时，将为JSplitPane中的每个分隔条添加控制箭头，用于分别显示和折叠左、右（上、下）组件。
		contentPane.add(paneLR);
		// 分别生成上下分布的左右两边的面板
		paneTB1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		paneTB1.setOneTouchExpandable(true);
		paneTB2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		paneTB2.setOneTouchExpandable(true);
		// 分别创建左右上下4个标签面板
		JTabbedPane paneLeftTop = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		JTabbedPane paneLeftBottom = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		// The script tab pane belongs to OpenScriptPane; this frame only places it in the top of
		// the right split.
		JTabbedPane paneRightTop = OpenScriptPane.getTabbedPane(); // 取出要显示的内容
		paneRightBottom = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		// 将面板组合起来
		paneLR.setLeftComponent(paneTB1);
		paneTB1.setTopComponent(paneLeftTop);
		paneTB1.setBottomComponent(paneLeftBottom);
		paneLR.setRightComponent(paneTB2);
		// A resize weight of 0 gives all extra space from resizing the window to the right or
		// bottom component. The left column, the project tree and the script tabs therefore keep
		// their pixel size as the window grows.
		paneLR.setResizeWeight(0);// 控制分布面板的空间分配
		// A saved position of 300 is used as is; a missing, unparsable or non-positive value gives
		// 220 pixels from the left edge.
		if (leftRightDivider <= 0)// 设置分隔标志栏的位置
			paneLR.setDividerLocation(220);// 初始化分隔条为220像素
		else
			paneLR.setDividerLocation(leftRightDivider);
		paneTB1.setResizeWeight(0);
		if (topBottom1Divider <= 0)
			paneTB1.setDividerLocation(260);// 初始化分隔条为260像素
		else
			paneTB1.setDividerLocation(topBottom1Divider);
		paneTB2.setTopComponent(paneRightTop);
		paneTB2.setBottomComponent(paneRightBottom);
		paneTB2.setResizeWeight(0);
		if (topBottom2Divider <= 0)
			paneTB2.setDividerLocation(360);// 初始化分隔条为360像素
		else
			paneTB2.setDividerLocation(topBottom2Divider);

		/* 在面板中加入自定义数据 */
		// 在左上方中加入TabbedPane面板的内容,选中树节点
		JTree tree = ProjectTree.getTree();// 得到树的内容
		// Each tab's icon is resPath plus the name plus ".gif", here ProjectExplorer.gif; the tree
		// and the watch table are each wrapped in a scroll pane.
		String imageFileProjectExplorer = "ProjectExplorer";
		ImageIcon iconProjectExplorer = new ImageIcon(resPath
				+ imageFileProjectExplorer + ".gif");
		paneLeftTop.addTab(StringManager.getSringById("MainFrame.Tabpage.ProjectExplorer"),
				iconProjectExplorer, new JScrollPane(tree));// 树上的内容加上滚动轴

		// 在左下方中加入TabbedPane面板的内容,:监视变量
		String imageFileWatchVariable = "WatchVariable";
		ImageIcon iconWatchVariable = new ImageIcon(resPath
				+ imageFileWatchVariable + ".gif");
		paneLeftBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.WatchVariable"),
				iconWatchVariable, new JScrollPane(tbWatch));

		// 在右下方中加入TabbedPane面板的内容,输出
		String imageFileOutput = "Output";
		ImageIcon iconOutput = new ImageIcon(resPath + imageFileOutput
				+ ".gif");
		// The user cannot type here: text arrives through setTextToOutput, and the right-click
		// menu offers only copy and clear.
		taOutput.setEditable(false);
		taOutput.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {// 释放鼠标时的动作
			    // BUTTON3 is the right mouse button. A new popup menu is built on every release,
			    // so its labels are read from StringManager each time it opens.
			    if(e.getButton() == MouseEvent.BUTTON3) {// 如果是鼠标右键
			    	JPopupMenu popupMenu = new JPopupMenu();// 显示输出的弹出菜单
			    	/* 新建弹出菜单列表项：复制 */
			    	ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
			    	// The "   Ctrl-C" suffix is only part of the label; no accelerator is set on
			    	// this item.
			    	JMenuItem mntmCopy = new JMenuItem(StringManager.getSringById("Output.Popupmenu.Copy")+"   Ctrl-C", iconCopy);
			    	mntmCopy.addActionListener(new ActionMenuItem_Copy());
			    	popupMenu.add(mntmCopy);
			    	/* 新建弹出菜单列表项：清空 */
			    	ImageIcon iconClear = new ImageIcon(resPath + "Clear.gif");
			    	JMenuItem mntmClear = new JMenuItem(StringManager.getSringById("Output.Popupmenu.Clear"), iconClear);
			    	mntmClear.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Clearing bypasses setTextToOutput, so the selected tab does not
							// change.
							taOutput.setText(""); //清空taOutput的内容
						}
					});
			    	popupMenu.add(mntmClear);
			    	
			    	// Shown at the click position, relative to the text area that received the
			    	// event.
			    	popupMenu.show((Component)e.getSource(),e.getX(),e.getY());// 在鼠标位置显示弹出菜单
				}
			}
		});
		// Added first, so it is index 0, which setTextToOutput selects.
		paneRightBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.Output"), iconOutput,
				new JScrollPane(taOutput));// 加上滚动轴
		// The selected script's parameter table, beside the output.
		paneRightBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.ParameterTable"),
				ParameterTablePanel.getInstance());
	}

	/**
	 * No-argument overload that builds the title from the current version string and WorkspacePath
	 * on each call, so calling it again after the WorkspacePath setting changes shows the new
	 * path.
	 */
	public void setTitle() {
		super.setTitle("MOBILERUNNER " + StringManager.getSringById("DlgAbout.Version") + "         "
				+ Manager_Config.getString("WorkspacePath"));
	}

	/**
	 * Replaces the output text rather than appending to it, and brings the output tab to the
	 * front; an empty string clears it, as CmdRunScript does before running scripts.
	 */
	public void setTextToOutput(String text) {
		paneRightBottom.setSelectedIndex(0); // 激活输出面板
		taOutput.setText(text); // 设置输出面板中的文本
		taOutput.repaint();
	}

	/* 在监视变量面板中显示变量 */
	public void setWatchVariables(Map<String, String> variables) {
		// The cast holds because tbWatch is built with a DefaultTableModel. All rows are removed
		// first, then one row per map entry is added in the map's iteration order, name first and
		// value second; an empty map leaves the table empty.
		DefaultTableModel model = (DefaultTableModel) tbWatch.getModel();
		model.setRowCount(0);
		for (Map.Entry<String, String> v : variables.entrySet())
			model.addRow(new Object[] { v.getKey(), v.getValue() });
	}

	/* 点击分隔条上的单击展开按钮，调整布局 */
	public void adjustLayout() {
		// Relies on the basic split pane divider being the split pane's first child and on its
		// first two children being the one-touch buttons. For paneLR, a divider at any position
		// except 1 makes this click child 0; at exactly 1 it clicks child 1.
		JButton btLR;
		if (paneLR.getDividerLocation() != 1)// 若当前分隔条位置不为1
			btLR = (JButton) ((Container) paneLR.getComponent(0))
					.getComponent(0);
		else
			btLR = (JButton) ((Container) paneLR.getComponent(0))
					.getComponent(1);
		btLR.doClick();// 单击一下左右分隔条的按钮
		JButton btTB2;
		// While the divider is at or below getMaximumDividerLocation, child 1 is clicked, and
		// child 0 otherwise. Each doClick moves the divider as pressing that arrow on screen
		// would.
		if (paneTB2.getDividerLocation() <= paneTB2.getMaximumDividerLocation()) {
			btTB2 = (JButton) ((Container) paneTB2.getComponent(0))
					.getComponent(1);
		} else {
			btTB2 = (JButton) ((Container) paneTB2.getComponent(0))
					.getComponent(0);
		}
		btTB2.doClick();// 单击一下右侧上下分隔条的按钮
	}

	/**
	 * Runs the configured scripts on the thread the constructor starts. It minimizes the frame and
	 * sends System.out into a buffer while each script runs through BshUtil.run. It shows one log
	 * dialog per script, then restores the window state and puts the buffered output into the
	 * output pane.
	 */
	private class CmdRunScript implements Runnable {// 命令行运行模式
		public void run() {
			try {
				// The pause comes before any use of self, which getInstance assigns only after the
				// constructor that started this thread has returned.
				Thread.sleep(2000);// 暂停两秒钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			/* 记录最大化状态，若是，则在运行结束后恢复最大化 */
			int state = self.getExtendedState();
			// Read before iconifying, since setting ICONIFIED replaces the maximized bits; the
			// flag decides which state is restored at the end.
			boolean bMax = false;
			if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {// 此时处于最大化状态
				bMax = true;
			}
			self.setExtendedState(Frame.ICONIFIED); // 运行脚本之前最小化主窗口
			// Clears the output pane before the runs; the captured text replaces it at the end.
			self.setTextToOutput("");
			// 获得要运行脚本所在的路径
			String projectPath = Manager_Config.getString("WorkspacePath")
					+ Manager_Config.cmd_Project + File.separator;
			// 把结果打印到缓冲区中
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The project path above joins WorkspacePath and cmd_Project with nothing between
			// them, so WorkspacePath must end with a separator; with "/ws/" and "demo" on a system
			// using "/" it gives "/ws/demo/".
			PrintStream ps = new PrintStream(baos);
			// The original stream is kept so it can be put back after the loop; until then,
			// anything printed through System.out by any thread goes into baos.
			PrintStream stdout = System.out;
			System.setOut(ps);
			for (int i = 0; i < Manager_Config.cmd_ScriptArray.length; i++) {
				// A fresh log holder and recorder are made per script, so each log dialog shows
				// only that script's result and video. BshUtil.run gets the project path, the
				// script name, this log holder and run options read from Manager_Config for each
				// script.
				LogInfoImpl logInfo = new LogInfoImpl(); // 脚本执行结果
				CamStudioBean cam = new CamStudioBean(); // 录制视频

				// 录制视频
				if (Manager_Config.isRunVR())
					cam.startRecord();
				// 依次执行脚本
				BshUtil.run(projectPath, Manager_Config.cmd_ScriptArray[i], 0, null, logInfo, 
						Manager_Config.isWriteLog(), Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),
						Manager_Config.getRunSpeed(), Manager_Config.getCmdTimeout());

				// 停止录制
				if (Manager_Config.isRunVR()) {
					cam.stopRecord();
					// The video file is attached to the log only when recording was started for
					// this script.
					logInfo.setVideoFile(cam.getOutFile());
				}
				logInfo.showLogDlg();// 输出脚本执行结果
			}
			System.setOut(stdout);
			// Cleared after the last script; the constructor stored this thread in runningAR
			// before starting it.
			Manager_Config.runningAR = null; // 标志AutoRunner目前处于非运行状态。
			// Undoes the iconify from the start: back to maximized if the frame was maximized
			// then, otherwise to NORMAL.
			if (bMax) {
				self.setExtendedState(Frame.MAXIMIZED_BOTH);
			} else {
				self.setExtendedState(Frame.NORMAL); // 取消最小化
			}
			// Called from this worker thread, not the Swing event thread; the text is everything
			// printed to System.out during all script runs, decoded with the platform default
			// charset.
			self.setTextToOutput(baos.toString());// 将缓冲区中的结果打印到界面中
		}
	}
}
