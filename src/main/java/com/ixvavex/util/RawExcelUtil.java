/*
 * Reads and writes the first sheet of an Excel workbook through the jxl library as a grid of
 * strings indexed [row][column]. readWholeFromFile loads the whole sheet. The row, column and cell
 * readers each reload the file through it and pick their slice, so each of their calls opens the
 * file again. writeWholeToFile builds a new workbook with one sheet from such a grid.
 */
package com.ixvavex.util;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class RawExcelUtil {
	public static String[][] readWholeFromFile(String strFile) throws Exception{
		// Stays empty when the file is missing, is a directory, or its first sheet has no rows or
		// columns.
		String[][]strArr2DRet = new String[0][];
		Workbook w = null;
		File fWorkbook = new File(strFile);
		if (fWorkbook.exists() && !fWorkbook.isDirectory()){
			try{
				w = Workbook.getWorkbook(fWorkbook);
				Sheet sheet = w.getSheet(0);
				int rowCount = sheet.getRows();
				int columnCount = sheet.getColumns();
				if (rowCount > 0 && columnCount > 0){
					strArr2DRet = new String[rowCount][];
					for (int row=0; row<rowCount; ++row){
						strArr2DRet[row] = new String[columnCount];
						for (int column=0; column<columnCount; ++column){
							// jxl takes the column first, then the row.
							Cell cell = sheet.getCell(column, row);
							strArr2DRet[row][column] = cell.getContents();
						}
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}
		if (w != null){
			w.close();
		}
		return strArr2DRet;
	}
	
	public static void writeWholeToFile(String[][]strArr2D, String strFile) throws Exception{
		File fWorkbook = new File(strFile);
		try {
			WritableWorkbook w = Workbook.createWorkbook(fWorkbook);
			WritableSheet sheet = w.createSheet("Sheet1", 0);
			for (int row=0; row<strArr2D.length; ++row){
				// Every row is read up to the width of row 0, so each row must be at least that
				// long.
				for (int column=0; column<strArr2D[0].length; ++column){					
					sheet.addCell(new Label(column, row, strArr2D[row][column]));
				}
			}
			w.write();
			w.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		    throw e;
		}
	}
	
	public static String[] readRowFromFile(String strFile, int iRow) throws Exception{
		String[]strArrRet = new String[0];
		if (iRow >= 0){
			String[][]strArr2D =  readWholeFromFile(strFile);
			// A row past the end gives an empty array; the returned row is the array held in the
			// loaded grid.
			if (iRow < strArr2D.length){
				strArrRet = strArr2D[iRow];
			}
		}
		return strArrRet;
	}

	public static String[] readColumnFromFile(String strFile, int iColumn) throws Exception{
		String[]strArrRet = new String[0];
		if (iColumn >= 0){
			String[][]strArr2D =  readWholeFromFile(strFile);
			if (strArr2D.length != 0 && iColumn < strArr2D[0].length){
				strArrRet = new String[strArr2D.length];
				for (int i=0; i<strArr2D.length; ++i){
					strArrRet[i] = strArr2D[i][iColumn];
				}
			}
		}
		return strArrRet;
	}
	
	public static String readCellFromFile(String strFile, int iRow, int iColumn) throws Exception{
		String strRet = null;
		if ( iRow >= 0 && iColumn >= 0 ){
			String[][]strArr2D =  readWholeFromFile(strFile);
			// The row 0 check runs only after iRow < length holds, so an empty grid gives null.
			if ( iRow < strArr2D.length && iColumn < strArr2D[0].length ){
				strRet = new String(strArr2D[iRow][iColumn]);
			}
		}
		return strRet;
	}
}
