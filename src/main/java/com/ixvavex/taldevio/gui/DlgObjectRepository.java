/*
 * Shows a modal editor for the object repository of one script, loaded from the XML file beside
 * that script. A tree on the left is built from the repository's element set and also receives the
 * table, the image view and the image folder shown on the right. The Close button, Escape and the
 * window frame all lead into processWindowEvent. That method writes the repository and reloads it
 * into the keyword view when the table or tree reports a change, then lets the dialog dispose
 * itself.
 */
package com.ixvavex.taldevio.gui;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class DlgObjectRepository extends JDialog {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private String strFile;

	private ObjectRepository objectRepository;

	private ObjectTable objectTable;
	private ObjectView objectView;

	private ObjectTree objectTree;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            父Frame
	 */
	public DlgObjectRepository(Frame owner, String strProject, String strScript) {
		// The dialog is modal and setVisible(true) is the constructor's last step, so the
		// constructor does not return until the dialog has been closed.
		super(owner, true);
		// 关闭时改写并重新加载选中的脚本，故先打开（选中）该脚本
		OpenScriptPane.addScript(strProject, strScript);
		setSize(700, 500);
		Container ctn = getContentPane();
		ctn.setLayout(null);

		// 关闭按钮
		JButton btnClose = new JButton(StringManager
				.getSringById("DlgObjectRepository.button.Close"));
		btnClose.setBounds(570, 435, 116, 23);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 触发dlgObjectRepository的closing事件，以保存
				WindowEvent ev = new WindowEvent(DlgObjectRepository.this,
						WindowEvent.WINDOW_CLOSING);
				// Calls the handler directly instead of posting an event, so the save finishes
				// before the button's action returns.
				DlgObjectRepository.this.processWindowEvent(ev);
			}
		});
		ctn.add(btnClose);

		String projectScriptPath = strProject + File.separator + strScript;
		setTitle(StringManager.getSringById("DlgObjectRepository.Title")
				+ "  " + projectScriptPath);

		String basePath = Manager_Config.getString("WorkspacePath")
				+ projectScriptPath;
		// Both paths drop the last four characters of the script path, so the script name must end
		// in a four-character extension: W/p/s.bsh gives the image folder W/p/s.img/. The
		// workspace path is joined with no separator added, so it must already end with one.
		String imagePath = basePath.substring(0, basePath.length() - 4) + ".img" + File.separator;
		strFile = basePath.substring(0, basePath.length() - 4) + ".xml";

		objectRepository = new ObjectRepository();
		// Reads from the script path with its ".bsh" extension replaced by ".xml", e.g. W/p/s.bsh
		// becomes W/p/s.xml, the file the keyword view and the run read.
		objectRepository.readFromFile(strFile);

		// 右边 ObjectTable 及 ObjectView
		JPanel rightPanel = new JPanel(null);
		rightPanel.setBounds(210, 0, 480, 430);
		ctn.add(rightPanel);
		JScrollPane righttopScrollPane = new JScrollPane();
		objectTable = new ObjectTable();
		objectView = new ObjectView(imagePath);
		righttopScrollPane.setViewportView(objectTable.getTable());
		righttopScrollPane.setBounds(0, 0, 480, 200);
		rightPanel.add(righttopScrollPane);
		objectView.getLabel().setBounds(0, 205, 480, 225);
		rightPanel.add(objectView.getLabel());

		// 左边 ObjectTree
		objectTree = new ObjectTree(objectRepository.getElementSet(), objectTable, objectView, imagePath);
		JScrollPane leftScrollPane = new JScrollPane(objectTree.getTree());
		leftScrollPane.setBounds(0, 0, 205, 430);
		ctn.add(leftScrollPane);
		// 关于窗体
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Ensures that window events reach processWindowEvent, where the save happens.
		enableEvents(WindowEvent.WINDOW_EVENT_MASK);
		setResizable(false);
		setLocationRelativeTo(getParent());
		// 关闭 (Esc)快捷键
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Escape dispatches a closing event through the normal event queue, which reaches
				// the same save logic as the Close button.
				DlgObjectRepository.this.dispatchEvent(new WindowEvent(
						DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING));
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setVisible(true);
	}

	// 监听窗口事件并处理
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is handled. It is passed to the superclass last, so DISPOSE_ON_CLOSE
		// takes effect after the file has been written.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			objectTable.stopCellEditing();
			if (objectTable.isChanged() || (objectTree != null && objectTree.isChanged())) {
				objectRepository.writeToFile(strFile);

				// The project and script come from the pane's current selection, which the
				// constructor set by opening this script. Because the dialog is modal, that
				// selection is expected to be unchanged here.
				String strProject = OpenScriptPane.getProjectOfSelected();
				String strScript = OpenScriptPane.getScriptOfSelected();
				String projectScriptPath = strProject + File.separator
						+ strScript;
				if (objectTree != null) {
					objectTree.renameObject.enableChange(Manager_Config
							.getString("WorkspacePath")
							+ projectScriptPath);
				}
				// 重新加载对象 xml 到关键字视图
				String xmlPath = Manager_Config.getString("WorkspacePath")
						+ projectScriptPath.substring(0, projectScriptPath
								.length() - 4) + ".xml";
				KeywordView.getInstance().loadObjectXML(xmlPath);
			}
			super.processWindowEvent(e);
		}
	}
}
