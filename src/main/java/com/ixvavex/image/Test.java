/*
 * Compares two images from an images folder under ImageHelper.path with both similarity checks and
 * prints the two distances.
 */
package com.ixvavex.image;

import com.ixvavex.image.similarImagecheck.ImageHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Test {
	public static void main(String args[]) throws IOException {

		String filename1 = ImageHelper.path + "\\images\\"+"source"+".jpg";
		String filename2 = ImageHelper.path + "\\images\\"+"example1"+".jpg";

		// These streams are opened and closed only so that a missing file fails early with
		// FileNotFoundException.
		new FileInputStream(new File(filename1)).close();
		new FileInputStream(new File(filename2)).close();

		BufferedImage recordImgBuf = ImageIO.read(new File(filename1));
		BufferedImage replayImgBuf = ImageIO.read(new File(filename2));
		
		// Each file is decoded a second time so that each comparison gets its own BufferedImage
		// objects.
		BufferedImage recordImgBuf2 = ImageIO.read(new File(filename1));
		BufferedImage replayImgBuf2 = ImageIO.read(new File(filename2));

		int distance1=ImageTools.imageCheck16(recordImgBuf, replayImgBuf);
		System.out.println("similarImageCheck16结果:"+distance1);
		
		
		int distance2=ImageTools.imageCheck64(recordImgBuf2, replayImgBuf2);
		System.out.println("similarImageCheck64结果:"+distance2);
		
	}
}
