package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class CamStudioBeanTest {

	@Test
	void recordsIntoTheOutputPathUntilStopped() {
		CamStudioBean cam = new CamStudioBean();
		cam.startRecord();
		File video = new File(cam.getOutFile());
		assertEquals(new File("video").getAbsoluteFile(), video.getParentFile());
		cam.stopRecord();
		long length = video.length();
		video.delete();
		assertTrue(length > 0);
	}
}
