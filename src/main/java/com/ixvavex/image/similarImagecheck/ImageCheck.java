/*
 * produceFingerPrint and hammingDistance work as a pair: the fingerprint is a 16-digit hex string
 * built from ImageHelper's 8x8 grays, and the distance compares two fingerprints digit by digit.
 */
package com.ixvavex.image.similarImagecheck;

import java.awt.image.BufferedImage;

/**
 * 均值哈希：8x8灰度缩略图，每个像素与均值比较得到64位，记为16位十六进制指纹
 */
public class ImageCheck {

	public static String produceFingerPrint(BufferedImage image) {
		double[][] gray = ImageHelper.grayPixels(image, 8, 8);
		double sum = 0;
		for (double[] row : gray) {
			for (double v : row) {
				sum += v;
			}
		}
		double avg = sum / 64;
		StringBuilder sb = new StringBuilder();
		// 每4个像素组成一位十六进制
		for (int i = 0; i < 64; i += 4) {
			int nibble = 0;
			for (int j = i; j < i + 4; j++) {
				// Pixels are read row by row, four per digit: bits 1, 0, 1, 1 give 0b1011, that is
				// "b".
				nibble = (nibble << 1) | (gray[j / 8][j % 8] >= avg ? 1 : 0);
			}
			sb.append(Integer.toHexString(nibble));
		}
		return sb.toString();
	}

	/**
	 * 两个指纹中不同字符的个数，0表示相同
	 */
	public static int hammingDistance(String sourceHashCode, String hashCode) {
		int difference = 0;
		// Counts differing hex digits, not bits, so "f" against "e" adds 1, just as against "0";
		// hashCode must be at least as long as sourceHashCode.
		for (int i = 0; i < sourceHashCode.length(); i++) {
			if (sourceHashCode.charAt(i) != hashCode.charAt(i)) {
				difference++;
			}
		}
		return difference;
	}
}
