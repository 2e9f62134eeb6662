package com.ixvavex.android;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayBackRecordTest {
	@TempDir
	Path dir;

	@Test
	void recordedLinesLoseTheirPrefixAndBlankLinesAreDropped() throws Exception {
		Path bsh = dir.resolve("rec.bsh");
		Files.write(bsh, "mr.touch(rec1.jpg,1,2,3,4,5,6)\n\n  mr.sleep(1000)\nmr.enterContext(a.b)\n".getBytes());

		assertEquals(Arrays.asList("touch(rec1.jpg,1,2,3,4,5,6)", "sleep(1000)", "enterContext(a.b)"),
				PlayBackRecord.playBackEventScript(bsh.toString()));
	}

	@Test
	void everyLineGetsOneResultEvenWhenItIsInvalidOrUnknown() throws Exception {
		Path bsh = dir.resolve("rec.bsh");
		Files.write(bsh, ("mr.sleep(5)\nmr.touchKey(FOO)\nmr.sleep(x)\n\nmr.touch(rec1.jpg,x,1,1,1,1,1)\n"
				+ "mr.checkPoint(rec2.gif,1,1,1,1)\nmr.touchMove(1,2,3,4,x)\nmr.swipe(1,2)\n").getBytes());

		PlayBackRecord pbr = new PlayBackRecord();
		pbr.setStrFile(bsh.toString());
		pbr.setAndroidAR(AndroidAR.getInstance());
		pbr.run();

		List<Boolean> expected = Arrays.asList(true, false, false, false, false, false, false);
		assertEquals(expected, pbr.getListFlag());
	}
}
