/*
 * Checks that ImageTools.imageCheck16 and imageCheck64 give 0 for an image compared with itself,
 * and a positive value for two images whose dark halves are on opposite sides.
 */
package com.ixvavex.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

public class ImageToolsTest {

	/**
	 * Builds a 64x48 white image whose left or right 32-pixel half is dark gray, so the two
	 * variants differ in half of their pixels.
	 */
	private static BufferedImage halfDark(boolean left) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(left ? 0 : 32, 0, 32, 48);
		g.dispose();
		return img;
	}

	@Test
	public void sameImagesAreAtDistanceZeroAndDifferentOnesApart() {
		BufferedImage img = halfDark(true);
		assertEquals(0, ImageTools.imageCheck16(img, img));
		assertEquals(0, ImageTools.imageCheck64(img, img));
		assertTrue(ImageTools.imageCheck16(halfDark(true), halfDark(false)) > 0);
		assertTrue(ImageTools.imageCheck64(halfDark(true), halfDark(false)) > 0);
	}
}
