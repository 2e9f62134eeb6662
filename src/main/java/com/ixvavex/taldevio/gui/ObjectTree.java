/*
 * Builds a two-level tree of windows and their controls from the repository set, and keeps the
 * tree, the sets and the image files in step when the user renames or deletes through a
 * right-click menu. A hidden root holds one node per window and each window node holds one node
 * per control, so a path length of 3 marks a control. Selecting a node shows its properties in the
 * ObjectTable and its image in the ObjectView. Every full name is registered with renameObject
 * while the tree is filled, so later renames can be checked for duplicates; rename and delete
 * raise bChanged.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;
import com.ixvavex.util.TreeUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 对象存储库 - 树
 */
public class ObjectTree {
	/**
	 * Hidden root that carries no element; its children are the window nodes.
	 */
	private ObjectTreeNode root = new ObjectTreeNode();
	private DefaultTreeModel treeModel = new DefaultTreeModel(root);

	private JTree tree = new JTree(treeModel);
	private String resPath = Manager_Config.getString("ResourcePath");
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
	private ImageIcon iconDelete = new ImageIcon(resPath + "DeleteObject.gif");
	private ImageIcon iconRename = new ImageIcon(resPath + "Rename.gif");
	private ImageIcon iconCompare = new ImageIcon(resPath + "Compare.gif");

	private boolean bChanged = false;
	/**
	 * Holds every window and control full name added while filling the tree; renameObject asks it
	 * whether a new name may be used.
	 */
	public RenameObject renameObject = new RenameObject();

	public ObjectTree(final TreeSet<ObjectElement> repository, final ObjectTable objectTable, final ObjectView objectView,
			final String imagePath) {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new ObjectTreeCellRenderer());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			// A cleared selection passes null, which empties the table; objectView is not called
			// in that case.
			public void valueChanged(TreeSelectionEvent e) {
				ObjectTreeNode treeNode = (ObjectTreeNode) tree.getLastSelectedPathComponent();
				ObjectElement showObject;
				if (treeNode != null) {
					showObject = treeNode.getObjectElement();
				} else {
					showObject = null;
				}

				objectTable.showObject(showObject);

				if (showObject != null) {
					// Image files are named by the element's image name plus ".jpg".
					objectView.showObject(showObject.getImageName() + ".jpg");
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					int x = e.getX();
					int y = e.getY();
					TreePath path = tree.getPathForLocation(x, y);
					if (path == null)
						return;
					// Selects the clicked node first, because every menu action works on
					// getLastSelectedPathComponent.
					tree.setSelectionPath(path);
					JPopupMenu popupMenu = new JPopupMenu();

					JMenuItem miCopy = new JMenuItem(StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Copy"), iconCopy);
					miCopy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							ObjectTreeNode treeNode = (ObjectTreeNode) tree.getLastSelectedPathComponent();
							if (treeNode == null) {
								return;
							}

							Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
							cb.setContents(new StringSelection(StringUtil.invisibleToBacklash_ForCompiler(treeNode.toString())), null);
						}
					});
					popupMenu.add(miCopy);

