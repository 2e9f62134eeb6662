/*
 * Tests ImageObjectRepository. writeObjectXml turns the image steps of a recorded script into the
 * XML object repository beside it (rec.bsh to rec.xml, with templates in rec.img) and keeps the
 * elements already there. readFromFile then gives the image objects back as table rows.
 */
package com.ixvavex.android;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageObjectRepositoryTest {
	@TempDir
	Path dir;

	private String script(String text) throws Exception {
		// writeObjectXml finds rec.xml and rec.img from this script path.
		Path bsh = dir.resolve("rec.bsh");
		Files.write(bsh, text.getBytes());
		return bsh.toString();
	}

	@Test
	void recordedTouchesAndCheckPointBecomeImageObjectsBesideTheWindowObjects() throws Exception {
		String bsh = script("mr.touch(rec100000.jpg,10,20,30,40,25,40)\nmr.sleep(1000)\n"
				+ "mr.touch(rec100001.jpg,0,0,0,0,5,5)\nmr.sleep(1000)\n"
				+ "mr.longTouch(rec100002.jpg,50,60,20,10,60,65,3500)\nmr.sleep(1000)\n"
				+ "mr.checkPoint(rec100003.png,5,5,50,50)\n");
		// the recorder saved no template for the touch that hit no element
		File img = dir.resolve("rec.img").toFile();
		img.mkdir();
		// The templates are 4x4 images stored in PNG form whatever their extension; rec100001 gets
		// none.
		for (String name : new String[] { "rec100000.jpg", "rec100002.jpg", "rec100003.png" })
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(img, name));
		String xml = dir.resolve("rec.xml").toString();
		Files.write(dir.resolve("rec.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository><Element>"
				+ "<FullName>Dialog_Login</FullName><ImageName></ImageName><Property key=\"Class\" weight=\"100\">#32770"
				+ "</Property></Element></ObjectRepository>").getBytes(StandardCharsets.UTF_8));

		ImageObjectRepository repository = new ImageObjectRepository();
		repository.writeObjectXml(bsh);
		Object[][] rows = repository.readFromFile(xml);

		// The touch whose template file is missing yields no row, so the rows are rec100000,
		// rec100002 and rec100003.
		assertEquals(3, rows.length);
		// A row holds the image name without its extension, the four numbers after the image in
		// the script line, and the image file. The later numbers of the touch and longTouch lines
		// are not kept.
		assertArrayEquals(new Object[] { "rec100000", "10", "20", "30", "40", "rec100000.jpg" }, rows[0]);
		assertArrayEquals(new Object[] { "rec100003", "5", "5", "50", "50", "rec100003.png" }, rows[2]);
		ObjectRepository read = new ObjectRepository();
		read.readFromFile(xml);
		List<String> names = new ArrayList<String>();
		for (ObjectElement oe : read.getElementSet())
			names.add(oe.getFullName());
		// Read as a general ObjectRepository, the window element already in the file comes first,
		// then the image objects in script order.
		assertEquals(List.of("Dialog_Login", "rec100000", "rec100002", "rec100003"), names);

		// a name changed in the dialog stays when the repository is built again
		rows[1][0] = "OkButton";
		repository.saveRows(xml, rows);
		repository.writeObjectXml(bsh);
		assertEquals("OkButton", repository.readFromFile(xml)[1][0]);
	}

	@Test
	void scriptWithoutImageObjectsGivesAnEmptyRepository() throws Exception {
		String bsh = script("mr.touchKey(HOME)\nmr.sleep(1000)\n");
		Files.createFile(dir.resolve("rec.xml"));

		ImageObjectRepository repository = new ImageObjectRepository();
		repository.writeObjectXml(bsh);

		String xml = dir.resolve("rec.xml").toString();
		// With no image steps, readFromFile answers null rather than an empty array, and the file
		// holds only an empty root element.
		assertNull(repository.readFromFile(xml));
		assertTrue(new String(Files.readAllBytes(dir.resolve("rec.xml")), StandardCharsets.UTF_8).contains("<ObjectRepository/>"));
	}
}
