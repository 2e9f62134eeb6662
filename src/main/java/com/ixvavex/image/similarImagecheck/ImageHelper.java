/*
 * Shrinks an image to the requested grid with bilinear interpolation and returns one luminance
 * value per cell, indexed [y][x], for both hash classes.
 */
package com.ixvavex.image.similarImagecheck;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * 相似图片检查的公共方法
 */
public class ImageHelper {
	// 示例图片所在目录（images子目录）
	public static String path = System.getProperty("user.dir");

	/**
	 * 缩放到width x height后的灰度值，[y][x]
	 */
	static double[][] grayPixels(BufferedImage image, int width, int height) {
		// TYPE_INT_RGB has no alpha, so transparent parts of the source are drawn over the new
		// image's initial black.
		BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		double[][] gray = new double[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb = small.getRGB(x, y);
				gray[y][x] = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
			}
		}
		return gray;
	}
}
