/*
 * Loads images in two ways. The constructor fetches one by file path through the AWT toolkit and
 * keeps it in a static field that every instance shares. createImageIcon reads a named file from
 * the classpath folder /resources/images/.
 */
package com.ixvavex.util;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class ECreateIcon {
	private static Image splashimage;

	// 加载图标
	@SuppressWarnings("unused")
	public ECreateIcon(String filename) {
		// Because the field is static, each construction replaces the image that getSplashImage
		// returns on every instance.
		splashimage = getImageFromResource(filename);
	}

	// 通过绝对路径来加载图标
	private Image getImageFromResource(String image_path) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		return toolkit.getImage(image_path);
	}
	
	// 通过文件名加载图标
	public ImageIcon createImageIcon(String filename) {
		String path = "/resources/images/" + filename;
		return new ImageIcon(getClass().getResource(path));
	}

	// 返回已装载的图标
	public Image getSplashImage() {
		return splashimage;
	}
}
