/*
 * Shows one image in an undecorated window with a 5-pixel margin on each side. The constructor
 * gets the image through ECreateIcon and blocks on a MediaTracker until it has loaded. It then
 * sizes the window from the image's measured width and height. paint draws the image at 5,5, and
 * update calls paint directly without clearing the background first.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JWindow;

public class ESplash extends JWindow implements Runnable {

	private static final long serialVersionUID = 1L;
	private Thread thread = null;
	private Image logo = null;
	private Color bg_color = Color.WHITE;
	private Toolkit toolkit = getToolkit();

	private int image_width; // 设置要显示图像的宽度
	private int image_height;// 设置要显示图像的高度

	// path为图像要显示的位置（绝对路径）
	public ESplash(String path) {
		logo = new ECreateIcon(path).getSplashImage();
		// Waiting here matters because getWidth and getHeight return -1 until the image size is
		// known, which would give a wrong window size.
		loadImage(logo, 0);
		image_width = logo.getWidth(this);
		image_height = logo.getHeight(this);

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The extra 10 gives the 5-pixel margin on both sides, e.g. a 200x100 image makes a
		// 210x110 window.
		setSize(image_width + 10, image_height + 10);
	}

	// 读入图像
	private void loadImage(Image image, int ID) {
		if (image != null) {
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, ID);
			try {
				tracker.waitForID(ID);
			} catch (InterruptedException e) {
			}
		}
	}

	// 画图像
	public void paint(java.awt.Graphics g) {
		
		g.drawImage(logo, 5, 5, image_width, image_height, this);
	}

	public void run() {
		// Replaces the wait cursor set in the constructor and redraws the image.
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
		repaint();
	}

	public void stop() {
		thread = null;
		logo = null;
	}

	public void update(Graphics g) {
		paint(g);
	}
	//test
	public static void main(String[] args) {
		JFrame jf = new JFrame("ttt");
		ESplash es = new ESplash("d:\\MobileRunner副本.gif");
		jf.setVisible(true);
		
		
	}
}
