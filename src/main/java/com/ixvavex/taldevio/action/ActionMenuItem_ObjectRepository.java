/*
 * Opens the object repository dialog for the selected script. The repository is backed by an XML
 * file beside the script with the same base name. The file is created empty if missing,
 * ImageObjectRepository.writeObjectXml is given the script path, and the rows read back from the
 * XML are shown in an ImageObjectDialog that is told the file's location. A null result shows a
 * message instead.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.android.ImageObjectRepository;
import com.ixvavex.taldevio.gui.ImageObjectDialog;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_ObjectRepository implements ActionListener {
	/**
	 * A new repository is assigned to this field on every action, so nothing carries over between
	 * invocations.
	 */
	private ImageObjectRepository imageObjectRepository;

	public void actionPerformed(ActionEvent e) {
		// 获取工程名
		String strProject = OpenScriptPane.getProjectOfSelected();
		// 获取脚本名
		String strScript = OpenScriptPane.getScriptOfSelected();
		String projectScriptPath = strProject+File.separator+strScript;
		String scriptPath = Manager_Config.getString("WorkspacePath")+projectScriptPath;
		// 判断是否所有都不为空
        if(strProject.length() == 0 || strScript.length() == 0){
        	return;
        }else{ // 所有都不为空
        	//初始化对象库实例
		    imageObjectRepository = new ImageObjectRepository();
		    // For example, "demo\login.bsh" under the workspace maps to "demo\login.xml"; only the
		    // extension is replaced.
		    String xmlPath = scriptPath.substring(0, scriptPath.length() - 4) + ".xml";
		    File file = new File(xmlPath);
		    try {
		    	// 弹出对话框前先创建对象库文件
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            // writeObjectXml receives the script path rather than the XML path; readFromFile then
            // reads the XML file derived above.
            imageObjectRepository.writeObjectXml(scriptPath);
            Object[][] data = imageObjectRepository.readFromFile(xmlPath);
            if(data != null){
            	ImageObjectDialog imageObjectDialog =
                        new ImageObjectDialog(MainFrame.getInstance(), true, data);
            	imageObjectDialog.setPath(xmlPath);
            	// The dialog is placed at screen position 200, 300 and sized 950 by 500 pixels.
            	imageObjectDialog.setBounds(200, 300, 950, 500);
            	imageObjectDialog.setVisible(true);
            }else{
                JOptionPane.showMessageDialog(MainFrame.getInstance(), "脚本对象不存在");
            }
        }
	}
}
