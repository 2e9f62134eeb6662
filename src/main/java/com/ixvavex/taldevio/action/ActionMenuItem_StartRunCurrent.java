/*
 * Runs the selected script on a worker thread kept in Manager_Config.runningAR. run disables the
 * start items and redirects System.out into a buffer. It runs the script through BshUtil, then
 * replays it on the device with PlayBackRecord while logcat errors are read, and shows a log
 * dialog built from the step flags. At the end it stops logcat, restores the window, menus and
 * stdout, shows the captured text and unregisters the StopRun hot key. run(String) repeats the
 * BeanShell and playback passes for a full path without that setup.
 */
package com.ixvavex.taldevio.action;

import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.android.PlayBackRecord;
import com.ixvavex.android.StreamGobbler;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.CamStudioBean;
import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * 执行当前脚本
 * 
 */
public class ActionMenuItem_StartRunCurrent implements ActionListener,Runnable,HotkeyListener{	
	
	private static final int iStopRun = 100;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		//脚本已修改则先保存
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		// Unsaved edits are saved first, so the run reads the current file.
		if (ntp.isChanged())
		{
			OpenScriptPane.clickSaveMenuItem();	
		}
		
		// run later compares this field with its own thread to tell whether StopRun has ended the
		// run.
		Manager_Config.runningAR = new Thread(this);
		Manager_Config.runningAR.start();
	}
	
	public void run(){
		String[] items={"StartRecord","StartRun","CurrentRun","StartDebug"};
		Manager_MenuItem.enabledItem("StopRun", true);
		Manager_MenuItem.enableThese_Only(items, false);		
		
		MainFrame mf=MainFrame.getInstance();
		
		//记录运行前主窗口是否最大化
		boolean bMax;
		if ((mf.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH){
			bMax = true;
		}
		else{
			bMax = false;
		}
		//清空运行记录框
		mf.setTextToOutput("");
		
		//同选中项目
		String strProject=OpenScriptPane.getProjectOfSelected();
		//同选中的脚本
		String strScript=OpenScriptPane.getScriptOfSelected();	
		//进入当前工程目录
		String projectPath = Manager_Config.getString("WorkspacePath")+ strProject + File.separator;
		// For example, "C:\ws\p1\" with script "s1" gives "C:\ws\p1\s1.log\adbLog.txt".
		String strAdbPath = projectPath + strScript+ ".log" + File.separator + "adbLog.txt" ;		
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 		
		PrintStream printStream = new PrintStream(baos);
		PrintStream stdout = System.out;
		// System.out is global, so anything printed on any thread lands in baos until it is
		// restored near the end.
		System.setOut(printStream);

		LogInfoImpl logInfo=new LogInfoImpl();
		//增加VR开关判断
		CamStudioBean cam = new CamStudioBean();
		if(Manager_Config.isRunVR()){			
			cam.startRecord();
		}	
		
		// The BeanShell pass finishes on this thread before the device playback starts.
		BshUtil.run(projectPath,strScript,0,DlgRecord.getInstance(mf).getAndroid(),logInfo,Manager_Config.isWriteLog(),Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),Manager_Config.getRunSpeed(),Manager_Config.getCmdTimeout());
		
		StreamGobbler streamGobbler=null;
		Process process = null;
		
		AndroidAR androidAR=(AndroidAR)DlgRecord.getInstance(mf).getAndroid();
		
		try {
			// BshUtil catches a stop in the BeanShell pass; StopRun has cleared runningAR, so the
			// device playback is skipped and the run wound up below.
			if (Manager_Config.runningAR != Thread.currentThread())
				throw new ThreadDeath();
			
			// The snapshot size becomes the screen dimension for playback. With no device selected
			// there is no snapshot, and the playback fails its image steps.
			BufferedImage image = androidAR.getSnapshotBI();
			Dimension dimension = image == null ? null : new Dimension(image.getWidth(),image.getHeight());
			
			PlayBackRecord pbr = new PlayBackRecord();
			
			pbr.setStrFile(projectPath + strScript);			
			pbr.setAndroidAR(androidAR);
			pbr.setDimension(dimension);
			
			Runtime rt = Runtime.getRuntime();
			//输出adb log
			process =rt.exec("cmd /c adb logcat -v time *:E");
			streamGobbler=new StreamGobbler(process.getInputStream(),"");
			new Thread(streamGobbler).start();
			
			//调用run函数		
			pbr.run();
			
			List<Boolean> listFlag = pbr.getListFlag();
			
			// 500 ms per step flag; for example, 4 flags give 2 seconds before the video is
			// stopped.
			Thread.sleep(500*listFlag.size());
				
			if(Manager_Config.isRunVR()){
				cam.stopRecord();
								
				logInfo.setVideoFile(cam.getOutFile());
				// A passing run deletes its video, while logInfo still holds the file name.
				if(!listFlag.contains(false)){
					File file = new File(cam.getOutFile());
					file.delete();
				}
			}
			// Skipped when the run is stopped or interrupted, because those exceptions jump past
			// it.
			logInfo.showLogDlg(listFlag);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// StopRun stops this thread: the playback ends here, and the run is wound up below.
		catch (ThreadDeath e) {
			System.out.println(StringManager.getSringById("running stopped"));
		}
		
		// The gobbler is null when exec failed, so only a started one gets setRunning(false) and
		// its logcat process ended.
		if (streamGobbler != null) {
			streamGobbler.setRunning(false);	
			process.destroy();
		}
		
		
		// Cleared on every path, so another run can start.
		Manager_Config.runningAR = null;		
		//恢复之前播放状态
		if(bMax)
			mf.setExtendedState(JFrame.MAXIMIZED_BOTH);
		else
			mf.setExtendedState(JFrame.NORMAL);

		
		Manager_MenuItem.enabledItem("StopRun", false);
		Manager_MenuItem.enableThese_Only(items, true);
		// stdout comes back only after the menus are reset, so the stop message is part of the
		// captured output.
		System.setOut(stdout);
		String strResult=baos.toString();	
		mf.setTextToOutput(strResult);
		
		// Frees hot key id 100 (iStopRun).
		JIntellitype.getInstance().unregisterHotKey(iStopRun);
		
		Calendar now = Calendar.getInstance();
		String.format("%d%02d%02d_%02d%02d%02d.htm", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
				now.get(Calendar.SECOND));

	}
	
	/**
	 * Full-path variant: splits at the last separator, e.g. "C:\ws\p\s1" gives "C:\ws\p\" and
	 * "s1"; without a separator, the directory is empty. It leaves menus, logcat and window state
	 * alone.
	 */
	public void run(String strScript){
		
		StringBuilder sb=new StringBuilder(strScript);
		String pro =sb.substring(0, sb.lastIndexOf(File.separator)+1);
		String script =sb.substring(sb.lastIndexOf(File.separator)+1);
		
		MainFrame mf=MainFrame.getInstance();
		
		boolean bMax;
		if ((mf.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH){
			bMax = true;
		}
		else{
			bMax = false;
		}
		//增加VR开关判断
		LogInfoImpl logInfo=new LogInfoImpl();
		CamStudioBean cam = new CamStudioBean();
		if(Manager_Config.isRunVR()){
			cam.startRecord();
		}
		
		// Unlike run(), this version has no stop check between the passes and does not capture
		// System.out.
		BshUtil.run(pro,script,0,DlgRecord.getInstance(mf).getAndroid(),logInfo,Manager_Config.isWriteLog(),Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),Manager_Config.getRunSpeed(),Manager_Config.getCmdTimeout());	
		
		AndroidAR androidAR=(AndroidAR)DlgRecord.getInstance(mf).getAndroid();
		
		try {
			PlayBackRecord pbr = new PlayBackRecord();
			// The full path goes to playback unchanged, and no dimension is set.
			pbr.setStrFile(strScript);				
			pbr.setAndroidAR(androidAR);			
			
			//调用run函数		
			pbr.run();
			
			List<Boolean> listFlag = pbr.getListFlag();
					
			// 500 ms per step flag before the video is stopped.
			Thread.sleep(500*listFlag.size());	
			
			if(Manager_Config.isRunVR()){
				cam.stopRecord();
												
				logInfo.setVideoFile(cam.getOutFile());
				if(!listFlag.contains(false)){					
					File file = new File(cam.getOutFile());
					file.delete();
				}
			}
			logInfo.showLogDlg(listFlag);
			
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHotKey(int identifier) {
		Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		// Enables the first StopRun component so that doClick fires its action.
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton)cmp).doClick();
	}
	
	
}
