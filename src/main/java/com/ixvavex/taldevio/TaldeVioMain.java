/*
 * Starts the application and returns from main at the first failed step, so the main window never
 * appears. In order, it sets keyword arrays and a language, loads the language file and the native
 * service, and takes a single-instance file lock. It then picks normal or command mode from the
 * arguments, makes sure a workspace path exists and shows a splash. Last, it opens MainFrame on
 * the event dispatch thread. Settings go through Manager_Config.
 */
package com.ixvavex.taldevio;

import com.ixvavex.taldevio.gui.FileChooserUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.SplashWindow;
import com.ixvavex.util.StringManager;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * AutoRunner的入口点
 */
public class TaldeVioMain
{
	// 进程锁：一直被引用，以免被回收时释放
	private static FileLock fileLock;

	/**
	 * @param args 没带参数，则为正常启动模式；带3个以上参数，则为命令行模式
	 */
	public static void main(String[] args)
	{
		// AWT (Robot) loads GTK 3 as the log window's SWT does: two GTK versions in one process hang SWT
		System.setProperty("jdk.gtk.version", "3");
		// 为Keyword设置本产品的关键字
		String[] productArray = { "addClassPath", "TaldeVioException", "TaldeVioScript", "activeTitle", "mr", "callScript", "captureScreen", "checkDatabase", "checkExcelCell", "checkExcelColumn", "checkExcelRow", "checkExcelWhole", "checkFileText", "checkMessageBox", "checkProperty", "checkRectText", "checkRegex", "clickControl", "clickScreen", "closeLowLog", "collapse", "controlExist", "dragControl", "dragScreen", "expand", "getCaptureScreenWhenError", "getDatabase", "getExcelCell", "getExcelColumn", "getExcelRow", "getExcelWhole", "getFileText", "getFrom", "getMessageBox", "getParameterDataList", "getProperty", "getPropertyValue", "getPropertyWeight", "getRectText", "getStopWhenError", "getSynchronizationTime", "getTimeSpan", "getX", "getY", "ieControl", "ieWindow", "inputDown", "inputKey", "inputString", "inputUp", "loadObjectElement", "menu", "menuExist", "modifyDatabase", "mouseDown", "mouseMove", "mouseUp", "ObjectElement", "openLowLog", "ParameterData", "parameterData", "pressKey", "pressString", "putExcelWhole", "putInto", "putParameterDataList", "regexTitle", "select", "selectState", "setCaptureScreenWhenError", "setClassPath", "setPropertyValue", "setPropertyWeight", "setState", "setStopWhenError", "setSynchronizationTime", "setTimeSpan", "setValue", "setX", "setY", "sleep", "source", "startApplication", "stopRunning", "table", "window", "windowExist" };
		String[] forbiddenArray = { "TaldeVioException", "TaldeVioScript", "Exception", "LinkedList", "ParameterData", "ParameterSource" };
		// Both arrays are handed to Keyword before any other startup step.
		Keyword.setProductArray(productArray);
		Keyword.setForbiddenArray(forbiddenArray);

		// 若语言尚未设定，则设置之
		String strLang = Manager_Config.getString("Language");
		// Runs only when no language is saved yet. The default locale becomes language_country,
		// and anything other than zh_CN, zh_TW or en_US becomes en_US, so de_DE gives en_US.
		// Saving it skips this step on the next start.
		if (strLang == null || strLang.length() == 0)
		{
			Locale locale = Locale.getDefault();
			strLang = locale.getLanguage() + "_" + locale.getCountry();
			if (!strLang.equals("zh_CN") && !strLang.equals("zh_TW") && !strLang.equals("en_US"))
			{
				strLang = "en_US";
			}
			Manager_Config.putString("Language", strLang);
		}

		// 设定语言文件地址
		String strLangFile = System.getProperty("user.dir") + File.separator;
		// Relative to the working directory, so en_US gives <user.dir>/language/en_US.xml.
		strLangFile += "language" + File.separator + strLang + ".xml";

		// 加载语言文件
		StringManager.loadXmlFile(strLangFile);

		String strVersion = "";
		JniService jniService = null;
		try
		{
			// A link error from getInstance leaves jniService null, which leads to the error
			// dialog and exit. If the error comes from getVersion instead, startup goes on and
			// Version is stored as "".
			jniService = JniService.getInstance();
			Thread.sleep(100);
			strVersion = jniService.getVersion();
		}
		catch (UnsatisfiedLinkError ex)
		{
			ex.printStackTrace();
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}

		if (jniService == null)
		{
			// load TaldeVio.dll错误
			JOptionPane.showMessageDialog(null, StringManager.getSringById("load TaldeVio.dll failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// 版本
		Manager_Config.putString("Version", strVersion);

		// 检测是否同时启动了多个进程
		try
		{
			File file = new File(System.getProperty("user.home") + File.separator + "IxvavexAR");

			if (!file.exists())
			{
				file.createNewFile();
			}

			// tryLock returns null when another process holds the lock. The stream stays open, so
			// the lock lasts as long as the process.
			fileLock = new FileOutputStream(file).getChannel().tryLock();

			if (fileLock == null)
			{
				// 请不要重复启动程序
				JOptionPane.showMessageDialog(null, StringManager.getSringById("you have started the application"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		// 登录
		if (!login())
		{
			return;
		}

		// 确定运行模式
		if (args.length < 3 || !args[0].equals("Command"))
		{
			// 正常启动
			Manager_Config.putString("WorkMode", "Normal");
		}
		else
		{
			// 命令行
			Manager_Config.putString("WorkMode", "Command");

			// 工作空间目录
			File file = new File(args[1]);
			if (!file.exists() || !file.isDirectory())
			{
				// 命令行启动参数错误
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The workspace is the parent of the given project directory. A root directory has no
			// parent and is rejected.
			String strWorkspacePath = file.getParent();
			if (strWorkspacePath == null)
			{
				// 命令行启动参数错误
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Adds a trailing separator so later code can append names directly.
			if (strWorkspacePath.charAt(strWorkspacePath.length() - 1) != File.separatorChar)
			{
				strWorkspacePath += File.separatorChar;
			}
			Manager_Config.putString("WorkspacePath", strWorkspacePath);

			// 项目名
			Manager_Config.cmd_Project = file.getName();
			if (Manager_Config.cmd_Project == null)
			{
				// 命令行启动参数错误
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// 脚本路径
			Manager_Config.cmd_ScriptArray = new String[args.length - 2];
			for (int i = 2; i < args.length; i++)
			{
				Manager_Config.cmd_ScriptArray[i - 2] = args[i];
			}
		}

		// 获知工作目录是否存在，若不存在，则使其重新设定
		String strWorkspacePath = Manager_Config.getString("WorkspacePath");
		boolean isPathNotExist = false;
		// In command mode the value was just written from an existing directory. Otherwise the
		// saved value is read back and checked on disk.
		if (strWorkspacePath == null || strWorkspacePath.length() == 0)
		{
			isPathNotExist = true;
		}
		else
		{
			File file = new File(strWorkspacePath);
			if (!file.exists())
			{
				isPathNotExist = true;
			}
		}
		if (isPathNotExist)
		{
			String[] optArray = { StringManager.getSringById("continue"), StringManager.getSringById("exit") };
			int did = JOptionPane.showOptionDialog(null, StringManager.getSringById("first use taldevio"), StringManager.getSringById("prompt.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, optArray, null);
			// Any choice other than the first option, including closing the dialog, ends startup.
			if (did != JOptionPane.YES_OPTION)
			{
				return;
			}

			// 选择工作空间目录
			strWorkspacePath = FileChooserUtil.getAbsolutePath_Directory(null);
			// An empty path from the chooser ends startup without saving anything.
			if (strWorkspacePath.length() == 0)
			{
				return;
			}

			// 将工作空间路径存入配置文件
			Manager_Config.putString("WorkspacePath", strWorkspacePath);
		}

		final SplashWindow.DrawString[] ds_Array = new SplashWindow.DrawString[2];
		@SuppressWarnings("unused")
		SplashWindow splashWindow =new SplashWindow(Manager_Config.getString("ResourcePath") + "SplashWindow.gif", 2000, ds_Array);
		

		try
		{
			// The main thread waits the same 2000 ms that was passed to SplashWindow before it
			// schedules the main window.
			Thread.sleep(2000);
		}
		catch (InterruptedException ie)
		{
			ie.printStackTrace();
		}

		// 启动主程序
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					MainFrame frame = MainFrame.getInstance();
					frame.setVisible(true);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}

	private static boolean login()
	{

		// Always succeeds, so the login check in main never stops startup.
		return true;

	}
}
