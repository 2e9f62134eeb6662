/*
 * Lets the user pick a .lic file in a file chooser and copies its bytes to MobileRunner.lic in the
 * directory named by the user.dir property. actionPerformed sets up the chooser, reads the chosen
 * file into one buffer and writes that buffer out. Each failure is reported in an error dialog.
 * The success message, which says the license takes effect after a restart, appears only if no
 * step failed.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ActionMenuItem_ImportLicense implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();

		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(StringManager.getSringById("choose a license"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		// The filter passes directories, so the user can navigate, and names ending in ".lic" in
		// any letter case; the all-files filter is turned off above, so it cannot be chosen
		// instead.
		fc.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "License(*.lic)";
			}

			public boolean accept(File f) {
				if (f == null) {
					return false;
				}
				if (f.isDirectory()) {
					return true;
				}

				String name = f.getName().toLowerCase();
				// The last ".lic" must start exactly four characters before the end, so "a.lic"
				// (index 1, length 5) passes while "a.lic.bak" fails.
				if (name.lastIndexOf(".lic") >= 0 && name.lastIndexOf(".lic") == name.length() - 4) {
					return true;
				} else {
					return false;
				}

			}
		});


		int returnVal = fc.showOpenDialog(mf);
		// Cancelling or closing the chooser returns here and leaves the existing license file as
		// it is.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = fc.getSelectedFile();
		// The buffer is sized from the file length so that a single read and a single write carry
		// the whole file.
		int len = (int) f.length();
		byte[] buf = new byte[len];

		FileInputStream fis = null;
		FileOutputStream fos = null;
		// Every catch clears this flag, including the one for a failed close, so the success
		// dialog never follows an error dialog.
		boolean bSucceeded = true;
		try {
			fis = new FileInputStream(f);
			fis.read(buf);

			fos = new FileOutputStream(System.getProperty("user.dir") + File.separator + "MobileRunner.lic");
			fos.write(buf);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, ex.getMessage(), StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
		} catch (IOException ex) {
			ex.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, ex.getMessage(), StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// Both streams are closed whether copying succeeded or not, input first; an error
			// while closing is reported like a copy error.
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				bSucceeded = false;
				JOptionPane.showMessageDialog(mf, ex.getMessage(), StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
			}

		}
		if (bSucceeded) {
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("import license succeeded") + StringManager.getSringById("effect after restart"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
