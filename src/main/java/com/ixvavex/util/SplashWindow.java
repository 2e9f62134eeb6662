/*
 * Shows a splash window centered on screen and always on top, then closes it from a background
 * thread after a pause or on a mouse click, whichever comes first.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 启动时的信息加载窗口
 */
public class SplashWindow {
	static public class DrawString{
		public Font font;
		public Color color;
		public Point point;
		public String string;
	}

	public SplashWindow(String imageFile, long iPauseTime, DrawString[] array) {
		final ESplash wnd = new ESplash(imageFile);
		wnd.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				synchronized (wnd) {
					wnd.notifyAll();
				}
			}
		});
		
		Rectangle screen = wnd.getGraphicsConfiguration().getBounds();
		Dimension size = wnd.getSize();
		wnd.setLocation(screen.x + (screen.width - size.width)/2, screen.y + (screen.height - size.height)/2);
        wnd.setAlwaysOnTop(true);
        wnd.setLocationRelativeTo(null);
        wnd.setVisible(true);
		Runnable r = new Runnable(){
			public void run() {
				synchronized (wnd) {
					// Wait for the pause time or a mouse click
					try {
						// A click calls notifyAll on the same window, which ends this wait early;
						// a pause of 0 waits until a click.
						wnd.wait(iPauseTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					wnd.dispose();
				}
			}
		};
		// The constructor returns at once; disposal happens on this thread.
		new Thread(r).start();
	}
}
