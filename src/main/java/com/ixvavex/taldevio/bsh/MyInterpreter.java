/*
 * Extends the BeanShell interpreter so a script can be run from a given line. source copies the
 * file to a temporary ".bsh" file, blanks the lines before the start, and rewrites each ar call to
 * pass its line number through logbsh. It then registers debug hooks with both file names, runs
 * the copy and deletes it. If no copy can be made, the original file is run whole.
 */
package com.ixvavex.taldevio.bsh;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MyInterpreter extends Interpreter {
	private static final long serialVersionUID = 1L;
	/**
	 * Counts the lines read, starting at 1 for the first line; it lives on the instance and is
	 * never reset.
	 */
	private int runningRowNo = 0;
	private String createTempFile(String strFile, int nStartPos) {
		// The copy sits next to the source with ".bsh" appended, so "a.bsh" becomes "a.bsh.bsh".
		String strTempFile = strFile + ".bsh";
		FileReader readFile = null;
		BufferedReader buff = null;
		FileWriter writeFile = null;
		BufferedWriter buffWrite = null;

		try {
			readFile = new FileReader(strFile);
			buff = new BufferedReader(readFile);
			writeFile = new FileWriter(strTempFile);
			buffWrite = new BufferedWriter(writeFile);

			while (true) {
				runningRowNo++;
				String lineSrc = buff.readLine();
				if (lineSrc == null)
					break;
				// Line 3 "ar.click(x);" becomes "ar.logbsh(3).click(x);". Only the word ar outside
				// string literals (an even number of unescaped quotes follows) is rewritten.
				String line = lineSrc.replaceAll("(?<![\\w$.])ar\\s*\\.\\s*(?=(?:(?:[^\"\\\\]|\\\\.)*\"(?:[^\"\\\\]|\\\\.)*\")*(?:[^\"\\\\]|\\\\.)*$)",
						String.format("ar.logbsh(%d).", runningRowNo));

				if (nStartPos <= 0) {
					buffWrite.write(line);
				} 
				buffWrite.write("\n");

				nStartPos--;
			}

			if (buff != null)
				buff.close();
			if (buffWrite != null)
				buffWrite.close();
			if (readFile != null)
				readFile.close();
			if (writeFile != null)
				writeFile.close();

			return strTempFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// null is returned only after an open, read or write failure, whose stack trace has
		// already been printed.
		return null;
	}
	
	public Object source(String strFile, int nStartPos) throws FileNotFoundException, IOException, EvalError {
		String strFileTemp = createTempFile(strFile, nStartPos);
		// DebugHook receives both the copy's path and the original path, which lets it relate the
		// two files.
		DebugHook.addHooks(this, strFileTemp, strFile);
		if (strFileTemp != null && !strFileTemp.isEmpty()) {
			// The temporary file is deleted however the run ends (a stop or a failed step too).
			try {
				return super.source(strFileTemp);
			} finally {
				new File(strFileTemp).delete();
			}
		} else
			return super.source(strFile);
	}
}