					JMenuItem miRename = new JMenuItem(StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Rename"), iconRename);
					miRename.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							ObjectTreeNode treeNode = (ObjectTreeNode) tree.getLastSelectedPathComponent();
							if (treeNode == null) {
								return;
							}

							ObjectElement oeControl = treeNode.getObjectElement();
							// Returns null when the user cancels, which leaves the sets and the
							// node untouched.
							String name = renameObject(oeControl.getFullName());
							if (name != null) {
								// 集合按名称排序：先移出，改名后再放回
								TreeSet<ObjectElement> set = treeNode.getPath().length == 3
										? ((ObjectTreeNode) treeNode.getParent()).getObjectElement().getSubElementSet()
										: repository;
								set.remove(oeControl);
								oeControl.setFullName(name);
								set.add(oeControl);
								// The node's label is its user object, so it is updated separately
								// from the element.
								treeNode.setUserObject(name);
								treeModel.nodeStructureChanged(treeNode);
							}
						}
					});
					popupMenu.add(miRename);

					JMenuItem miCompare = new JMenuItem(StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Compare"), iconCompare);
					miCompare.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							ObjectTreeNode treeNode = (ObjectTreeNode) tree.getLastSelectedPathComponent();
							if (treeNode == null) {
								return;
							}

							ObjectElement oeControl = treeNode.getObjectElement();
							// The element is serialized before the external program starts, and
							// the XML is then passed to JniService.compareObject.
							String object = oeControl.toXmlString();

							// 启动对象识别程序
							try {
								String path = System.getProperty("user.dir");
								// The executable is looked for in the process's working directory;
								// a launch failure is only printed, and the compareObject call
								// still runs.
								String strSpy = path.concat(File.separator).concat("spasvospy.exe");

								Runtime run = Runtime.getRuntime();

								run.exec(new String[] { strSpy });

							} catch (Exception e) {
								e.printStackTrace();
							}

							JniService jniService = JniService.getInstance();

							jniService.compareObject(object);

						}
					});
					popupMenu.add(miCompare);

					JMenuItem miDelete = new JMenuItem(StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Delete"), iconDelete);
					miDelete.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							ObjectTreeNode treeNode = (ObjectTreeNode) tree.getLastSelectedPathComponent();
							if (treeNode == null) {
								return;
							}

							// 确认删除
							if (JOptionPane.showConfirmDialog(tree, StringManager.getSringById("sure to delete"), StringManager.getSringById("prompt.question"),
									JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
								return;

							bChanged = true;

							TreeNode[] pathArray = treeNode.getPath();
							// Path length 2 marks a window node.
							if (pathArray.length != 3) { // 删除窗口对象
								// Saves the expanded paths because nodeStructureChanged on the
								// root collapses the whole tree; they are restored after the
								// removal.
								LinkedList<TreePath> pathList = TreeUtil.getExpandedPathList(tree, new TreePath(pathArray));
								root.remove(treeNode);
								treeModel.nodeStructureChanged(root);

								// 删除对象库及相关图片
								ObjectElement oeWindow = treeNode.getObjectElement();
								// Deletes the image file of each of the window's controls whose
								// image name is not empty; the window's own image name is not used
								// here.
								Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator();
								while (itrControl.hasNext()) {
									ObjectElement oeControl = itrControl.next();
									String imageName = oeControl.getImageName();
									if (imageName.length() > 0) {
										new File(imagePath + imageName + ".jpg").delete();
									}
								}
								repository.remove(oeWindow);

								TreeUtil.restoreExpandedPathList(tree, pathList);
								// Selects the first remaining window, if any, which also refreshes
								// the table and view through the selection listener.
								if (root.getChildCount() > 0) {
									ObjectTreeNode firstChild = (ObjectTreeNode) root.getChildAt(0);
									TreePath path = new TreePath(firstChild.getPath());
									tree.setSelectionPath(path);
									tree.scrollPathToVisible(path);
								}
							} else { // 删除控件对象
								ObjectTreeNode parentNode = (ObjectTreeNode) treeNode.getParent();
								parentNode.remove(treeNode);
								treeModel.nodeStructureChanged(parentNode);

								// 删除对象库及相关图片
								ObjectElement oeControl = treeNode.getObjectElement();
								String imageName = oeControl.getImageName();
								if (imageName.length() > 0) {
									new File(imagePath + imageName + ".jpg").delete();
								}

								ObjectElement oeWindow = parentNode.getObjectElement();
								// TreeSet.remove finds the element through the set's ordering,
								// which the rename action keeps consistent.
								oeWindow.getSubElementSet().remove(oeControl);

								// After a control is removed, the selection moves to the first
								// remaining control, or to the window when none is left.
								if (parentNode.getChildCount() != 0) { // 选择首部下级节点
									ObjectTreeNode firstChild = (ObjectTreeNode) parentNode.getChildAt(0);
									TreePath path = new TreePath(firstChild.getPath());
									tree.setSelectionPath(path);
									tree.scrollPathToVisible(path);
								} else { // 无下级节点则选择父节点
									TreePath path = new TreePath(parentNode.getPath());
									tree.setSelectionPath(path);
									tree.scrollPathToVisible(path);
								}
							}
						}
					});
					popupMenu.add(miDelete);
					popupMenu.show(tree, x, y);
				}
			}
		});

		// 填充树
		Iterator<ObjectElement> itrWindow = repository.iterator();
		while (itrWindow.hasNext()) {
			ObjectElement ele = itrWindow.next();
			renameObject.addObject(ele.getFullName());
			ObjectTreeNode nodeWindow = new ObjectTreeNode(ele);
			root.add(nodeWindow);
			TreeSet<ObjectElement> controlSet = ele.getSubElementSet();
			Iterator<ObjectElement> itrControl = controlSet.iterator();
			while (itrControl.hasNext()) {
				ele = itrControl.next();
				renameObject.addObject(ele.getFullName());
				ObjectTreeNode nodeControl = new ObjectTreeNode(ele);
				nodeWindow.add(nodeControl);
			}
		}
		// The nodes were added to the model directly, so the view must be told that the structure
		// changed.
		treeModel.nodeStructureChanged(root);

		// 选择首部节点
		if (root.getChildCount() > 0) {
			ObjectTreeNode firstChild = (ObjectTreeNode) root.getChildAt(0);
			TreePath path = new TreePath(firstChild.getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	public JTree getTree() {
		return tree;
	}

	public boolean isChanged() {
		return bChanged;
	}

	/**
	 * 对象改名
	 * 
	 * @param nameOld
	 *            旧名称
	 * @return 新名称
	 */
	public String renameObject(String nameOld) {
		// Loops until the user cancels or gives a non-empty name that renameObject.rename accepts;
		// an empty or rejected name shows an error and asks again. Returns the accepted name, or
		// null on cancel.
		String nameNew = null;
		MainFrame mf = MainFrame.getInstance();
		// 输入新名称
		while (true) {
			nameNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Rename.New"));
			if (nameNew == null) {
				break;
			}

			if (nameNew.length() == 0) // 新名称不能为空
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Rename.Error"), StringManager
						.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			if (renameObject.rename(nameOld, nameNew)) {
				break;
			}

			// 名称重复
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("DlgObjectRepository.Tree.Popupmenu.Rename.Repeat"), StringManager
					.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		}

		// Copies renameObject's own change flag into bChanged, checked even when the dialog was
		// cancelled.
		if (renameObject.isChanged()) {
			bChanged = true;
		}

		return nameNew;
	}

}
