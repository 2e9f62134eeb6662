package com.ixvavex.taldevio.gui;

import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Pane holding one script's text (.bsh) and its parameter table (.xls). Both files live in the
 * WorkspacePath folder and take their name from getName().
 */
public class BreakpointsTextPane extends NumberTextPane {

	private static final long serialVersionUID = 1L;
	/**
	 * A load or store is refused while either flag is set. loadingTable is set before the loader
	 * thread starts and cleared on the event thread once the table is ready.
	 */
	private volatile boolean loadingTable = false, storingTable = false;
    private boolean tableChanged = false;
    private LinkedList<LinkedList<String>> excelTable = new LinkedList<LinkedList<String>>();
    
    private class LoadTable implements Runnable {
        @Override
        public void run() {
        	String error = null;
        	try {
        		// If the read throws, excelTable keeps its previous contents.
        		excelTable = ParameterExcelUtil.readFromFile(Manager_Config.getString("WorkspacePath") + getName() + ".xls");
        	} catch(Exception e) {
            	error = e.toString();
            }
        	final String loadError = error;
        	// The rest runs on the event thread, where stores and the table view run, so neither
        	// sees the table before it is padded.
        	SwingUtilities.invokeLater(new Runnable() {
        		public void run() {
        			loadingTable = false;
        			tableChanged = false;
        			// An empty table gets one row of two empty cells, so callers always find at
        			// least one row.
        			if(excelTable.isEmpty()) {
        				LinkedList<String> tmp = new LinkedList<String>();
        				tmp.add("");
        				tmp.add("");
        				excelTable.add(tmp);
        			}
        			if(loadError == null) {
        				// Only the selected pane's table view is refreshed, so another script's
        				// view is not redrawn.
        				if(OpenScriptPane.getNumberTextPaneOfSelected(false) == BreakpointsTextPane.this) {
        					ParameterTablePanel.refresh(false);
        				}
        			} else {
        				JOptionPane.showMessageDialog(MainFrame.getInstance(), loadError, 
        						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
        			}
        		}
        	});
        }
    }
    
    
    public void loadTable() {
		if(!loadingTable && !storingTable) {
        	loadingTable = true;
			new Thread(new LoadTable()).start();
        }
    }
    
    public void storeTable() {
		if(!loadingTable && !storingTable) {
			// Cell editing is ended first, so the write sees the table as last edited.
			ParameterTablePanel.stopCellEditing();
            String strFile = Manager_Config.getString("WorkspacePath") + getName() + ".xls";
            // The change flag is cleared only on a successful write, so a failed write is tried
            // again next time.
            if(tableChanged && doStoreTable(strFile)) {
                tableChanged = false;
                ParameterTablePanel.refresh(true);
            }
		}
    }
    
    /**
     * Writes even when nothing changed, and leaves tableChanged untouched.
     */
    public void storeTableToFile(String strFile) {
		if(!loadingTable && !storingTable) {
            doStoreTable(strFile);
		}
    }
    
    /**
     * Returns true also when skipped because a load or store is running. It returns false only
     * when the write threw.
     */
    private boolean doStoreTable(String strFile) {
        if(!loadingTable && !storingTable) {
        	storingTable = true;
        	String error = null;
        	try {
        		ParameterExcelUtil.writeToFile(excelTable, strFile);
        	} catch(Exception e) {
        		error = e.toString();
            }
        	storingTable = false;
        	if(error != null) {
        		JOptionPane.showMessageDialog(MainFrame.getInstance(), error, 
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        }
        return true;
    }
    
    public boolean isLoadingTable() {
    	return loadingTable;
    }

	public boolean isStoringTable() {
		return storingTable;
	}
    
    public LinkedList<LinkedList<String>> getTable() {
        return excelTable;
    }
    
    public void setTableChanged() {
        tableChanged = true;
    }
    
    public boolean isTableChanged() {
    	return tableChanged;
    }
    
    /**
     * Inserts at the start of the caret's line, not at the caret. The caret then moves to the
     * start of the inserted text.
     */
    public void insertLineAtCaretPosition(String strLine) {

		int iCaret = getCaretPosition();
		if (iCaret < 0)
			iCaret = 0;

		Document document = getDocument();
		Element root = getDocument().getDefaultRootElement();
		int iLine = root.getElementIndex(iCaret);

		Element element = root.getElement(iLine);
		int iOffset = element.getStartOffset();

		try {
			document.insertString(iOffset, strLine, element.getAttributes());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

		setCaretPosition(iOffset);
		requestFocusInWindow();
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // 脚本区域相关
    //////////////////////////////////////////////////////////////////////////////////////////
    
    
    public void loadText() {    	
    	File f = new File(Manager_Config.getString("WorkspacePath") + getName() + ".bsh");
    	// With no script file, the current text stays as it is.
    	if(!f.exists()) {
    		return;
    	}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			read(fis, getEditorKit());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
    }

	public void storeText() {
		String strFile = Manager_Config.getString("WorkspacePath") + getName() + ".bsh";
		// The change mark is cleared only when the file was written and closed.
		if (doStoreText(strFile)) {
			clearChanged();
		}
	}

	/**
	 * Writes a copy and keeps the change mark.
	 */
	public void storeTextToFile(String strFile) {
		doStoreText(strFile);
	}

	private boolean doStoreText(String strFile) {
		boolean b = true;
		Document doc = getDocument();
		String text = "";
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
			return b;
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(strFile);
			fw.write(text);
		} catch (IOException ex) {
			ex.printStackTrace();
			b = false;
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// A close failure also counts as a failed store, because FileWriter may still hold
				// unflushed text.
				b = false;
				JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		return b;
	}

}
