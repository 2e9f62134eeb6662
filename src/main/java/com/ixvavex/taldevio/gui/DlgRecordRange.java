/*
 * Modal dialog that asks for a project name and a recording range: all windows, or one program
 * with its parameters and path. The caller runs DoModal, which blocks until OK, Cancel or closing
 * hides the dialog, and then reads the getters. getProjectName stays null unless OK was pressed,
 * while the other getters return the fields' current state either way.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 新建项目对话框：项目名和录制范围（全部窗口，或一个程序及其参数、路径）。
 */
public class DlgRecordRange extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField tfdName = new JTextField();
	private final JRadioButton rbnAll = new JRadioButton(StringManager.getSringById("DlgRange.RangeAll"), true);
	private final JRadioButton rbnProgram = new JRadioButton(StringManager.getSringById("DlgRange.RangeProgram"));
	private final JTextField tfdProgram = new JTextField();
	private final JTextField tfdParam = new JTextField();
	private final JTextField tfdPath = new JTextField();

	/** null: 用户取消 */
	private String projectName = null;

	/**
	 * The layout is null (absolute positioning), so every bounds value is fixed; the 390x265 size
	 * is chosen to fit them, and resizing is turned off.
	 */
	public DlgRecordRange(Frame owner) {
		super(owner, true);
		Container ctn = getContentPane();
		ctn.setLayout(null);

		JLabel lblName = new JLabel(StringManager.getSringById("DlgRange.ProjectName"));
		lblName.setBounds(10, 13, 100, 15);
		ctn.add(lblName);
		tfdName.setBounds(110, 10, 260, 21);
		ctn.add(tfdName);

		JPanel panelRange = new JPanel();
		panelRange.setLayout(null);
		panelRange.setBounds(6, 40, 366, 150);
		panelRange.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("DlgRange.Range")));
		ctn.add(panelRange);
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbnAll);
		btnGroup.add(rbnProgram);
		rbnAll.setBounds(10, 20, 340, 21);
		panelRange.add(rbnAll);
		rbnProgram.setBounds(10, 43, 340, 21);
		panelRange.add(rbnProgram);
		String[] ids = { "DlgRange.ProgramName", "DlgRange.ProgramParam", "DlgRange.ProgramPath" };
		final JTextField[] fields = { tfdProgram, tfdParam, tfdPath };
		// Each row sits 25 pixels below the previous one: labels at y 72, 97 and 122, and fields
		// at 69, 94 and 119 inside the range panel.
		for (int i = 0; i < fields.length; i++) {
			JLabel lbl = new JLabel(StringManager.getSringById(ids[i]));
			lbl.setBounds(30, 72 + i * 25, 90, 15);
			panelRange.add(lbl);
			fields[i].setBounds(125, 69 + i * 25, 231, 21);
			// Fields start disabled because "all windows" is selected at first.
			fields[i].setEnabled(false);
			panelRange.add(fields[i]);
		}
		// 只有选择“程序”时，程序名、参数、路径可以输入
		rbnProgram.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				for (JTextField f : fields)
					f.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});

		JButton btnOK = new JButton(StringManager.getSringById("DlgRange.OK"));
		btnOK.setBounds(180, 200, 90, 23);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only OK sets the name, which may be empty; this non-null value is how the caller
				// tells OK from Cancel.
				projectName = tfdName.getText();
				setVisible(false);
			}
		});
		ctn.add(btnOK);
		JButton btnCancel = new JButton(StringManager.getSringById("DlgRange.Cancel"));
		btnCancel.setBounds(280, 200, 90, 23);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		ctn.add(btnCancel);
		// Pressing Enter in any field triggers OK.
		getRootPane().setDefaultButton(btnOK);

		// The window hides rather than disposes, so setVisible(true) in DoModal returns, and
		// DoModal then disposes.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setSize(390, 265);
		setResizable(false);
		setLocationRelativeTo(owner);
	}

	/** 模态显示，直到确定或取消 */
	public void DoModal() {
		setVisible(true);
		dispose();
	}

	public String getProjectName() {
		return projectName;
	}

	public boolean isRangeAll() {
		return rbnAll.isSelected();
	}

	public String getProgramName() {
		return tfdProgram.getText();
	}

	public String getProgramParam() {
		return tfdParam.getText();
	}

	public String getProgramPath() {
		return tfdPath.getText();
	}
}
