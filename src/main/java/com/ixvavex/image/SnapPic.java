/*
 * Finds the rectangle of a visually uniform screen element around a point by flood-filling a
 * grayscale copy of a screenshot. getElementRectangle converts every pixel to gray and probes
 * points along a diagonal through the given point. For each probe, getPossibleRectangle tries four
 * gray thresholds, each with a fresh getFloodRectangle fill, and keeps the first box that passes
 * its size tests. The public methods crop the screenshot to that box or draw a border around it on
 * the screenshot. A lazily unused singleton holds its own Robot and last capture.
 */
package com.ixvavex.image;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * TODO 单例模式
 * 
 */
public class SnapPic {
	/**
	 * 
	 * TODO 截取元素的图片
	 * 
	 * 
	 * @param fullScreenImage
	 * @param mpX
	 * @param mpY
	 * @return
	 */
	public static BufferedImage getElementBufferedImage(BufferedImage fullScreenImage,int  mpX,
			int mpY) {
		// Null here means none of the probe points produced an acceptable region, and the null is
		// passed on to the caller.
		Rectangle elementrectangle=getElementRectangle(fullScreenImage,mpX, mpY);

		if (elementrectangle != null) {
			return fullScreenImage.getSubimage((int) (elementrectangle.getX()), (int) (elementrectangle.getY()),
					(int) (elementrectangle.getWidth()), (int) (elementrectangle.getHeight()));
		}
		return null;

	}
	
	/**
	 * 
	 * TODO 高亮标记目标区域，返回全屏截图，
	 * 
	 * 
	 * @param fullScreenImage
	 * @param mpX
	 * @param mpY
	 * @return BufferedImage
	 */
	public static BufferedImage getMarkedFullScreenImage(BufferedImage fullScreenImage,int  mpX,
			int mpY) {
		// The input image is painted in place and then returned, so the caller's screenshot is
		// changed too.
		Rectangle elementrectangle=getElementRectangle(fullScreenImage,mpX, mpY);
		
		int w = fullScreenImage.getWidth();
		int h = fullScreenImage.getHeight();		
		int lineWide=5;//高亮层次
		// As an int RGB value, 255 sets only the low byte, the blue channel, to full.
		int RGB=255;//边框颜色，蓝色	
		if (elementrectangle != null) { 
			int x_min=(int) (elementrectangle.getMinX());
			int y_min=(int) (elementrectangle.getMinY());
			int x_max=(int) (elementrectangle.getMaxX());
			int y_max=(int) (elementrectangle.getMaxY());
			// Each pass i draws one line i pixels outside the rectangle, for five nested lines.
			// Each line is stretched by lineWide past both ends so that the corners fill in.
			for (int i = 1; i <= lineWide; i++) {
				for (int j = x_min - lineWide; j <= x_max+lineWide; j++) {
					//上横边
					int tempx = j; 
					int tempy = y_min - i;
					// The bounds check stops drawing from writing outside the image when the
					// element sits near an edge.
					if (tempy > 0 && tempy < h && tempx > 0 && tempx < w) {
						 fullScreenImage.setRGB(tempx, tempy, RGB);
					}

				}
				for (int j = x_min - lineWide; j <= x_max+ lineWide; j++) {
				  //下横边
					int tempx = j; 
					int tempy = y_max + i;
					if (tempy > 0 && tempy < h && tempx > 0 && tempx < w) {
					   fullScreenImage.setRGB(tempx, tempy, RGB);
				  }

				}
				for (int j = y_min - lineWide; j <= y_max + lineWide; j++) {
					//左竖边
					int tempx = x_min - i; 
					int tempy = j;
					if (tempy > 0 && tempy < h && tempx > 0 && tempx < w) {
					     fullScreenImage.setRGB(tempx, tempy, RGB);
					}

				}
				for (int j = y_min - lineWide; j <= y_max + lineWide; j++) {
                   //右竖边
					int tempx = x_max + i; 
					int tempy = j;	
					if (tempy > 0 && tempy < h && tempx > 0 && tempx < w) {
					   fullScreenImage.setRGB(tempx, tempy, RGB);
					 }	

				}
			}
			return fullScreenImage;
		}
		return null;

	}
	
	
	/**
	 * 
	 * TODO 获取元素的范围
	 * 
	 * 
	 * @param fullScreenImage
	 * @param mpX
	 * @param mpY
	 * @return
	 */
	public static Rectangle getElementRectangle(BufferedImage fullScreenImage,int mpX,int mpY) {
				
		// 获取矩阵的虚拟数组
		double[][] vals = new double[fullScreenImage.getWidth()][fullScreenImage.getHeight()];

		// vals is indexed [x][y], the same order the flood fill uses.
		for (int x = 0; x < fullScreenImage.getWidth(); x++) {
			for (int y = 0; y < fullScreenImage.getHeight(); y++) {
				vals[x][y] = rgbToGray(fullScreenImage.getRGB(x, y));
			}
		}

		double gray = 0;

		int retry = 16; // 尝试次数
		Rectangle elementrectangle = null;
		// With retry 16 and a step of 4, i takes the values 0, 4, 8, 12 and 16. Each step tries
		// (mpX+i, mpY+i) and then (mpX-i, mpY-i), and the first non-null rectangle ends the
		// search. At i=0 both probes are the same point.
		for (int i = 0; i < retry+4; i+=4) {
			int tempx = mpX + i;
			int tempy = mpY + i;

			if (tempx >= 0 && tempx < fullScreenImage.getWidth() && tempy >= 0
					&& tempy < fullScreenImage.getHeight()) {
				elementrectangle=getPossibleRectangle(fullScreenImage,vals,gray,tempx,tempy);
				if (elementrectangle!=null) {
					break;
				}
				
				
			}
			tempx = mpX - i;
			tempy = mpY - i;

			if (tempx >= 0 && tempx < fullScreenImage.getWidth() && tempy >= 0
					&& tempy < fullScreenImage.getHeight()){
				elementrectangle=getPossibleRectangle(fullScreenImage,vals,gray,tempx,tempy);
				if (elementrectangle!=null) {
					break;
				}
			}				

		}

		return elementrectangle;

	}


