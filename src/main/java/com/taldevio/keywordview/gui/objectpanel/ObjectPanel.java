/*
 * Shows a tree of object nodes above two tabs: one with the selected node's image, one with a
 * key/value table of its properties. loadObject swaps in a new tree root and empties the table.
 * Any selection change, whether by the user or through changeObjectSelect, runs valueChanged,
 * which fills the table from the node and looks up an image file for the script currently open.
 * That lookup is stored in currentShowImagePath, and a double-click on the image tab reads it back
 * to open a larger view. Nodes two or more levels deep can be dragged out as an AbsObjectNode, and
 * a right-click on the table offers a copy menu.
 */
package com.taldevio.keywordview.gui.objectpanel;

import com.taldevio.keywordview.action.PopupMenu_CopyObjectPanelInfoTableItemAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode.ObjectProperty;
import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.ImageUtils;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ObjectPanel extends JPanel implements TreeSelectionListener {
	private static final long serialVersionUID = 5720492725832168069L;
	private JTable objectInfoTable;
	private ObjectTree objectTree;
	private JLabel showImageLabel;
	/**
	 * Image file found at the last tree selection, or null if there is none; the image label and
	 * the double-click dialog both read it, so they show the same file.
	 */
	private String currentShowImagePath = null;

	public ObjectPanel() {
		setLayout(new BorderLayout(0, 0));

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerLocation(125);
		splitPane.setDividerSize(5);
		add(splitPane, BorderLayout.CENTER);

		// up split panel
		JScrollPane scrollPaneUp = new JScrollPane();

		objectTree = new ObjectTree();
		objectTree.setRootVisible(false);
		objectTree.setShowsRootHandles(true);
		// Listening on the selection model makes valueChanged run for programmatic selections too,
		// such as those made by changeObjectSelect.
		objectTree.getSelectionModel().addTreeSelectionListener(this);
		objectTree.setCellRenderer(new ObjectTreeCellRenderer());
		scrollPaneUp.setViewportView(objectTree);
		// Without this registration Swing never asks ObjectTree.getToolTipText, so no property
		// tooltip would appear.
		ToolTipManager.sharedInstance().registerComponent(objectTree);
		// down tabbedPan -- begin
		JTabbedPane downPanel = new JTabbedPane();

		JScrollPane scrollPaneDown = new JScrollPane();

		objectInfoTable = new JTable();
		objectInfoTable.addMouseListener(new ObjectInfoTableMouseListener());
		objectInfoTable.setModel(new ObjectInfoTableModel());
		objectInfoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objectInfoTable.setCellSelectionEnabled(true);
		scrollPaneDown.setViewportView(objectInfoTable);

		showImageLabel = new JLabel();
		showImageLabel.setVerticalAlignment(SwingConstants.CENTER);
		showImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		showImageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// mousePressed fires on every press, so the click count is what limits the dialog
				// to double-clicks.
				if (e.getClickCount() < 2) {
					return;
				}
				// A new dialog is built each time; it is modal, so setVisible below blocks until
				// the user closes it.
				ShowImageDialog dlg = new ShowImageDialog(MainFrame
						.getInstance());
				if (currentShowImagePath == null) {
					dlg
							.setImageLabelIcon(
									null,
									StringManager
											.getSringById("keywordview.objectPanel.objectViewUndefined"));
				} else {
					dlg.setImageLabelIcon(new ImageIcon(currentShowImagePath),
							"");
				}

				dlg.setVisible(true);
			}
		});
		downPanel.addTab(StringManager
				.getSringById("keywordview.objectPanel.objectViewTabName"),
				showImageLabel);
		downPanel.addTab(StringManager
				.getSringById("keywordview.objectPanel.attributeTabName"),
				scrollPaneDown);
		// down tabbedPan -- over
		splitPane.setLeftComponent(scrollPaneUp);
		splitPane.setRightComponent(downPanel);

	}

	/**
	 * 从ObjectItemNode 加载对象到TREE，重置INFO表为空。
	 * 
	 * @param root
	 */
	public void loadObject(ObjectItemNode root) {
		// The cast relies on ObjectTree installing a DefaultTreeModel in its constructor.
		DefaultTreeModel tm = (DefaultTreeModel) objectTree.getModel();
		tm.setRoot(root);
		ObjectInfoTableModel otm = (ObjectInfoTableModel) objectInfoTable
				.getModel();
		otm.setContents(new TreeSet<ObjectProperty>());
	}

	/**
	 * 根据给定的变量改变ObjectTree的选中行，并自动调整至可视化状态
	 * 
	 * @param n
	 *            abstractNode
	 */
	public void changeObjectSelect(AbsObjectNode n) {
		// The path is built from the node's getPath array, so the selection only matches a row if
		// that array runs from the root currently loaded. Scrolling first expands the ancestors,
		// so the row exists when it is selected.
		TreePath tp = new TreePath(n.getObjectItemNode().getPath());
		objectTree.scrollPathToVisible(tp);
		objectTree.setSelectionPath(tp);
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		ObjectItemNode selNode = (ObjectItemNode) objectTree
				.getLastSelectedPathComponent();
		ObjectInfoTableModel tm = (ObjectInfoTableModel) objectInfoTable
				.getModel();
		// A null node means the selection was cleared, so the table and image tab are reset to
		// empty and "undefined".
		if (selNode == null) {
			tm.setContents(new TreeSet<ObjectItemNode.ObjectProperty>());
			updateAllObjectViewLabels(null);
		} else {
			// The table is given the node's own property set rather than a copy, and its rows
			// follow that set's sort order.
			tm.setContents(selNode.getProperties());
			updateAllObjectViewLabels(selNode);
		}
	}

	private void updateAllObjectViewLabels(ObjectItemNode selNode) {
		currentShowImagePath = getObjectViewImagePath(selNode);
		if (currentShowImagePath == null) {
			showImageLabel.setIcon(null);
			showImageLabel.setText(StringManager
					.getSringById("keywordview.objectPanel.objectViewUndefined"));
		} else {
			showImageLabel.setText("");
			// The icon is sized to the label's current width and height, so it fits the tab as it
			// is laid out at selection time.
			showImageLabel.setIcon(ImageUtils.setPerferredSizeImage(
					showImageLabel.getWidth(), showImageLabel.getHeight(),
					new ImageIcon(currentShowImagePath)));
		}
	}

	private String getObjectViewImagePath(ObjectItemNode node) {
		String result = null;
		// An empty image name means the node has no image. getImageName must not return null,
		// because equals is called on its result.
		if (node == null || node.getImageName().equals("")) {
			return null;
		}
		String project = OpenScriptPane.getProjectOfSelected();
		String script = OpenScriptPane.getScriptOfSelected();
		// With no project or no script selected there is no folder to look in. Both values must be
		// non-null.
		if (project.length() == 0 || script.length() == 0) {
			return null;
		}
		// WorkspacePath is joined without a separator, so it must end with one. For example,
		// WorkspacePath "W/", project "p", script "s.xml" and image "a" give "W/p/s.img/a.jpg".
		result = Manager_Config.getString("WorkspacePath");
		result += project + File.separator;
		// Drops the last four characters, so "s.xml" becomes "s". The script name needs at least
		// four characters or substring throws.
		result += script.substring(0, script.length() - 4);// 去除扩展名
		result += ".img";
		result += File.separator + node.getImageName() + ".jpg";
		// A missing file gives null, so the tab shows the "undefined" text instead of an empty
		// icon.
		if (!(new File(result).exists()))
			return null;
		return result;
	}

	public JTable getObjectInfoTable() {
		return objectInfoTable;
	}

	public JTree getObjectTree() {
		return objectTree;
	}

	/**
	 * Field initializers run before the constructor body wherever they appear, so iconCopy is
	 * ready before any menu is built.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");

	// 对下方信息面板(table)的鼠标方法类定义
	class ObjectInfoTableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON3) {
				return;
			}
			Point p = new Point(e.getX(), e.getY());
			int selectRow = objectInfoTable.rowAtPoint(p);
			int selectCol = objectInfoTable.columnAtPoint(p);
			// The right-clicked cell becomes the selected cell before the menu opens.
			objectInfoTable.changeSelection(selectRow, selectCol, false, false);

			JPopupMenu menu = new JPopupMenu();
			JMenuItem copyItem = new JMenuItem(StringManager
					.getSringById("keywordview.view.poppedMenu.copyItemAction"),
					iconCopy);
			// A fresh menu and copy action are built on every right-click, and the action is
			// handed this mouse event.
			copyItem.addActionListener(new PopupMenu_CopyObjectPanelInfoTableItemAction(
					e));
			menu.add(copyItem);

			menu.show(objectInfoTable, e.getX(), e.getY());
		}

	}

	class ObjectTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 460108852072439855L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component com = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);
			// Every tree value is cast to ObjectItemNode, and its own icon replaces the default
			// leaf or folder icon.
			ObjectItemNode node = (ObjectItemNode) value;
			setIcon(ImageUtils.getImageIcon(node.getIcoPath()));
			return com;
		}
	}

	class ObjectTree extends JTree implements DragSourceListener,
			DragGestureListener {
		private static final long serialVersionUID = -2670247910701036149L;
		private DragSource dragSource = new DragSource();

		public ObjectTree() {
			// An empty placeholder root stands in until loadObject supplies the real one. Single
			// selection makes getLastSelectedPathComponent the only selected node.
			setModel(new DefaultTreeModel(new ObjectItemNode()));
			getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			// Registering the recognizer is what makes dragGestureRecognized run when the user
			// drags in the tree.
			dragSource.createDefaultDragGestureRecognizer(this,
					DnDConstants.ACTION_COPY_OR_MOVE, this);
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (path == null) {
				// An empty string rather than null is returned when the pointer is not over a row.
				return "";
			}
			ObjectItemNode on = (ObjectItemNode) path.getLastPathComponent();
			if (on == null) {
				return "";
			}
			return on.getAllPropertyHTMLString();
		}

		/**
		 * These DragSourceListener callbacks do nothing, so the tree gives no feedback during or
		 * after a drag.
		 */
		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		@Override
		public void dragEnter(DragSourceDragEvent dsde) {
		}

		@Override
		public void dragExit(DragSourceEvent dse) {
		}

		@Override
		public void dragOver(DragSourceDragEvent dsde) {
		}

		@Override
		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			ObjectItemNode on = (ObjectItemNode) getLastSelectedPathComponent();
			if (on == null) {
				return;
			}
			// The hidden root (level 0) and its direct children (level 1) cannot be dragged; only
			// nodes at level 2 or deeper start a drag.
			if (on.getLevel() < 2) {
				return;
			}
			AbsObjectNode dragNode = getDragNode(on);
			// If the cursor cannot be created or the drag cannot start, the stack trace is printed
			// and the drag is dropped.
			try {
				KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(
						dragNode);
				dragSource.startDrag(dge, Cursor.getSystemCustomCursor(""), tran,
						this);
			} catch (InvalidDnDOperationException e) {
				e.printStackTrace();
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}

		private AbsObjectNode getDragNode(ObjectItemNode on) {
			return AbsObjectNode.getObjectInstance(on);
		}
	}

	// object panel's info(table on view portal)

	class ObjectInfoTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -2440512460228346218L;
		private String[] columns = new String[] {
				StringManager.getSringById("DlgObjectRepository.Table.Name"),
				StringManager.getSringById("DlgObjectRepository.Table.Value") };
		/**
		 * Replaced as a whole by setContents and never changed in place here.
		 */
		private TreeSet<ObjectProperty> contents = new TreeSet<ObjectProperty>();

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public int getRowCount() {
			return contents.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows are found by walking the set in sort order, so row 2 is the third-smallest
			// property and each lookup costs time in proportion to the row index.
			ObjectProperty op = getObjectFromTreeSet(rowIndex, contents);
			// column 0 --> key;column 1 --> value
			switch (columnIndex) {
			case 0:
				return op.getKey();
			case 1:
				return op.getValue();
			}
			// Any column index other than 0 or 1 gets this fixed text instead of a property field.
			return "未定义";
		}

		private ObjectProperty getObjectFromTreeSet(int r,
				TreeSet<ObjectProperty> set) {
			Iterator<ObjectProperty> it = set.iterator();
			int i = 0;
			ObjectProperty temp;
			while (it.hasNext()) {
				temp = it.next();
				if (r == i++) {
					return temp;
				}
			}
			return null;
		}

		public TreeSet<ObjectProperty> getContents() {
			return contents;
		}

		public void setContents(TreeSet<ObjectProperty> contents) {
			this.contents = contents;
			// This notification makes the JTable read the row count and every cell again.
			fireTableDataChanged();
		}
	}
}
