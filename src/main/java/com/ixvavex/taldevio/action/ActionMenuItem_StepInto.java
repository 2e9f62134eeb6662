package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.bsh.DebugHook;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 单步调试 - singlestepdebug
 * 
 */
public class ActionMenuItem_StepInto implements ActionListener{
	
	/**
	 * Goes to the next line, into a script called by callScript.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DebugHook.stepInto();
	}
	
}
