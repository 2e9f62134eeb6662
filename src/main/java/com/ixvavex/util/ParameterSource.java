/*
 * Converts between a workbook and a list of ParameterData, one per value column.
 * getParameterDataList reads the first sheet, using column 0 as parameter names and each later
 * column as one set mapping names to cell values. putParameterDataList writes the sets back with
 * the names in column 0 and set i in column i+1. Reading returns null for a missing file and can
 * return a partial list after a read error. Writing returns whether it finished.
 */
package com.ixvavex.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public final class ParameterSource {
	private String strFile;

	public ParameterSource(String file) {
		strFile = file;
	}

	public LinkedList<ParameterData> getParameterDataList() {
		LinkedList<ParameterData> list = null;
		Workbook w = null;
		File fWorkbook = new File(strFile);
		if (fWorkbook.exists() && !fWorkbook.isDirectory()) {
			list = new LinkedList<ParameterData>();
			try {
				w = Workbook.getWorkbook(fWorkbook);
				Sheet sheet = w.getSheet(0);
				int rowCount = sheet.getRows();
				int columnCount = sheet.getColumns();
				if (rowCount <= 0 || columnCount <= 1) {
					w.close();
					return list;
				}

				LinkedList<Integer> listIgnoreRow = new LinkedList<Integer>();
				LinkedList<String> listParameterName = new LinkedList<String>();
				// Blank or repeated names mark rows to skip, so listParameterName lines up
				// one-to-one with the rows that are still read.
				for (int row = 0; row < rowCount; ++row) {
					Cell cell = sheet.getCell(0, row);
					String strParameterName = cell.getContents();
					if (strParameterName.length() == 0
							|| listParameterName.contains(strParameterName)) {
						listIgnoreRow.add(row);
					} else {
						listParameterName.add(strParameterName);
					}
				}

				for (int column = 1; column < columnCount; ++column) {
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator<String> itrParameterName = listParameterName
							.iterator();
					for (int row = 0; row < rowCount; ++row) {
						if (listIgnoreRow.contains(row)) {
							continue;
						}
						Cell cell = sheet.getCell(column, row);
						// The name iterator advances only on kept rows, which pairs each value
						// with its own row's name.
						map.put(itrParameterName.next(), cell.getContents());
					}
					list.add(new ParameterData(map));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (w != null) {
			w.close();
		}
		return list;
	}

	public boolean putParameterDataList(LinkedList<ParameterData> list) {
		boolean bRet = false;
		File fWorkbook = new File(strFile);
		try {
			WritableWorkbook w = Workbook.createWorkbook(fWorkbook);
			WritableSheet sheet = w.createSheet("Sheet1", 0);
			// column 0 holds the names of every set, so each value lands in its name's row
			LinkedList<String> listName = new LinkedList<String>();
			// Rows follow the order in which names are first met, e.g. sets {a,b} and {b,c} give
			// rows a, b and c, and a set lacking a name gets "" in that row.
			for (ParameterData pd : list) {
				for (String name : pd.getHashMap().keySet()) {
					if (!listName.contains(name)) {
						listName.add(name);
					}
				}
			}
			Iterator<ParameterData> itrPD = list.iterator();
			for (int iCol = 0; itrPD.hasNext(); ++iCol) {
				HashMap<String, String> map = itrPD.next().getHashMap();
				for (int iRow = 0; iRow < listName.size(); ++iRow) {
					String name = listName.get(iRow);
					// Names are written while the first set is handled; an empty list writes an
					// empty sheet.
					if (iCol == 0) {
						sheet.addCell(new Label(iCol, iRow, name));
					}
					// column 0 holds the parameter names, values start at column 1
					String value = map.get(name);
					sheet.addCell(new Label(iCol + 1, iRow, value == null ? "" : value));
				}
			}
			w.write();
			w.close();
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
}