	private static Rectangle getPossibleRectangle(BufferedImage fullScreenImage, double[][] vals, double gray,
			               int mpX, int mpY) {		
		           //模糊算法的阑值
					int grayOffSet = 20;
					// totalNum/16 caps the region's area. On a 1920x1080 capture this cap is
					// 129600, so a 400x300 box (120000) passes and a 400x400 box (160000) is
					// rejected as too large.
					int offset=12;//限定自选图的最小范围，w、h小于offset去掉
				    int totalNum = fullScreenImage.getWidth() * fullScreenImage.getHeight();
				    System.out.println("当前坐标：x："+mpX+",y:"+mpY);
					Rectangle elementrectangle = null;
					// The thresholds run 20, 15, 10 and 5, from loose to strict. A stricter
					// threshold gives a smaller fill, which can bring an oversized region under
					// the area cap.
					for (int q = grayOffSet; q >= 5; q-=5) {
						System.out.println("当前灰度阀值："+q);
						
						elementrectangle = getFloodRectangle(fullScreenImage, vals, gray, mpX, mpY,
								q);	
						
						if (elementrectangle != null && elementrectangle.getWidth()>=offset 
								&& elementrectangle.getHeight()>=offset
								&& elementrectangle.getWidth() * elementrectangle.getHeight() < totalNum
								/ 16) {
							break;
						}
						// After the last threshold a failed candidate is discarded, so a rectangle
						// that fails the tests is never returned.
						if (q==5) {
							elementrectangle=null;
						}
					
					}
		
	     return elementrectangle;
	
	}



