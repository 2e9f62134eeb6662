/*
 * Handles the start-recording command from a popup menu button. It hides the popup and does
 * nothing when the selected tab holds no script. Otherwise it asks for confirmation, with a
 * new-record box and, when configured, keyboard and time-span boxes. On OK it selects the first
 * page of the script's inner tabs, clears the output, shows a non-modal progress dialog driven by
 * a ProgressBarThread, and passes the choices to the DlgRecord singleton's startRecord. A separate
 * main method finds an adb folder relative to the class path root and launches its adb.exe through
 * cmd.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProgressBarThread;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

public class ActionMenuItem_StartRecord extends JFrame implements ActionListener{

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The cast assumes the event source is a JButton; the parent of its root pane is the popup
		// window hidden next.
		JButton button = (JButton)e.getSource();
		
		//隐藏弹出菜单
		button.getRootPane().getParent().setVisible(false);
		
		// 如果选择的空Tab，则Record不允许选中
		if (OpenScriptPane.getScriptOfSelected().length() == 0)
		{
			// An empty script name means an empty tab is selected, so neither the dialog nor a
			// recording starts.
			return;
		}

		
		JCheckBox cbNewRecord = new JCheckBox(StringManager
				.getSringById("DlgStartRecord.CheckBox.NewRecord"),true);		
		
		//Key record
		JCheckBox cbRecordKeyboard = new JCheckBox(StringManager.getSringById("DlgStartRecord.CheckBox.RecordKeyboard"));
		
		//Time span record
		JCheckBox cbRecordTimeSpan = new JCheckBox(StringManager.getSringById("DlgStartRecord.CheckBox.RecordTimeSpan"));
		
		
		Object[] msg;
		// The keyboard and time-span boxes are added only when the config value parses as true;
		// otherwise they stay unchecked, so startRecord receives false for both.
		if(Boolean.parseBoolean(Manager_Config.getString("ShowRecordOption"))){
			msg=new Object[5];
			msg[3]=cbRecordKeyboard;
			msg[4]=cbRecordTimeSpan;
		}else{
			msg=new Object[3];
		}
		msg[0]=StringManager.getSringById("DlgStartRecord.Question");
		msg[1]=cbNewRecord;

		MainFrame mf=MainFrame.getInstance();
		// Any answer other than OK_OPTION, including closing the window, returns below.
		int option = JOptionPane.showConfirmDialog(mf, msg,
				StringManager.getSringById("prompt.question"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Cancel or closing the dialog both abort.
		if (option != JOptionPane.OK_OPTION)
		{
			return;
		}
		// 切换到输出页
		JTabbedPane p = OpenScriptPane.getTabbedPane();
		((JTabbedPane) p.getSelectedComponent()).setSelectedIndex(0);
		
		//清空测试框输出
		mf.setTextToOutput("");
		
		 //显示进度条
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();  			
		// Centres a nominal 300x50 box: on a 1920x1080 screen xR = 810 and yR = 515, so the 250x50
		// dialog is placed at (840, 495).
		int xR = (int) (( d.getWidth() - 300) / 2);
		int yR = (int) (( d.getHeight() - 50) / 2);
        
		JDialog dialog = new JDialog(mf, "设备连接中...",false);	    
		dialog.setBounds(xR+30, yR-20, 250, 50);				
			
		//创建progressbar
		JProgressBar aJProgressBar = new JProgressBar(0,10);
		aJProgressBar.setSize(300, 30);	
		aJProgressBar.setStringPainted(true);
		aJProgressBar.setIndeterminate(false);
		dialog.getContentPane().add(aJProgressBar);			
		dialog.setResizable(false);
		dialog.setVisible(true);
		
		//开启进度条
		ProgressBarThread progressBarThread = new ProgressBarThread(aJProgressBar);
		// The bar runs from 0 to 10 and is handed to its own thread, started before startRecord is
		// called on this event thread.
		progressBarThread.start();
    
     	// 录制Dialog对象
     	DlgRecord dlg = DlgRecord.getInstance(mf);
     	//开始录制，可选记录键盘和时间跨度
		dlg.startRecord(cbNewRecord.isSelected() ? 0 : 1,
				true , cbRecordKeyboard.isSelected(),cbRecordTimeSpan.isSelected(), "");
        
     }
	
	 public static void main(String[] args)
	    {
    	Runtime rt = Runtime.getRuntime();  
    	try
        { 	 
			URL url=ActionMenuItem_StartRecord.class.getResource("/");
				System.out.println(url.getPath()); 
				try{ 
					// The path is URL-decoded first, so an escaped space such as %20 becomes a
					// real space.
					String str=java.net.URLDecoder.decode(ActionMenuItem_StartRecord.class.getResource("/").getPath(),"UTF-8");   
					// Drops the leading slash of a Windows-style URL path and cuts at the first
					// "bin", so "/C:/proj/bin/" gives "C:/proj/" and the command path
					// "C:/proj/adb" plus separator plus "adb.exe".
					System.out.println(str.substring(1,str.indexOf("bin"))+"adb");   
					String cmd=str.substring(1,str.indexOf("bin"))+"adb"+File.separator+"adb.exe";
					System.out.println("cmd  /c "+cmd);
					// exec returns at once, and the started process's output is never read.
					rt.exec("cmd  /c "+cmd);
					
				} catch(UnsupportedEncodingException e){ 
					e.printStackTrace(); 
				}  
        } 
        catch(IOException e)
        {
            e.printStackTrace();
        }
	    }
}
