/*
 * Runs the selected script from the caret's line on a background thread, with a global
 * Ctrl+Alt+Shift+S hotkey that clicks the StopRun item. actionPerformed syncs a keyword view into
 * the script, saves unsaved edits and starts run() in a thread kept in Manager_Config.runningAR.
 * run() disables the run and record items, minimises the main frame and captures System.out while
 * BshUtil.run executes. Afterwards it restores all of that, shows the log dialog and the output,
 * and writes the output to an .htm file.
 */
package com.ixvavex.taldevio.action;

import com.taldevio.keywordview.gui.KeywordView;
import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.CamStudioBean;
import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.text.Element;

// 从当前语句开始执行
public class ActionMenuItem_CurrentRun implements ActionListener, Runnable, HotkeyListener
{
	/**
	 * Identifier under which the stop hotkey is registered with JIntellitype and later
	 * unregistered.
	 */
	private static final int iStopRun = 100;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (ntp == null)
			return;
		
		JTabbedPane pane = (JTabbedPane) OpenScriptPane.getTabbedPane().getSelectedComponent();
		Component comp = pane.getSelectedComponent();
		// When the tab shows a KeywordView, its returnInversionCode() text is handed to
		// OpenScriptPane.setRecordedResult before the save step below.
		if (comp.getClass() == KeywordView.class)
		{
			KeywordView kv = (KeywordView) comp;
			OpenScriptPane.setRecordedResult(kv.returnInversionCode(), false);
		}
		
		// BshUtil.run is given a project path and script name rather than the pane's text, so
		// unsaved edits are saved first.
		if (ntp.isChanged())
			OpenScriptPane.clickSaveMenuItem();
		
		Manager_Config.runningAR = new Thread(this);
		Manager_Config.runningAR.start();
	}

	@Override
	public void run()
	{
		JIntellitype.getInstance().registerHotKey(iStopRun, JIntellitype.MOD_ALT | JIntellitype.MOD_CONTROL | JIntellitype.MOD_SHIFT, (int) 'S');
		JIntellitype.getInstance().addHotKeyListener(this);
		
		String[] items =
		{ "StartRecord", "StartRun", "CurrentRun", "StartDebug" };
		Manager_MenuItem.enabledItem("StopRun", true);
		Manager_MenuItem.enableThese_Only(items, false);
		
		MainFrame mf = MainFrame.getInstance();
		boolean bMax;
		// The maximised state is remembered so the frame is restored the same way after the run.
		if ((mf.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
			bMax = true;
		else
			bMax = false;
		mf.setExtendedState(JFrame.ICONIFIED);
		mf.setTextToOutput("");

		String strProject = OpenScriptPane.getProjectOfSelected();
		String strScript = OpenScriptPane.getScriptOfSelected();
		String projectPath = Manager_Config.getString("WorkspacePath") + strProject + File.separator;

		// 代码执行结果（即控制台输出）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		PrintStream stdout = System.out;
		// Everything the script prints to System.out lands in baos until the original stream is
		// put back after the run.
		System.setOut(ps);
		
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		Element element = ntp.getDocument().getDefaultRootElement();
		// startLine is the zero-based index of the line element holding the caret, so execution
		// begins at the caret's line.
		int startLine = element.getElementIndex(ntp.getCaretPosition());
		LogInfoImpl logInfo = new LogInfoImpl();
		CamStudioBean cam = new CamStudioBean();
		if (Manager_Config.isRunVR())
			cam.startRecord();
		// BshUtil.run executes on this thread, so the steps below only happen once the script has
		// finished.
		BshUtil.run(projectPath, strScript, startLine, DlgRecord.getInstance(mf).getAndroid(), logInfo,
				Manager_Config.isWriteLog(), Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),
				Manager_Config.getRunSpeed(), Manager_Config.getCmdTimeout());
		if (Manager_Config.isRunVR())
		{
			cam.stopRecord();
			logInfo.setVideoFile(cam.getOutFile());
		}
		System.setOut(stdout);
		logInfo.showLogDlg();

		Manager_Config.runningAR = null; // 运行结束后赋值为null
		if (bMax)
			mf.setExtendedState(JFrame.MAXIMIZED_BOTH);
		else
			mf.setExtendedState(JFrame.NORMAL);
		Manager_MenuItem.enabledItem("StopRun", false);
		Manager_MenuItem.enableThese_Only(items, true);

		String strResult = baos.toString();
		mf.setTextToOutput(strResult);

		JIntellitype.getInstance().unregisterHotKey(iStopRun);

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the + 1; the name is the year followed by month
		// and day, an underscore, then hour, minute and second, each padded to two digits.
		String resultFile = String.format("%d%02d%02d_%02d%02d%02d.htm", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
		try
		{
			String strLogDir = projectPath + strScript.substring(0, strScript.length() - 4) + ".log";
			File fPath = new File(strLogDir);
			if (!fPath.exists())
				fPath.mkdir();

			FileWriter fw = new FileWriter(strLogDir + File.separator + resultFile);
			// Each line break becomes <br> plus CRLF so the captured text keeps its lines when
			// viewed as HTML.
			fw.write(strResult.replaceAll("\r\n|\n", "<br>\r\n"));
			fw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onHotKey(int identifier)
	{
		Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		// The item is enabled first because doClick on a disabled button fires no action; only the
		// first component registered under StopRun is clicked.
		cmp.setEnabled(true);
		AbstractButton btn = (AbstractButton) cmp;
		btn.doClick();
	}
}
