/*
 * Dialog for a script's image object repository: a table of name, X, Y, width, height and
 * image-file rows, with a preview of the selected row's image beside it. The caller passes the
 * rows to the constructor and must call setPath before selection can preview or closing can save.
 * Closing commits any open cell edit and writes every row back through ImageObjectRepository.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.android.ImageObjectRepository;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/***************************************************************************************************
 * 脚本图片对象库：对象表格(名字、位置、大小、图片)及图片预览，关闭时保存修改
 * <p>ImageObjectDialog.java</p>
 */
public class ImageObjectDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String[] COLUMNS = { "名称", "X", "Y", "宽", "高", "图片" };

	private String path;
	private DefaultTableModel model;
	private ImageObjectPanel imagePanel = new ImageObjectPanel();

	public ImageObjectDialog(Frame owner, boolean modal, Object[][] data) {
		super(owner, modal);
		setTitle("对象库");
		model = new DefaultTableModel(data, COLUMNS) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Every column except the last, the image file name, can be edited.
				return column < COLUMNS.length - 1;
			}
		};
		final JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				// Waits until the selection settles. It skips the preview when no row is selected
				// or no path is set yet, because imageDir reads path.
				if (!e.getValueIsAdjusting() && row >= 0 && path != null) {
					imagePanel.updateImage(ImageObjectPanel.getImg(imageDir() + model.getValueAt(row, COLUMNS.length - 1)));
				}
			}
		});
		// The preview paints no background, so the pane behind it clears the previous image.
		imagePanel.setOpaque(false);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), imagePanel);
		split.setDividerLocation(450);
		getContentPane().add(split, BorderLayout.CENTER);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Commits an edit still in progress, so its value is in the model before saving.
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				save();
			}
		});
	}

	/**
	 * @param path
	 *            对象库文件 &lt;script&gt;.xml，图片在 &lt;script&gt;.img 中
	 */
	public void setPath(String path) {
		this.path = path;
	}

	private String imageDir() {
		// Drops the last four characters, the .xml extension; for example, "d/s.xml" becomes
		// "d/s.img" plus the platform separator.
		return path.substring(0, path.length() - 4) + ".img" + File.separator;
	}

	/** 把表格写回对象库 */
	void save() {
		// Copies the model into a plain array, cell by cell, in column order.
		Object[][] rows = new Object[model.getRowCount()][COLUMNS.length];
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < COLUMNS.length; j++)
				rows[i][j] = model.getValueAt(i, j);
		}
		new ImageObjectRepository().saveRows(path, rows);
	}
}
