/*
 * Launches spasvospy.exe from the JVM's working directory (user.dir) as a separate process and
 * does not wait for it to finish. Any failure, such as the file being absent, is only printed to
 * standard error.
 */
package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ActionMenuItem_ObjectView implements ActionListener {

    public void actionPerformed(ActionEvent e) {
    	try {
            // 得到当前目录
            String path = System.getProperty("user.dir");
            String strSpy = path.concat(File.separator).concat("spasvospy.exe");
            Runtime run = Runtime.getRuntime();
            run.exec(new String[] { strSpy });
		} catch (Exception err) {
			err.printStackTrace();
		}
    }
    
}
