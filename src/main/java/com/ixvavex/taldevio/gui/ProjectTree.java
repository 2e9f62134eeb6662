/*
 * Keeps the workspace project tree as static Swing state: a hidden root whose children are
 * ProjectTreeNode projects, each holding plain nodes named after its script files. Menu actions
 * call the static add, find and list methods, which edit the shared DefaultTreeModel so the JTree
 * updates. The popup menu sends renames and removals through OpenScriptPane and changes the tree
 * only when that call succeeds. writeToFile and readFromFile store the projects, their recording
 * ranges and their scripts as XML in the workspace folder.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 工程树（Project Explorer）：隐藏的根节点下是项目，项目下是它的.bsh脚本。
 * 树保存在工作空间的ProjectTree.cfg中。
 * getTree、readFromFile、openRecentFiles在MainFrame的构造函数中运行，所以不能调用MainFrame.getInstance()。
 */
public class ProjectTree {

	/** 项目节点：名字和录制范围（全部窗口，或一个程序及其参数、路径） */
	public static class ProjectTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		/**
		 * These defaults describe a project that records all windows and has no program.
		 */
		private boolean rangeAll = true;
		private String program = "";
		private String programParam = "";
		private String programPath = "";

		public ProjectTreeNode(String name) {
			super(name);
		}
		public boolean isRangeAll() { return rangeAll; }
		public void setRangeAll(boolean rangeAll) { this.rangeAll = rangeAll; }
		public String getProgram() { return program; }
		public void setProgram(String program) { this.program = program; }
		public String getProgramParam() { return programParam; }
		public void setProgramParam(String programParam) { this.programParam = programParam; }
		public String getProgramPath() { return programPath; }
		public void setProgramPath(String programPath) { this.programPath = programPath; }
	}

	private static final String FILE_NAME = "ProjectTree.cfg";
	/**
	 * Hidden root; its direct children are the projects, and their order here is the order shown
	 * and saved.
	 */
	private static final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private static final DefaultTreeModel model = new DefaultTreeModel(root);
	private static final JTree tree = new JTree(model);

	static {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new ProjectTreeCellRenderer());
		// 选中项目（或其脚本）时，新建脚本、导入脚本可用
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Enables these two menu ids while anything is selected, and disables them when
				// the selection is cleared.
				Manager_MenuItem.enableThese_Only(new String[] { "NewScript", "ImportScript" },
						tree.getSelectionPath() != null);
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				// 双击脚本：打开
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && path.getPathCount() == 3) {
					OpenScriptPane.addScript(path.getPathComponent(1).toString(), path.getPathComponent(2).toString());
				}
			}

			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// The popup appears only on a right-button release over a node, and that node is
				// selected first so the menu acts on the visible selection.
				if (path == null || e.getButton() != MouseEvent.BUTTON3)
					return;
				tree.setSelectionPath(path);
				showPopupMenu((DefaultMutableTreeNode) path.getLastPathComponent(), e);
			}
		});
	}

	public static JTree getTree() {
		return tree;
	}

	/** 项目、脚本的右键菜单：重命名、移除、删除；脚本还有对象库 */
	private static void showPopupMenu(final DefaultMutableTreeNode node, MouseEvent e) {
		// Level 2 is a script under a project; level 1 is a project.
		final boolean isScript = node.getLevel() == 2;
		final String project = (isScript ? node.getParent() : node).toString();
		final String script = node.toString();
		String resPath = Manager_Config.getString("ResourcePath");
		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem mntmRename = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Rename"),
				new ImageIcon(resPath + "Rename.gif"));
		mntmRename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// null: 取消输入
				String name = isScript ? OpenScriptPane.renameScript(project, script) : OpenScriptPane.renameProject(project);
				if (name != null) {
					// nodeChanged tells the tree to repaint the node with its new label.
					node.setUserObject(name);
					model.nodeChanged(node);
				}
			}
		});
		popupMenu.add(mntmRename);

		JMenuItem mntmRemove = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Remove"));
		mntmRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				remove(node, isScript, project, script, false);
			}
		});
		popupMenu.add(mntmRemove);

		JMenuItem mntmDelete = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Delete"),
				new ImageIcon(resPath + "DeleteObject.gif"));
		mntmDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				remove(node, isScript, project, script, true);
			}
		});
		popupMenu.add(mntmDelete);

		if (isScript) {
			popupMenu.addSeparator();
			JMenuItem mntmObjectRepository = new JMenuItem(
					StringManager.getSringById("ProjectTree.Popupmenu.ObjectRepository"),
					new ImageIcon(resPath + "ObjectRepository.gif"));
			mntmObjectRepository.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					new DlgObjectRepository(MainFrame.getInstance(), project, script);
				}
			});
			popupMenu.add(mntmObjectRepository);
		}
		popupMenu.show(tree, e.getX(), e.getY());
	}

	/** 从树中移除项目或脚本，delete为true时同时删除文件 */
	private static void remove(DefaultMutableTreeNode node, boolean isScript, String project, String script,
			boolean delete) {
		// The tree changes only when OpenScriptPane reports success, so a cancelled or failed
		// removal keeps the node.
		boolean done = isScript ? OpenScriptPane.removeScript(project, script, delete)
				: OpenScriptPane.removeProject(project, delete);
		if (done) {
			// The parent is read before removal, because removeNodeFromParent detaches the node.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			model.removeNodeFromParent(node);
			// 移除脚本后，其项目仍为当前项目
			if (isScript)
				select(parent);
		}
	}

	/** 当前项目节点：选中的项目，或选中脚本所在的项目；没有选中时为当前选项卡的项目 */
	public static ProjectTreeNode GetProject() {
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			// Position 1 of any selected path is the project, whether the selection is the project
			// itself or one of its scripts.
			return (ProjectTreeNode) path.getPathComponent(1);
		}
		// Returns null when the active tab's project name matches no project in the tree.
		return findProject(OpenScriptPane.getProjectOfSelected());
	}

	/** 当前项目名，没有时为null */
	public static String getCurrentProject() {
		ProjectTreeNode node = GetProject();
		return node == null ? null : node.toString();
	}

	private static ProjectTreeNode findProject(String project) {
		for (int i = 0; i < root.getChildCount(); i++) {
			// Names are compared exactly, and the first match wins.
			if (root.getChildAt(i).toString().equals(project))
				return (ProjectTreeNode) root.getChildAt(i);
		}
		return null;
	}

	private static DefaultMutableTreeNode findScript(ProjectTreeNode project, String script) {
		for (int i = 0; i < project.getChildCount(); i++) {
			if (project.getChildAt(i).toString().equals(script))
				return (DefaultMutableTreeNode) project.getChildAt(i);
		}
		return null;
	}

	private static void select(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/** 树中所有项目的名字 */
	public static LinkedList<String> getProjectListInWorkspace() {
		LinkedList<String> list = new LinkedList<String>();
		for (int i = 0; i < root.getChildCount(); i++) {
			list.add(root.getChildAt(i).toString());
		}
		return list;
	}

	/** 当前项目下所有脚本的名字 */
	public static LinkedList<String> getScriptListInCurrentProject() {
		LinkedList<String> list = new LinkedList<String>();
		ProjectTreeNode node = GetProject();
		// When there is no current project, the list is empty.
		for (int i = 0; node != null && i < node.getChildCount(); i++) {
			list.add(node.getChildAt(i).toString());
		}
		return list;
	}

	/** 新建的项目（带录制范围）加入树中，并选中 */
	public static void AddProject(ProjectTreeNode node) {
		// insertNodeInto notifies the model's listeners, so the tree shows the new project at
		// once.
		model.insertNodeInto(node, root, root.getChildCount());
		select(node);
	}

	/** 导入的项目加入树中，并成为当前项目 */
	public static void addProject(String name) {
		AddProject(new ProjectTreeNode(name));
	}

	/** 在当前项目下加入脚本（已在树中则不重复加入），选中并打开它 */
	public static void addScript(String scriptFile) {
		ProjectTreeNode project = GetProject();
		// Needs a current project; a script already listed is only selected and opened again, not
		// added twice.
		DefaultMutableTreeNode node = findScript(project, scriptFile);
		if (node == null) {
			node = new DefaultMutableTreeNode(scriptFile);
			model.insertNodeInto(node, project, project.getChildCount());
		}
		select(node);
		OpenScriptPane.addScript(project.toString(), scriptFile);
	}

	/** 在当前项目下加入多个脚本（不打开） */
	public static void addScriptList(LinkedList<String> scriptFiles) {
		ProjectTreeNode project = GetProject();
		for (String scriptFile : scriptFiles) {
			if (findScript(project, scriptFile) == null)
				model.insertNodeInto(new DefaultMutableTreeNode(scriptFile), project, project.getChildCount());
		}
		// Expands the project so the added scripts are visible.
		tree.expandPath(new TreePath(project.getPath()));
	}

	/**
	 * 脚本属于树中的项目时，选中并打开它
	 * @return true: 已打开 false: 项目或脚本不在树中，或脚本文件不存在
	 */
	public static boolean openRecentFiles(String project, String scriptFile) {
		ProjectTreeNode projectNode = findProject(project);
		DefaultMutableTreeNode node = projectNode == null ? null : findScript(projectNode, scriptFile);
		// Both tree entries and the file must exist; for example, project P and script a.bsh check
		// WorkspacePath + "P" + separator + "a.bsh".
		if (node == null || !new File(Manager_Config.getString("WorkspacePath") + project + File.separator + scriptFile).exists())
			return false;
		select(node);
		OpenScriptPane.addScript(project, scriptFile);
		return true;
	}

	/** 清空树 */
	public static void removeAllProject() {
		// Clears the selection before removing nodes so it points at nothing; reload then tells
		// the JTree that the whole structure changed.
		tree.clearSelection();
		root.removeAllChildren();
		model.reload();
	}

	/** 保存到工作空间的ProjectTree.cfg */
	public static void writeToFile() {
		Document doc = DocumentHelper.createDocument();
		Element domRoot = doc.addElement("ProjectTree");
		for (int i = 0; i < root.getChildCount(); i++) {
			ProjectTreeNode project = (ProjectTreeNode) root.getChildAt(i);
			Element eleProject = domRoot.addElement("Project");
			eleProject.addAttribute("name", project.toString());
			// Saved as the text true or false; readFromFile treats any value other than "false",
			// including a missing attribute, as true.
			eleProject.addAttribute("rangeAll", String.valueOf(project.isRangeAll()));
			eleProject.addAttribute("program", project.getProgram());
			eleProject.addAttribute("programParam", project.getProgramParam());
			eleProject.addAttribute("programPath", project.getProgramPath());
			for (int j = 0; j < project.getChildCount(); j++) {
				eleProject.addElement("Script").addAttribute("name", project.getChildAt(j).toString());
			}
		}
		XMLWriter writer = null;
		try {
			writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath") + FILE_NAME));
			writer.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(tree, e, "error", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 从工作空间的ProjectTree.cfg读入 */
	public static void readFromFile() {
		File f = new File(Manager_Config.getString("WorkspacePath") + FILE_NAME);
		// When the file is missing, the tree is left unchanged and no message is shown.
		if (!f.exists())
			return;
		SAXReader saxr = new SAXReader();
		try {
			// 禁止DOCTYPE，防止外部实体注入
			saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			Document doc = saxr.read(f);
			Iterator<Element> itrProject = doc.getRootElement().elementIterator("Project");
			while (itrProject.hasNext()) {
				Element eleProject = itrProject.next();
				ProjectTreeNode project = new ProjectTreeNode(eleProject.attributeValue("name"));
				project.setRangeAll(!"false".equals(eleProject.attributeValue("rangeAll")));
				// Missing program attributes fall back to empty strings, which match the node
				// defaults.
				project.setProgram(eleProject.attributeValue("program", ""));
				project.setProgramParam(eleProject.attributeValue("programParam", ""));
				project.setProgramPath(eleProject.attributeValue("programPath", ""));
				Iterator<Element> itrScript = eleProject.elementIterator("Script");
				while (itrScript.hasNext()) {
					project.add(new DefaultMutableTreeNode(itrScript.next().attributeValue("name")));
				}
				// Nodes are added with add, which sends no model events; the single reload after
				// the loop updates the view.
				root.add(project);
			}
			model.reload();
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(tree, e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
