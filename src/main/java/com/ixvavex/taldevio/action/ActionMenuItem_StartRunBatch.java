/*
 * Runs a batch plan of scripts on a worker thread kept in Manager_Config.runningAR. run swaps the
 * start items for StopRun and starts an error-level adb logcat reader. For each round it plays
 * every script in the plan against the DlgRecord device, marking each log entry passed or failed
 * and optionally recording video. After each round it writes an HTML report and opens it through
 * cmd. It then stops logcat, clears the shared state, restores the window and re-enables the
 * menus. setPlaybackScriptPlan must be called before each start, because run reads the plan
 * without a null check and sets it to null at the end.
 */
package com.ixvavex.taldevio.action;

import com.melloware.jintellitype.HotkeyListener;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.android.PlayBackRecord;
import com.ixvavex.android.PlaybackScriptLog;
import com.ixvavex.android.PlaybackScriptPlanLog;
import com.ixvavex.android.ScriptPlayLogUtil;
import com.ixvavex.android.StreamGobbler;
import com.ixvavex.taldevio.gui.CamStudioBean;
import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * 批量运行脚本ACTION
 *
 */
public class ActionMenuItem_StartRunBatch implements ActionListener,Runnable,HotkeyListener{	
	
	private static final int iStopRun = 100;
	/**
	 * Given by the caller before a run and cleared by run, so each run needs a new plan.
	 */
	private PlaybackScriptPlanLog playbackScriptPlan;	
	public PlaybackScriptPlanLog getPlaybackScriptPlan() {
		return playbackScriptPlan;
	}

	public void setPlaybackScriptPlan(PlaybackScriptPlanLog playbackScriptPlan) {
		this.playbackScriptPlan = playbackScriptPlan;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		//脚本已修改则先保存
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		// Pending edits in the selected tab are saved before the worker starts.
		if (ntp.isChanged())
		{
			OpenScriptPane.clickSaveMenuItem();	
		}
		
		Manager_Config.runningAR = new Thread(this);
		Manager_Config.runningAR.start();
	}
	
