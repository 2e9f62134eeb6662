/*
 * Records a short screen video with CamStudioBean and checks where it lands and what archiving
 * does to it. The first test expects a non-empty file in the working directory's video folder once
 * recording stops. The second expects a failed archive to keep the video. It also expects a
 * working archiver to remove the video while getVideo still returns the recorded bytes.
 */
package com.ixvavex.taldevio.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CamStudioBeanTest {

	@Test
	void recordsIntoTheOutputPathUntilStopped() {
		CamStudioBean cam = new CamStudioBean();
		cam.startRecord();
		File video = new File(cam.getOutFile());
		assertEquals(new File("video").getAbsoluteFile(), video.getParentFile());
		cam.stopRecord();
		long length = video.length();
		// The file is deleted before the assertion, so a failing check still leaves nothing
		// behind.
		video.delete();
		assertTrue(length > 0);
	}

	@Test
	void archivingKeepsTheVideoWhenItFailsAndGetVideoReadsTheArchive(@TempDir File dir) throws Exception {
		CamStudioBean cam = new CamStudioBean();
		cam.startRecord();
		cam.stopRecord();
		File video = new File(cam.getOutFile());
		byte[] recorded = Files.readAllBytes(video.toPath());
		cam.setRarExe(new File(dir, "missing.exe").getPath());
		assertFalse(cam.runRar());
		assertTrue(video.exists());
		// an archiver in a folder with a space, that copies the video into the archive
		File rar = new File(dir, "rar dir/rar.exe");
		rar.getParentFile().mkdir();
		// The shell script copies its third argument onto its second, which runRar is expected to
		// pass as the video and the archive path. The space in the folder name checks that the
		// executable path survives unsplit. Running the script needs a POSIX shell.
		Files.writeString(rar.toPath(), "#!/bin/sh\ncp \"$3\" \"$2\"\n");
		rar.setExecutable(true);
		cam.setRarExe(rar.getPath());
		assertTrue(cam.runRar());
		assertFalse(video.exists());
		assertArrayEquals(recorded, cam.getVideo());
	}
}
