/*
 * Shows a live device view on a worker thread. actionPerformed hides the popup and stores the new
 * thread in the shared Manager_Config.runningAR field. run takes a snapshot from the AndroidAR
 * singleton and scales it to the size chosen by whichRatio. It then shows the scaled image in an
 * ImagePanel inside the PlayBackRecordDialog and starts the panel on a thread of its own. onHotKey
 * presses the StopRun menu item.
 */
package com.ixvavex.taldevio.action;

import com.melloware.jintellitype.HotkeyListener;
import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.gui.ImagePanel;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.PlayBackRecordDialog;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ActionMenuItem_StartRun implements ActionListener, Runnable, HotkeyListener{
	
	private static final int iStopRun = 100;
	
	/**
	 * Hold the width and height of the last device snapshot; they are assigned inside the
	 * whichRatio call in run.
	 */
	int initWeight = 0;
	int initHeight = 0;
	int[] ratioSize = new int[2];
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JButton button = (JButton)e.getSource();
		//隐藏弹出菜单
		button.getRootPane().getParent().setVisible(false);
		
		// The run-current and batch actions set and clear the same shared field.
		Manager_Config.runningAR = new Thread(this);
		Manager_Config.runningAR.start();
	}
	
	public void run() {
		MainFrame mf = MainFrame.getInstance();
		AndroidAR androidAR = AndroidAR.getInstance();		
		
		// Without a Chimp device only a connection-failure message is shown.
		if(androidAR.getChimpDevice()!=null){
			BufferedImage image = androidAR.getSnapshotBI();
			
			int[] size = whichRatio(
					initWeight = image.getWidth(),
					initHeight = image.getHeight());
			
			BufferedImage _image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
			Graphics g = _image.getGraphics();
			// The snapshot is stretched to the target size, so its aspect ratio can change.
			g.drawImage(image, 0, 0, size[0], size[1], null);
			
			ImagePanel aImagePanel = new ImagePanel(_image);
			aImagePanel.setIPSize(size);
			
				// 弹出运行dialog对话框
			PlayBackRecordDialog dialog = PlayBackRecordDialog.getInstance(mf,false, aImagePanel);
			aImagePanel.setDemo(androidAR);
			
			dialog.setLocation(50, 0);
			dialog.setVisible(true);
		    new Thread(aImagePanel).start();
		}else{
			JOptionPane.showMessageDialog(mf, "连接设备失败");
		}
	}

	@Override
	public void onHotKey(int identifier) {
		Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		// Takes the first component registered as StopRun and enables it first, because doClick on
		// a disabled button does not fire its action.
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton)cmp).doClick();
	}
	
	/**
	 * 判断设备的分辨率的比例，以便于调整
	 * @param weight
	 * @param height
	 * @return 修改好的图片的大小
	 */
	public int[] whichRatio(int weight, int height){
		
		float standard1 = 16.0f / 9.0f,
				standard2 = 8.0f / 5.0f,
				standard3 = 4.0f / 3.0f;
		// Exact float comparisons in either orientation. 1920x1080 gives the same float as 16/9,
		// so {450, 800}; 1280x800 gives 1.6, so {500, 800}; 1024x768 gives {1000, 750}.
		if(standard1 == (float)weight / height || standard1 == (float)height / weight)
			return new int[]{450, 800};
		else if(standard2 == (float) weight / height || standard2 == (float) height / weight)
			return new int[]{500, 800};
		else if(standard3 == (float) weight / height || standard3 == (float) height / weight)
			return new int[]{1000, 750};

		// Any other ratio, such as 720x1440 (2.0), falls back to the 16:9 size.
		return new int[]{450, 800};
	}
}
