/*
 * Writes two parameter sets with different keys to a spreadsheet file through ParameterSource and
 * reads them back, checking that each value stays under its own key.
 */
package com.ixvavex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterSourceTest {
	@TempDir
	Path dir;

	@Test
	void dataSetsWithDifferentNamesKeepEachValueUnderItsName() {
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("user", "alice");
		HashMap<String, String> second = new HashMap<String, String>();
		second.put("password", "secret");
		second.put("user", "bob");
		LinkedList<ParameterData> sets = new LinkedList<ParameterData>();
		sets.add(new ParameterData(first));
		sets.add(new ParameterData(second));
		String file = new File(dir.toFile(), "script.xls").getPath();

		ParameterSource source = new ParameterSource(file);
		source.putParameterDataList(sets);
		LinkedList<ParameterData> read = source.getParameterDataList();

		assertEquals(2, read.size());
		assertEquals("alice", read.get(0).getFrom("user"));
		// The first set never had a password key, and reading back gives an empty string for it
		// rather than null or the other set's value.
		assertEquals("", read.get(0).getFrom("password"));
		assertEquals("bob", read.get(1).getFrom("user"));
		assertEquals("secret", read.get(1).getFrom("password"));
	}
}
