/*
 * Asks the user for a folder with a directories-only chooser and returns its absolute path,
 * creating the folder if it does not exist yet. An unusable choice shows an error and opens a new
 * chooser, so the loop ends only on cancel or on a usable folder. The private helpers locate a
 * label inside the chooser's UI by its localized text and return the component that label is
 * attached to.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.io.File;

import javax.accessibility.Accessible;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FileChooserUI;

public class FileChooserUtil {
	/**
	 * 选择文件夹,获取文件夹(绝对)路径
	 * @param parent
	 * @return 文件夹路径，取消时为空字符串
	 */
	public static String getAbsolutePath_Directory(Component parent){
		JFileChooser fc;
		String strPath = "";
		// Each pass builds a new chooser. The loop exits with an empty string on cancel, or with
		// the path once it names an existing directory or one that mkdir has just created.
		while(true){
			fc= new JFileChooser();
			fc.setDialogTitle(StringManager.getSringById("choose a folder")); // 设定对话框的标题
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  // 设定只显示目录
			getLabelFor_InJFileChooser(fc ,"FileChooser.fileNameLabelText"); // 获取Label对象

			if(fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION){ // 点下选择按钮 (JFileChooser.APPROVE_OPTION = 0)
				strPath = fc.getSelectedFile().getAbsolutePath();
			}else{
				break;
			}
			
			// Paths longer than three characters get a trailing separator, e.g. /home/x becomes
			// /home/x/, while a three-character drive root such as C:\ is left as it is.
			if (strPath.length() > 3) {
				strPath = strPath + System.getProperty("file.separator");	
			}
			
			File fPath = new File(strPath);
			if(fPath.exists()){ 
				if(!fPath.isDirectory()){
					JOptionPane.showMessageDialog(null, StringManager.getSringById("choose a folder error"), StringManager.getSringById("prompt.error") , JOptionPane.ERROR_MESSAGE);
				}else{
					break;
				}
			}else{
				// mkdir creates only the last folder, so a path whose parent folder is missing
				// fails here and the user is asked again.
				if(fPath.mkdir()==false)
				{
					JOptionPane.showMessageDialog(null, StringManager.getSringById("input not match folder rule"), StringManager.getSringById("prompt.error") , JOptionPane.ERROR_MESSAGE);
				}else{
					break;
				}
			}
			strPath="";
		}
		
		return strPath;
	}
	
    /**
     * Returns the first JLabel found in jcomp hierarchy that matches the text.
     */
    private static JLabel findLabel(JComponent jcomp, String text) {
        // Searches the component tree depth-first and returns the first label, in child order,
        // whose text equals the given text; returns null if none matches.
        JLabel label = null;
        if (jcomp instanceof JLabel) {
			if (((JLabel) jcomp).getText().equals(text)) {
				label = (JLabel) jcomp;
			}
		} else if (jcomp instanceof JComponent) {
			Component[] children = jcomp.getComponents();
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof JComponent) {
					label = findLabel((JComponent) children[i], text);
					if (label != null) {
						break;
					}
				}
			}
		}
        return label;
	}
    
	/**
	 * 通过关键字定位Label，返回该Label所关联的组件
	 * @param fc
	 * @param key
	 * @return Label所关联的组件，找不到时为null
	 */
	private static Component getLabelFor_InJFileChooser(JFileChooser fc,String key){
		 // Looks up the label text for the chooser's locale from UIManager under the given key,
		 // then searches each accessible child of the chooser's UI for it.
		 String labelText = UIManager.getString(key, fc.getLocale());
         FileChooserUI fcui = fc.getUI();
         int count = fcui.getAccessibleChildrenCount(fc);
         for (int i = 0; i < count; i++) {
             Accessible acc = fcui.getAccessibleChild(fc, i);
             JLabel label = findLabel((JComponent) acc, labelText);
             if (label != null) {
                 return label.getLabelFor();
             }
         }
         return null;
	}
}
