/*
 * Opens the .chm help file in the help folder, relative to the working directory, through the
 * Windows shell's start command; an IOException is only printed.
 */
package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

public class ActionMenuItem_Help implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Runtime.getRuntime().exec("cmd /C start help" + File.separator + "MobileRunner.chm");
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

}
