package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.Manager_MenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 停止调试 - singlestepdebug
 * 
 */
public class ActionMenuItem_StopDebug implements ActionListener{
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String[] items1={"StartRecord","StartRun","StartDebug"};
		// Start items are enabled and all five debug controls are disabled; CurrentRun is in
		// neither list.
		Manager_MenuItem.enableThese_Only(items1, true);
		
		String[] items2={"Resume","StopDebug","StepInto","StepOver","StepReturn"};
		Manager_MenuItem.enableThese_Only(items2, false);
	}
}
