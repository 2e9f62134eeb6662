/*
 * Checks that jdomLoaderLogd returns null, rather than throwing, both for a truncated log
 * description and for a path where no file exists.
 */
package com.ixvavex.xml.bean;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDomParseXmlTest {

	@Test
	void aMissingOrBrokenLogGivesNoLogInfo(@TempDir File dir) throws Exception {
		File broken = new File(dir, "broken.logd");
		Files.writeString(broken.toPath(), "<LogDescription><Script name='s'>");
		assertNull(new JDomParseXml().jdomLoaderLogd(broken.getPath()));
		assertNull(new JDomParseXml().jdomLoaderLogd(new File(dir, "missing.logd").getPath()));
	}
}