	/**
	 * 
	 * TODO 泛洪算法实现元素范围矩形的获取，矩形内的点都是符合模糊算法规则
	 * 
	 * 
	 * @param fullScreenImage
	 * @param vals
	 * @param gray1
	 * @param mpX
	 * @param mpY
	 * @param threshould
	 * @return
	 */
	private static Rectangle getFloodRectangle(BufferedImage fullScreenImage, double[][] vals, double gray1,
			int mpX, int mpY, int threshould) {

		// The Vector is used as a stack by taking its last element, which makes this an iterative
		// depth-first fill that avoids deep recursion.
		Vector<Point> vector = new Vector<Point>();
		vector.add(new Point(mpX, mpY));
		int w = fullScreenImage.getWidth();
		int h = fullScreenImage.getHeight();

		int[][] mask = new int[w][h];

		while (vector.size() != 0) {

			Point p = vector.get(vector.size() - 1);

			vector.remove(vector.size() - 1);

			// A pixel is marked when it is pushed, not when it is popped, so each pixel enters the
			// stack at most once.
			mask[p.x][p.y] = 1;
			double gray = vals[p.x][p.y];

			if (p.x > 0) {
				// A neighbour is compared with the current pixel, not the seed, so the region can
				// follow a gradual gradient far from the seed's gray level.
				if (Math.abs(gray - vals[p.x - 1][p.y]) < threshould) {

					if (mask[p.x - 1][p.y] != 1) {
						vector.add(new Point(p.x - 1, p.y));
						mask[p.x - 1][p.y] = 1;
					}

				}
			}
			if (p.x < w - 1) {
				if (Math.abs(gray - vals[p.x + 1][p.y]) < threshould) {

					if (mask[p.x + 1][p.y] != 1) {
						vector.add(new Point(p.x + 1, p.y));
						mask[p.x + 1][p.y] = 1;
					}

				}
			}
			if (p.y > 0) {
				if (Math.abs(gray - vals[p.x][p.y - 1]) < threshould) {

					if (mask[p.x][p.y - 1] != 1) {
						vector.add(new Point(p.x, p.y - 1));
						mask[p.x][p.y - 1] = 1;
					}

				}
			}
			if (p.y < h - 1) {
				if (Math.abs(gray - vals[p.x][p.y + 1]) < threshould) {
					if (mask[p.x][p.y + 1] != 1) {
						vector.add(new Point(p.x, p.y + 1));
						mask[p.x][p.y + 1] = 1;
					}
				}
			}

		}
		// mask中为1的元素都是阑值内的元素，计算范围矩形
		int xmin = mpX;
		// The box starts at the seed, which is always inside the mask, and then grows to cover
		// every marked pixel.
		int ymin = mpY;
		int xmax = mpX;
		int ymax = mpY;

		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (mask[x][y] == 1) {
					if (x < xmin) {
						xmin = x;
					}
					if (x > xmax) {
						xmax = x;
					}
					if (y < ymin) {
						ymin = y;
					}
					if (y > ymax) {
						ymax = y;
					}
				}

			}
		}
		// The rectangle takes in the region's last column and row; a region one pixel wide or
		// tall returns null.
		if (xmax - xmin > 0 && ymax - ymin > 0) {

			// For example, with xmin 10 and xmax 19 the width is 10.
			return new Rectangle(xmin, ymin, xmax - xmin + 1, ymax - ymin + 1);
		}
		return null;
	}

	// 返回出现次数最多的灰度值
	private static Object getMaxNumOfRGB(Map<Double, Integer> map){
		// With >=, a tie goes to the key met later in iteration. An empty map gives 0.0.
		int MaxNum = 0;
		double MaxKey = 0;
		for (Object rgb : map.keySet()) {
			Integer num = map.get(rgb);
			if (num >= MaxNum) {
				MaxNum = num;
				MaxKey = (Double) rgb;
			}
		}
		return MaxKey;
	}

	/**
	 * 
	 * TODO 灰度化处理
	 * 
	 * 
	 * @param pixels
	 *            当前点的rgb的整型值
	 * @return 返回灰度化值
	 */
	private static int rgbToGray(int pixels) {

		int _red = (pixels >> 16) & 0xFF; // 缩放16位得到红色位
		int _green = (pixels >> 8) & 0xFF; // 缩放8位得到绿色位
		int _blue = (pixels) & 0xFF; // 得到蓝色位

		// The weights add up to 1, so results stay within 0 to 255. For example, pure red 0xFF0000
		// gives 76.5, which is truncated to 76.
		return (int) (_red * 0.3 + _green * 0.59 + _blue * 0.11);
	}

	private Robot robot;
	private BufferedImage fullScreenImage;

	/**
	 * If Robot creation fails, the trace is printed and robot stays null.
	 */
	private SnapPic() {
		try {
			this.robot = new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The capture is also kept in the fullScreenImage field, replacing the previous one.
	 */
	private BufferedImage captureImage() {
		fullScreenImage = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		return fullScreenImage;
	}

	/**
	 * The instance is created when the class is initialized, so the first use of any static method
	 * here also constructs a Robot.
	 */
	static private SnapPic defaultCapturer = new SnapPic();

	public static SnapPic getInstance(){
		return defaultCapturer;
	}

}
