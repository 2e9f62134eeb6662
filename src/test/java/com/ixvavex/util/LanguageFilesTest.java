/*
 * Scans the main sources for every literal id passed to getSringById and checks that each of three
 * language files defines all of them.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

public class LanguageFilesTest {

	private static final String MISSING = "@@missing@@";

	/** Every literal id the sources ask StringManager for. */
	private static TreeSet<String> literalIds() throws IOException {
		// Captures the quoted argument with backslash escapes kept as written; ids built at run
		// time do not match.
		Pattern p = Pattern.compile("getSringById\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\)");
		TreeSet<String> ids = new TreeSet<String>();
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			// The cast to Iterable allows a plain for loop, so the IOException from readString can
			// propagate.
			for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
				Matcher m = p.matcher(Files.readString(f));
				while (m.find())
					ids.add(m.group(1));
			}
		}
		return ids;
	}

	@ParameterizedTest
	@ValueSource(strings = { "zh_CN", "zh_TW", "en_US" })
	public void languageFileHoldsEveryLiteralId(String lang) throws IOException {
		TreeSet<String> ids = literalIds();
		// every id first maps to a marker, so a missing id never reaches the "not found" dialog
		StringBuilder marks = new StringBuilder("<Strings>");
		for (String id : ids)
			marks.append("<String id=\"").append(id.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"))
					.append("\">").append(MISSING).append("</String>");
		StringManager.loadXmlString(marks.append("</Strings>").toString());
		// Loaded after the markers, so each id the file defines replaces its marker; an id still
		// answering MISSING is absent from the file.
		StringManager.loadXmlFile("language/" + lang + ".xml");
		List<String> missing = new ArrayList<String>();
		for (String id : ids)
			if (MISSING.equals(StringManager.getSringById(id)))
				missing.add(id);
		assertEquals(List.of(), missing);
	}
}