	public void run(){
		String[] items={"StartRecord","StartRun","CurrentRun","StartDebug"};
		// StopRun is enabled and the four start items disabled for the whole run; the same array
		// re-enables them at the end.
		Manager_MenuItem.enabledItem("StopRun", true);
		Manager_MenuItem.enableThese_Only(items, false);	
		
		MainFrame mf=MainFrame.getInstance();
		
		//记录运行前主窗口是否最大化
		boolean bMax;
		// Both bits of MAXIMIZED_BOTH must be set, so a frame maximized in one direction only
		// counts as not maximized.
		if ((mf.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH){
			bMax = true;
		}
		else{
			bMax = false;
		}
		
		//打印日志
		StreamGobbler streamGobbler=null;
		Process logcat = null;
		//存放错误脚本
		List<PlaybackScriptLog> errorScripts=new ArrayList<PlaybackScriptLog>();
		//记录脚本名称
		String strScript =null;
		
		//录制Dialog对象
		DlgRecord dlg=DlgRecord.getInstance(mf);
		//设备对象
		AndroidAR androidAR=(AndroidAR)dlg.getAndroid();
		
		
		Runtime rt = Runtime.getRuntime();
		try {
			// Timestamped, error-level logcat; if exec throws, the gobbler stays null and the
			// batch runs without it.
			logcat =rt.exec("cmd /c adb logcat -v time *:E");
			streamGobbler=new StreamGobbler(logcat.getInputStream(),"");
			new Thread(streamGobbler).start();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// 循环 
		rounds: for (int i = 0; i < playbackScriptPlan.getCount(); i++) {
			
			for (PlaybackScriptLog scriptLog: playbackScriptPlan.getList())
			{
				strScript = scriptLog.getScriptFileName();
				StringBuilder sb=new StringBuilder(strScript);
				String pro =sb.substring(0, sb.lastIndexOf(File.separator)+1);
				String script =sb.substring(sb.lastIndexOf(File.separator)+1);
				
				
				//增加录像开关判断
				CamStudioBean cam = new CamStudioBean();	
				// Each script gets a fresh CamStudioBean, and recording happens only while the
				// config switch is on.
				if(Manager_Config.isRunVR()){
					cam.startRecord();
				}
				
				try {
					
				PlayBackRecord pbr = new PlayBackRecord();
				pbr.setStrFile(strScript);				
				pbr.setAndroidAR(androidAR);			
				
				//调用run函数		
				pbr.run();
				
				List<Boolean> listFlag = pbr.getListFlag();
				
				// Waits 500 ms per step flag before the video is stopped; for example, 12 flags
				// give a 6-second pause.
				Thread.sleep(500*listFlag.size());
				
				
				// A single false flag fails the script and adds its entry to errorScripts.
				if(listFlag.contains(false)){					
					scriptLog.setPassed(false);		
					errorScripts.add(scriptLog);
										
				}else{
					scriptLog.setPassed(true);		
					
				}
				scriptLog.setListFlag(listFlag);
				if(Manager_Config.isRunVR()){
					cam.stopRecord();									
					scriptLog.setVideoName(cam.getOutFile());					
					
					// Videos of passing scripts are deleted, while their log entry still holds the
					// file name set above.
					if(!listFlag.contains(false)){						
						File file = new File(cam.getOutFile());
						file.delete();
					}
				}
					
				} catch (InterruptedException e1) {
					// an interrupt stops the batch as StopRun does
					e1.printStackTrace();
					// The interrupt comes from the sleep and leaves both loops, so this round's
					// report is not written.
					break rounds;
				}
				// StopRun stops this thread: no further script or report, the batch is wound up below.
				catch (ThreadDeath e1) {
					// The stop message is printed, and control goes straight to the cleanup after
					// the loops.
					System.out.println(StringManager.getSringById("running stopped"));
					break rounds;
				}
				
			}
			
			//每轮循环生成一个报表
			ScriptPlayLogUtil.toSaveAsLogsHtml(playbackScriptPlan.getWritePath() + "_" + i + ".html", playbackScriptPlan);
			//生成报表完立即打开 htm
			try {	
				 // Round i writes writePath + "_" + i + ".html"; for example, base "C:\rep\plan"
				 // in round 0 gives "C:\rep\plan_0.html". cmd /c opens it with its associated
				 // program, and reading to end of output keeps the next round waiting until cmd
				 // exits.
				 Process process =rt.exec(new String[] { "cmd", "/c", playbackScriptPlan.getWritePath() + "_" + i + ".html" });
		        BufferedReader br = new BufferedReader(new InputStreamReader(
		        		process.getInputStream()));
		         String inline = null;
		         while((inline = br.readLine()) != null){
		        	 System.out.println(inline);
		         }
		         br.close();	
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}	
	
		// 结束 logcat
		if (streamGobbler != null) {
			// Runs only when logcat started; the reader is told to stop before the process is
			// destroyed.
			streamGobbler.setRunning(false);
			logcat.destroy();
		}
		errorScripts = null;
		playbackScriptPlan = null;
		// A null field marks that no run is in progress.
		Manager_Config.runningAR = null;		
		//恢复之前播放状态
		if(bMax)
			mf.setExtendedState(JFrame.MAXIMIZED_BOTH);
		else
			mf.setExtendedState(JFrame.NORMAL);

		
		// Reached after a stop as well, because ThreadDeath and interrupts are caught inside the
		// loop.
		Manager_MenuItem.enabledItem("StopRun", false);
		Manager_MenuItem.enableThese_Only(items, true);
	}
	
	@Override
	public void onHotKey(int identifier) {
		// Same StopRun press as the menu: the first registered component is enabled so that
		// doClick fires.
		Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton)cmp).doClick();
	}
	
}
