// Stand-in for the old JavaCV opencv_core C API (not served by any registry here): the members template matching
// uses, handed on to the served OpenCV Java binding (org.openpnp:opencv).
package com.googlecode.javacv.cpp;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class opencv_core {
	public static final int IPL_DEPTH_32F = 32;

	public static class CvArr {
		static {
			nu.pattern.OpenCV.loadLocally();
		}

		final Mat mat;

		CvArr(Mat mat) {
			this.mat = mat;
		}
	}

	/** An 8-bit BGR image, or a one-channel float map. */
	public static class IplImage extends CvArr {
		IplImage(Mat mat) {
			super(mat);
		}

		/**
		 * Any other image type is first drawn into a TYPE_3BYTE_BGR copy, so the result is always
		 * 8-bit with three channels; JavaCV's createFrom instead keeps the source's band count and
		 * depth.
		 */
		public static IplImage createFrom(BufferedImage image) {
			BufferedImage bgr = image;
			if (image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
				bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g = bgr.createGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
			}
			Mat mat = new Mat(bgr.getHeight(), bgr.getWidth(), CvType.CV_8UC3);
			mat.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
			return new IplImage(mat);
		}

		/**
		 * The image is always TYPE_3BYTE_BGR with the bytes copied straight from the Mat, so only
		 * 8-bit three-channel images convert; JavaCV chooses the image type from the depth and
		 * channels.
		 */
		public BufferedImage getBufferedImage() {
			BufferedImage image = new BufferedImage(mat.cols(), mat.rows(), BufferedImage.TYPE_3BYTE_BGR);
			mat.get(0, 0, ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
			return image;
		}
	}

	public static class CvSize {
		private final int width, height;

		CvSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int width() {
			return width;
		}

		public int height() {
			return height;
		}
	}

	public static class CvPoint {
		private int x, y;

		public CvPoint(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int x() {
			return x;
		}

		public int y() {
			return y;
		}
	}

	public static class CvRect {
		private int x, y, width, height;

		public CvRect(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public int x() {
			return x;
		}

		public int y() {
			return y;
		}

		public int width() {
			return width;
		}

		public int height() {
			return height;
		}

		public CvRect x(int x) {
			this.x = x;
			return this;
		}

		public CvRect y(int y) {
			this.y = y;
			return this;
		}
	}

	/** Colours in the images' B, G, R order. */
	public static class CvScalar {
		public static final CvScalar RED = new CvScalar(new Scalar(0, 0, 255));

		final Scalar scalar;

		CvScalar(Scalar scalar) {
			this.scalar = scalar;
		}
	}

	public static CvSize cvGetSize(CvArr arr) {
		return new CvSize(arr.mat.cols(), arr.mat.rows());
	}

	public static CvSize cvSize(int width, int height) {
		return new CvSize(width, height);
	}

	public static IplImage cvCreateImage(CvSize size, int depth, int channels) {
		int type = CvType.makeType(depth == IPL_DEPTH_32F ? CvType.CV_32F : CvType.CV_8U, channels);
		return new IplImage(new Mat(size.height(), size.width(), type));
	}

	/** Fills the given arrays (first element) and points that are not null. */
	public static void cvMinMaxLoc(CvArr arr, double[] minVal, double[] maxVal, CvPoint minLoc, CvPoint maxLoc,
			CvArr mask) {
		Core.MinMaxLocResult r = mask == null ? Core.minMaxLoc(arr.mat) : Core.minMaxLoc(arr.mat, mask.mat);
		if (minVal != null) {
			minVal[0] = r.minVal;
		}
		if (maxVal != null) {
			maxVal[0] = r.maxVal;
		}
		if (minLoc != null) {
			minLoc.x = (int) r.minLoc.x;
			minLoc.y = (int) r.minLoc.y;
		}
		if (maxLoc != null) {
			maxLoc.x = (int) r.maxLoc.x;
			maxLoc.y = (int) r.maxLoc.y;
		}
	}

	public static void cvRectangleR(CvArr img, CvRect rect, CvScalar color, int thickness, int lineType, int shift) {
		Imgproc.rectangle(img.mat, new Rect(rect.x(), rect.y(), rect.width(), rect.height()), color.scalar, thickness,
				lineType, shift);
	}
}
