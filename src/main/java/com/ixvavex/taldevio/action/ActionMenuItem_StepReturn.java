package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.bsh.DebugHook;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 单步调试 - singlestepdebug
 * 
 */
public class ActionMenuItem_StepReturn implements ActionListener{
	
	/**
	 * Runs until the current called script returns.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DebugHook.stepReturn();
	}
	
}
