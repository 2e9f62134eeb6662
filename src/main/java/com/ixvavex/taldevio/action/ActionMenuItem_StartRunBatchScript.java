/*
 * Opens the BatchRunScript2 panel in a new modal, always-on-top dialog owned by the main frame,
 * placed from a centred 300x290 box but sized 530x290.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BatchRunScript2;
import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ActionMenuItem_StartRunBatchScript implements ActionListener {

	@Override
	
	public void actionPerformed(ActionEvent e) {
		//实例化Dialog类
		BatchRunScript2 bs=new BatchRunScript2();
				
		//计算对话框在屏幕上的位置
		  Dimension d = Toolkit.getDefaultToolkit().getScreenSize(); 
		  // On a 1920x1080 screen xR = 810 and yR = 395, so the wider dialog sits right of centre.
		  int xR = (int) (( d.getWidth() - 300) / 2); 
		  int yR = (int)(( d.getHeight() - 290) / 2); 
		  
		MainFrame mf=MainFrame.getInstance();
		  JDialog jd=new JDialog(mf,true);
		  jd.getContentPane().add(bs);		  
		  jd.setAlwaysOnTop(true);
		  jd.setBounds(xR, yR, 530, 290);
		  // The dialog is modal, so this call blocks until it closes.
		  jd.setVisible(true);

	}

}
