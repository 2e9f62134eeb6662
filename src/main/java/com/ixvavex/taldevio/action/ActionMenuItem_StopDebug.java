/*
 * Stops a debug session through DebugHook, falling back to a new ActionMenuItem_StopRun when stop
 * returns false. It then re-enables the four start items and disables the five debug controls.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.bsh.DebugHook;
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
		// 暂停中的调试运行在暂停点结束，否则像停止运行一样结束
		if (!DebugHook.stop())
			new ActionMenuItem_StopRun().actionPerformed(e);
		String[] items1={"StartRecord","StartRun","CurrentRun","StartDebug"};
		// Start items are enabled and all five debug controls are disabled.
		Manager_MenuItem.enableThese_Only(items1, true);
		
		String[] items2={"Resume","StopDebug","StepInto","StepOver","StepReturn"};
		Manager_MenuItem.enableThese_Only(items2, false);
	}
}
