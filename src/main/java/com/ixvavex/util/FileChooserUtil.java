/*
 * Asks the user for a folder in a loop. getAbsolutePath_Directory shows a directory-only chooser
 * and disables its file-name field, which it finds through getLabelFor_InJFileChooser and
 * findLabel. It then checks the choice: a missing folder is created, while a creation failure or a
 * non-directory shows an error and reopens the chooser. Cancel or a valid folder ends the loop,
 * and cancel returns an empty string.
 */
package com.ixvavex.util;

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
	
	public static String getAbsolutePath_Directory(Component parent) {
		String strPath = "";
		while(true) {
			final JFileChooser fc = new JFileChooser();
			fc.setDialogTitle(StringManager.getSringById("choose a folder"));
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Finds the file-name field through its localized label so it can be disabled and the
			// folder must be picked from the list. Where no such label is shown, the field stays.
			Component comp = getLabelFor_InJFileChooser(fc, "FileChooser.fileNameLabelText");
			if (comp != null)
				comp.setEnabled(false);
			int iReturnVal = fc.showOpenDialog(parent);
			if (iReturnVal == JFileChooser.APPROVE_OPTION) {
				strPath = fc.getSelectedFile().getAbsolutePath();
				// Paths of three characters or fewer, such as a drive root like C:\, already end
				// in a separator, so none is added.
				if(strPath.length()>3)
					strPath += File.separator;
				File fPath = new File(strPath);
				if (!fPath.exists()){
					// mkdir creates only the last level, so a path whose parent is also missing
					// fails here and the chooser reopens.
					if (!fPath.mkdir()) {
						JOptionPane.showMessageDialog(null, "Input not match folder rule",
								"Error", JOptionPane.ERROR_MESSAGE);
						strPath = "";
					}else
						break;
				}else if (!fPath.isDirectory()) {
					JOptionPane.showMessageDialog(null, "Choose a folder error",
							"Error", JOptionPane.ERROR_MESSAGE);
					strPath = "";
				} else{
					break;
				}
			} else
				break;
		}
		return strPath;
	}
	/**
	 * Searches the component tree depth-first for a JLabel whose text equals labelText and returns
	 * the first match or null; children that are not JComponents are skipped.
	 */
	private static JLabel findLabel(JComponent jcomp, String labelText) {
		JLabel label = null;
		if (jcomp instanceof JLabel) {
			if (((JLabel) jcomp).getText().equals(labelText)) {
				label = (JLabel) jcomp;
			}
		} else if (jcomp instanceof JComponent) {
			Component[] compArray = jcomp.getComponents();
			for (int i = 0; i < compArray.length; i++) {
				if (compArray[i] instanceof JComponent) {
					label = findLabel((JComponent) compArray[i], labelText);
					if (label != null) {
						break;
					}
				}
			}
		}
		return label;
	}
	
	/**
	 * Gets the label text for the chooser's locale, searches each accessible child of the chooser
	 * UI for that label, and returns the component the label is attached to, or null.
	 */
	private static Component getLabelFor_InJFileChooser(JFileChooser fc,
                                                        String key) {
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
