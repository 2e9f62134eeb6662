/*
 * Static entry points for finding the screen element under a point and for comparing two images.
 * The methods without arguments read the mouse position and capture the primary screen with Robot.
 * They then pass the capture and that position to SnapPic, which returns the element's cropped
 * image, its bounding rectangle or the capture with the element outlined, or null when no region
 * qualifies. The overloads that take an image and coordinates skip the capture. The check methods
 * return distances from ImagePHash or from ImageCheck fingerprints.
 */
package com.ixvavex.image;

import com.ixvavex.image.similarImagecheck.ImageCheck;
import com.ixvavex.image.similarImagecheck.ImagePHash;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class ImageTools {

	public static BufferedImage getSnapPic() throws AWTException {
		Point mousepoint = MouseInfo.getPointerInfo().getLocation();
		int mpX = (int) mousepoint.getX();
		int mpY = (int) mousepoint.getY();
		Robot robot = new Robot();
		// Only the default toolkit's screen size is captured, starting at (0,0), so a pointer on
		// another monitor can lie outside the image and yield null.
		BufferedImage fullScreenImage = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		return SnapPic.getElementBufferedImage(fullScreenImage,mpX, mpY);

	}
	
	public static BufferedImage getSnapPic(BufferedImage inputImage,int X,int Y) {
		return SnapPic.getElementBufferedImage(inputImage,X, Y);

	}
	public static Rectangle getElementRectangle(BufferedImage fullScreenImage,int mpX,int mpY) {
				
		return SnapPic.getElementRectangle(fullScreenImage,mpX, mpY);

	}

	public static Rectangle getElementRectangle() throws AWTException {
		Point mousepoint = MouseInfo.getPointerInfo().getLocation();
		int mpX = (int) mousepoint.getX();
		int mpY = (int) mousepoint.getY();

		Robot robot = new Robot();
		BufferedImage fullScreenImage = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		return SnapPic.getElementRectangle(fullScreenImage,mpX, mpY);

	}
	public static BufferedImage getMarkedElementImage() throws AWTException {
		Point mousepoint = MouseInfo.getPointerInfo().getLocation();
		int mpX = (int) mousepoint.getX();
		int mpY = (int) mousepoint.getY();

		Robot robot = new Robot();
		BufferedImage fullScreenImage = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		return SnapPic.getMarkedFullScreenImage(fullScreenImage,mpX, mpY);

	}
	
	public  static int imageCheck64(BufferedImage recordImg,BufferedImage replayImg) {
		return new ImagePHash().distance(recordImg, replayImg);
	}
	
	public  static int imageCheck16(BufferedImage recordImg,BufferedImage replayImg) {
		String recordhashCode = ImageCheck.produceFingerPrint(recordImg);
		String replayhashCode = ImageCheck.produceFingerPrint(replayImg);
		// The Hamming distance counts the positions where the two fingerprint strings differ, so a
		// lower result means more similar images.
		return ImageCheck.hammingDistance(recordhashCode, replayhashCode);
	}

}
