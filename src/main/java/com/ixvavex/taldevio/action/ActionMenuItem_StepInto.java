package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 单步调试 - singlestepdebug
 * 
 */
public class ActionMenuItem_StepInto implements ActionListener{
	
	/**
	 * This handler has an empty body, so clicking changes nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
}
