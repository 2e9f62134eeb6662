/*
 * Reads the first sheet of an Excel workbook through jxl into a table of rows, each a list of cell
 * strings, and lets callers edit and save it. readFromFile keeps a row only if its first cell is
 * non-empty and not a repeat, so column 0 serves as a unique key. The row and column helpers
 * change the lists in place. findKey, the sorts and countValidColumn read the key column, and
 * writeToFile writes every row to a new sheet.
 */
package com.ixvavex.util;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ParameterExcelUtil {
    /**
     * Orders rows by first cell in String.compareTo order, so "B" sorts before "a"; a row with no
     * cells makes getFirst throw.
     */
    private static class ComparatorAscent<T> implements Comparator<LinkedList<String>> {
        public int compare(LinkedList<String> o1, LinkedList<String> o2) {
            return o1.getFirst().compareTo(o2.getFirst());
        }
    }
    
    private static class ComparatorDescent<T> implements Comparator<LinkedList<String>> {
        public int compare(LinkedList<String> o1, LinkedList<String> o2) {
            // Negating the comparison reverses the ascending order.
            return -o1.getFirst().compareTo(o2.getFirst());
        }
    }
    
    public static LinkedList<LinkedList<String>> readFromFile(String strFile)
            throws Exception {
        LinkedList<LinkedList<String>> retList = new LinkedList<LinkedList<String>>();
        Workbook w = null;
        File fWorkbook = new File(strFile);
        // A missing file or a directory yields an empty list without an exception.
        if (fWorkbook.exists() && !fWorkbook.isDirectory()) {
            try {
                w = Workbook.getWorkbook(fWorkbook);
                Sheet sheet = w.getSheet(0);
                int rowCount = sheet.getRows();
                int columnCount = sheet.getColumns();
                // No rows, or only the name column with no value columns, gives an empty list.
                if (rowCount <= 0 || columnCount <= 1) {
                    w.close();
                    return retList;
                }
                
                LinkedList<Integer> listIgnoreRow = new LinkedList<Integer>();
                LinkedList<String> listParameterName = new LinkedList<String>();
                // The first pass marks rows to skip, e.g. names A, "", A, B keep only rows 0 and
                // 3.
                for (int row = 0; row < rowCount; ++row) {
                    Cell cell = sheet.getCell(0, row);
                    String strParameterName = cell.getContents();
                    if (strParameterName.length() == 0
                            || listParameterName.contains(strParameterName)) {
                        listIgnoreRow.add(row);
                    }
                    else {
                        listParameterName.add(strParameterName);
                    }
                }
                
                for (int row = 0; row < rowCount; ++row) {
                    if (listIgnoreRow.contains(row)) {
                        continue;
                    }
                    LinkedList<String> rowContents = new LinkedList<String>();
                    for (int column = 0; column < columnCount; ++column) {
                        Cell cell = sheet.getCell(column, row);
                        rowContents.add(cell.getContents());
                    }
                    retList.add(rowContents);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // The workbook is closed before the exception is passed on to the caller.
                if (w != null) {
                    w.close();
                }
                throw e;
            }
        }
        if (w != null) {
            w.close();
        }
        return retList;
    }
    
    public static void writeToFile(LinkedList<LinkedList<String>> list,
            String strFile) throws Exception {
        File fWorkbook = new File(strFile);
        try {
            // Builds a new one-sheet workbook named Sheet1, placing each string at its row and
            // column index, so shorter rows leave their later cells empty.
            WritableWorkbook w = Workbook.createWorkbook(fWorkbook);
            WritableSheet sheet = w.createSheet("Sheet1", 0);
            Iterator<LinkedList<String>> itrRow = list.iterator();
            for (int iRow = 0; itrRow.hasNext(); ++iRow) {
                LinkedList<String> row = itrRow.next();
                Iterator<String> itrContents = row.iterator();
                for (int iCol = 0; itrContents.hasNext(); ++iCol) {
                    String contents = itrContents.next();
                    sheet.addCell(new Label(iCol, iRow, contents));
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
    
    /**
     * Inserts at iRow and shifts later rows down; iRow equal to the size appends.
     */
    public static void addRow(LinkedList<LinkedList<String>> list, int iRow, LinkedList<String> row) {
        list.add(iRow, row);
    }
  
    /**
     * Takes one value from col per row, in order; a col shorter than the table throws
     * NoSuchElementException and extra values are ignored.
     */
    public static void addColumn(LinkedList<LinkedList<String>> list, int iCol, LinkedList<String> col) {
        Iterator<LinkedList<String>> itrRow = list.iterator();
        Iterator<String> itrContents = col.iterator();
        while (itrRow.hasNext()) {
            LinkedList<String> row = itrRow.next();
            String contents = itrContents.next();
            row.add(iCol, contents);
        }
    }
    
    public static void removeRow(LinkedList<LinkedList<String>> list, int iRow) {
        list.remove(iRow);
    }
    
    /**
     * Every row must have an index iCol, or remove throws IndexOutOfBoundsException.
     */
    public static void removeColumn(LinkedList<LinkedList<String>> list, int iCol) {
        Iterator<LinkedList<String>> itrRow = list.iterator();
        while (itrRow.hasNext()) {
            LinkedList<String> row = itrRow.next();
            row.remove(iCol);
        }
    }
    
    /**
     * Blanks every cell, the key cell included, but keeps the row's length.
     */
    public static void clearRow(LinkedList<LinkedList<String>> list, int iRow) {
        LinkedList<String> row = list.get(iRow);
        ListIterator<String> itrContents = row.listIterator();
        while (itrContents.hasNext()) {
            itrContents.next();
            itrContents.set("");
        }
    }
    
    /**
     * Every row must reach iCol; iCol 0 blanks the keys.
     */
    public static void clearColumn(LinkedList<LinkedList<String>> list, int iCol) {
        Iterator<LinkedList<String>> itrRow = list.iterator();
        while (itrRow.hasNext()) {
            LinkedList<String> row = itrRow.next();
            row.set(iCol, "");
        }
    }
    
    public static void setCell(LinkedList<LinkedList<String>> list, int iRow, int iCol, String value) {
        list.get(iRow).set(iCol, value);
    }
    
    /**
     * Compares each key exactly and case-sensitively; a row with no cells makes getFirst throw.
     */
    public static boolean findKey(LinkedList<LinkedList<String>> list, String key) {
        Iterator<LinkedList<String>> itrRow = list.iterator();
        while (itrRow.hasNext()) {
            LinkedList<String> row = itrRow.next();
            if (row.getFirst().equals(key)) {
                return true;
            }
        }
        return false;
    }
    
    public static void sortByAscent(LinkedList<LinkedList<String>> list) {
        Collections.sort(list, new ComparatorAscent<LinkedList<String>>());
    }
    
    public static void sortByDescent(LinkedList<LinkedList<String>> list) {
        Collections.sort(list, new ComparatorDescent<LinkedList<String>>());
    }
    
    /**
     * Counts value columns from the first row with a non-empty key, e.g. [A, 1, 2] gives 2; an
     * empty list or all blank keys give 0.
     */
    public static int countValidColumn(LinkedList<LinkedList<String>> list) {
        Iterator<LinkedList<String>> itrRow = list.iterator();
        while (itrRow.hasNext()) {
            LinkedList<String> row = itrRow.next();
            if (row.getFirst().length() > 0) {
                return row.size() - 1;
            }
        }
        return 0;
    }
}
