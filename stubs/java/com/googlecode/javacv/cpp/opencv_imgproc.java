// Stand-in for the old JavaCV opencv_imgproc C API (not served by any registry here): template matching, handed on
// to the served OpenCV Java binding (org.openpnp:opencv).
package com.googlecode.javacv.cpp;

import org.opencv.imgproc.Imgproc;

public class opencv_imgproc {
	/** method: the OpenCV number, e.g. 5 = CV_TM_CCOEFF_NORMED; result must have the right size already. */
	public static void cvMatchTemplate(opencv_core.CvArr image, opencv_core.CvArr templ, opencv_core.CvArr result,
			int method) {
		Imgproc.matchTemplate(image.mat, templ.mat, result.mat, method);
	}
}
