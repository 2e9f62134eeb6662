/*
 * distance hashes both images and counts the differing bits. Each hash scales the image to 32x32
 * grays through ImageHelper, computes only the 8x8 low-frequency DCT coefficients, and sets one
 * bit per coefficient that is above their mean.
 */
package com.ixvavex.image.similarImagecheck;

import java.awt.image.BufferedImage;

/**
 * 感知哈希：32x32灰度图做二维DCT，取左上8x8低频系数与均值比较得到64位
 */
public class ImagePHash {
	private static final int SIZE = 32;
	private static final int SMALL = 8;

	/**
	 * @return 两张图片哈希的汉明距离，0..64，越小越相似
	 */
	public int distance(BufferedImage img1, BufferedImage img2) {
		return Long.bitCount(hash(img1) ^ hash(img2));
	}

	private long hash(BufferedImage image) {
		double[][] dct = dct(ImageHelper.grayPixels(image, SIZE, SIZE));
		double sum = 0;
		for (int u = 0; u < SMALL; u++) {
			for (int v = 0; v < SMALL; v++) {
				sum += dct[u][v];
			}
		}
		// 直流分量不计入均值
		double avg = (sum - dct[0][0]) / (SMALL * SMALL - 1);
		long bits = 0;
		for (int u = 0; u < SMALL; u++) {
			for (int v = 0; v < SMALL; v++) {
				// The first coefficient becomes the top bit, and 64 shifts fill the long exactly.
				bits = (bits << 1) | (dct[u][v] > avg ? 1 : 0);
			}
		}
		return bits;
	}

	private double[][] dct(double[][] f) {
		double[][] out = new double[SMALL][SMALL];
		// Each coefficient is computed directly from the cosine sum, 8*8*32*32 = 65536 terms per
		// image.
		for (int u = 0; u < SMALL; u++) {
			for (int v = 0; v < SMALL; v++) {
				double sum = 0;
				for (int i = 0; i < SIZE; i++) {
					for (int j = 0; j < SIZE; j++) {
						sum += Math.cos((2 * i + 1) * u * Math.PI / (2 * SIZE))
								* Math.cos((2 * j + 1) * v * Math.PI / (2 * SIZE)) * f[i][j];
					}
				}
				double cu = u == 0 ? Math.sqrt(0.5) : 1;
				double cv = v == 0 ? Math.sqrt(0.5) : 1;
				out[u][v] = cu * cv * sum;
			}
		}
		return out;
	}
}
