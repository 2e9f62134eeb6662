/*
 * Shows a tree of keyword view nodes as a table and lets the user edit, copy, paste, delete and
 * drag them. Every structural change goes through the KeywordTreeTableModel from
 * getTreeTableModel, using insertNodeInto and removeNodeFromParent. Ctrl+C fills a private list of
 * cloned nodes, and Ctrl+V inserts that list and then replaces it with a deep copy. Delete and the
 * right-click menu remove selected nodes. During drag and drop, the drag-source callbacks set
 * isInsert from the drop action and the drop-target callbacks set dropKeyNode from the cursor. The
 * tree cell renderer reads both fields to paint a red target marker, and refreshStatus clears them
 * when a drop ends.
 */
package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.action.PopupMenu_DeleteSelectNodeAction;
import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.tree.cell.FunctionCellEditor;
import com.taldevio.keywordview.tree.cell.ParameterCellEditor;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.KVRoot;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.DepthCloneUtils;
import com.taldevio.keywordview.utils.ImageUtils;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 关键字树形结构表格
 */
public class KeywordTreeTable extends JXTreeTable implements DragSourceListener,
        DropTargetListener, DragGestureListener, KeyListener {
    private static final long serialVersionUID = 7522786700401504665L;

    /**
     * Created in initDnD; dragGestureRecognized starts every drag through it, with this table as
     * the listener.
     */
    private DragSource dragSource;

    private DropTarget dropTarget;

    /**
     * Holds clones of the nodes from the last Ctrl+C. pasteAction inserts these objects directly
     * and then swaps the list for a deep copy, so the same objects are never inserted twice.
     */
    private List<AbsViewNode> clipboard = new ArrayList<AbsViewNode>();

    // 是否为插入式拖拽
    private boolean isInsert;

    // 目标节点
    private AbsViewNode dropKeyNode = null;

    /**
     * Starts with an empty KVRoot model; initKeyWordTreeTable is public and can be called again
     * later with another root.
     */
    public KeywordTreeTable() {
        setTreeCellRenderer(new TreeTableViewCellRenderer());
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        addMouseListener(new TreeTableMouseListener());
        addKeyListener(this);
        this.initKeyWordTreeTable(new KVRoot());
        this.initDnD();
        // Removes the "find" action inherited by the table, so its key binding no longer opens the
        // built-in search.
        this.getActionMap().remove("find");
    }

    /**
     * 初始化树形结构表格
     */
    public void initKeyWordTreeTable(AbsViewNode root) {
        // Replaces the whole model. The hidden root is the parent that pastes with no selection
        // and drops on empty space append to.
        this.setTreeTableModel(new KeywordTreeTableModel(root));
        this.setRootVisible(false);
        this.setShowGrid(false);
        this.setHighlighters(HighlighterFactory.createSimpleStriping(new Color(
                250, 250, 250)));
        this.getTableHeader().setReorderingAllowed(false);
        this.setHorizontalScrollEnabled(true);

        // Widths here and the editors below are addressed in model order because the columns have
        // not been moved yet; placing these lines after the moveColumn calls would make them hit
        // other columns.
        getColumns().get(0).setMinWidth(100);
        getColumns().get(0).setPreferredWidth(120);
        getColumns().get(1).setMinWidth(70);
        getColumns().get(1).setPreferredWidth(70);
        getColumns().get(2).setMinWidth(70);
        getColumns().get(2).setPreferredWidth(70);
        getColumns().get(3).setPreferredWidth(70);
        getColumns().get(4).setMinWidth(20);
        getColumns().get(4).setMaxWidth(20);
        // The comment-state column holds either an empty string or "//" from the model, drawn
        // centred in a fixed 20-pixel cell.
        getColumns().get(4).setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                setHorizontalAlignment(SwingConstants.CENTER);
                return super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
            }
        });
        // Model column 5 always returns an empty string, so it only serves as a fixed 10-pixel
        // spacer.
        getColumns().get(5).setMinWidth(10);
        getColumns().get(5).setMaxWidth(10);
        // 设置cell编辑器
        this.getColumnModel().getColumn(1).setCellEditor(
                new FunctionCellEditor());
        this.getColumnModel().getColumn(2).setCellEditor(
                new ParameterCellEditor());
        // Worked order: view [0,1,2,3,4,5,6] becomes [4,0,1,2,3,5,6] after this move, then
        // [4,0,6,1,2,3,5] after the next one. The mouse listener converts view indices back to
        // model indices, so its cases still use 0 and 4.
        this.getColumnModel().moveColumn(4, 0);// 调整注释状态列到第0列
        this.getColumnModel().moveColumn(6, 2);// 调整所属父对象列到第2列
    }

    /**
     * 初始化拖拽
     */
    private void initDnD() {
        this.dragSource = new DragSource();
        // Only gestures on this table start drags. The recognizer allows both copy and move, so
        // the user's modifier keys choose the action that drop later uses to pick the placement.
        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, this);

        // Registering the table as its own drop target lets it receive the drags it starts.
        dropTarget = new DropTarget(this, this);
    }

    /**
     * Ctrl+C and Ctrl+V act on the tree selection, not on the table's cell selection; Delete needs
     * no modifier.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // 保存到剪切板
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
            copyAction(e);
            // 从剪切板插入
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
            pasteAction(e);
            // 删除节点
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteAction(e);
        }
    }

    /**
     * 插入操作
     * 
     * @param e
     *            快捷键事件
     */
    @SuppressWarnings("unchecked")
    private void pasteAction(KeyEvent e) {
        // With an empty clipboard nothing happens, and the selection is not even looked at.
        if (clipboard.size() <= 0) {
            System.out.println("剪切板无内容!");
            return;
        }
        AbsViewNode dropNode = null;
        KeywordTreeTableModel ktm = (KeywordTreeTableModel) getTreeTableModel();

        // With no selection, the clipboard is appended at the end of the root's children;
        // otherwise the nodes go in as siblings right after the selected node.
        TreePath tp = getTreeSelectionModel().getSelectionPath();
        if (tp == null) {
            dropNode = (AbsViewNode) ktm.getRoot();
        } else {
            dropNode = (AbsViewNode) tp.getLastPathComponent();
        }

        // The paste check is made on the selected node (or the root), not on the clipboard nodes.
        if (!CodeUtils.isPastable(dropNode)) {
            JOptionPane.showMessageDialog(this, StringManager
                    .getSringById("keywordview.messageDialog.cannotPasteItem"));
            return;
        }
        // index grows per node so the copies keep their order. For example, with the selected node
        // at parent index 3 and two clipboard nodes, they are inserted at 4 and 5, because
        // inserting after the selected node leaves its own index at 3.
        int index = 1;
        for (AbsViewNode copyNode : clipboard) {
            if (tp == null) {
                ktm.insertNodeInto(copyNode, dropNode, dropNode
                        .getChildCount());
            } else {
                ktm.insertNodeInto(copyNode, (AbsViewNode) dropNode.getParent(),
                        dropNode.getParent().getIndex(dropNode) + index++);
            }
        }

        // 重新深度拷贝剪切板内容以便再次粘贴
        clipboard = (List<AbsViewNode>) DepthCloneUtils.objectCopy(clipboard);
    }

    /**
     * 拷贝操作
     * 
     * @param e
     *            快捷键事件
     */
    private void copyAction(KeyEvent e) {
        // The clipboard is cleared before the selection is checked, so Ctrl+C with nothing
        // selected empties it.
        clipboard.clear();
        TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        for (TreePath tp : paths) {
            AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
            // Nodes that are not copyable are skipped silently. If every selected node is skipped,
            // the clipboard stays empty and a later paste does nothing.
            if (CodeUtils.isNodeCopyable(node)) {
                try {
                    // A clone is stored rather than the selected node, since the selected node
                    // stays in the tree.
                    clipboard.add(node.clone());
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        int row = this.rowAtPoint(e.getPoint());
        int column = this.columnAtPoint(e.getPoint());
        // The column is compared in model order because the tree column sits at view position 1
        // after the column moves.
        if (this.convertColumnIndexToModel(column) == 0) {
            TreePath tp = this.getPathForLocation(e.getX(), e.getY());
            if (tp == null) {
                return "";
            }
            // Only object nodes in the tree column get their own tooltip; other node types there
            // fall through to the cell text.
            if (tp.getLastPathComponent() instanceof AbsObjectNode) {
                return ((AbsObjectNode) tp.getLastPathComponent()).getTooltips();
            }
        }
        // 获取单元格内容作为tip
        Object obj = this.getValueAt(row, column);
        return obj == null ? "" : obj.toString();
    }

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
        // Runs on the drag source while the cursor moves, and decides how the target row is
        // marked. Copy draws a box, meaning the node becomes a child; move and any other action
        // draw a line, meaning the node follows the target as a sibling.
        switch (dsde.getDropAction()) {
        case DnDConstants.ACTION_COPY:
            this.isInsert = true; // 插入
            break;
        case DnDConstants.ACTION_MOVE:
            this.isInsert = false;// 添加
            break;
        default:
            this.isInsert = false;
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        System.out.println("TreeTableView.dragEnter()");
        // Accepting both actions keeps the action the user chose, which drop reads again from its
        // event.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Records the node under the cursor on every move so the renderer can mark it; a spot with
        // no row clears the mark.
        Point p = dtde.getLocation();
        TreePath path = getPathForLocation(p.x, p.y);
        if (path == null) {
            this.dropKeyNode = null;
        } else {
            this.dropKeyNode = (AbsViewNode) path.getLastPathComponent();
        }
        // A full repaint is needed because the row marked before must lose its marker too.
        this.repaint();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Point p = dtde.getLocation();
        TreePath path = getPathForLocation(p.x, p.y);
        // 设置放置拖拽的动作
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        KeywordTreeTableModel ktm = (KeywordTreeTableModel) getTreeTableModel();

        AbsViewNode dropObject = null;
        List<AbsViewNode> dragObjectList = null;
        // Set only once every node is placed; any other end tells the drag source the drop failed.
        boolean complete = false;

        try {
            // Dropping on empty space targets the invisible root, where the nodes are appended at
            // the end.
            if (path == null) {
                dropObject = (AbsViewNode) ktm.getRoot();
            } else {
                dropObject = (AbsViewNode) path.getLastPathComponent();
            }

            // 获取被拖动的节点
            Object dragTemp = dtde.getTransferable().getTransferData(
                    KeywordTreeTableTransferable.keywordViewObjectFlavor);
            // Anything but a list is rejected before the model is touched.
            if (dragTemp == null || !(dragTemp instanceof List)) {
                System.out.println("类型不符合或者为空!");
                dtde.dropComplete(false);
                refreshStatus();
                return;
            }

            dragObjectList = (List<AbsViewNode>) dragTemp;
            int addIndex = 1;
            // Each dragged node is checked in turn, and the method returns at the first one
            // CodeUtils refuses; nodes earlier in the list have already been placed by then.
            for (AbsViewNode dragObject : dragObjectList) {
                // 判断是否可拖拽
                boolean dropable = CodeUtils.isKeyViewNodeDropable(dragObject,
                        dropObject, dtde.getDropAction());
                if (!dropable) {
                    dtde.dropComplete(false);
                    refreshStatus();
                    return;
                }
                // 如果拖动对象已经有了父对象则从父对象中删除
                if (dragObject.getParent() != null) {
                    ktm.removeNodeFromParent(dragObject);
                }
                // 如果为根节点则在末尾添加节点
                if (path == null) {
                    System.out.println("根节点加入");
                    ktm.insertNodeInto(dragObject, dropObject, dropObject
                            .getChildCount());
                } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                    System.out.println("进入移动");
                    ktm.insertNodeInto(dragObject, dropObject, dropObject
                            .getChildCount());
                    if (path != null) {
                        expandPath(path);
                    }
                } else if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                    System.out.println("位置移动!");
                    ktm.insertNodeInto(dragObject, (AbsViewNode) dropObject
                            .getParent(), dropObject.getParent().getIndex(
                            dropObject)
                            + addIndex++);
                }
            }
            complete = true;
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        dtde.dropComplete(complete);
        this.refreshStatus();
    }

    /**
     * 刷新状态
     */
    private void refreshStatus() {
        // Clearing both fields removes the red marker, since the renderer only draws it while
        // dropKeyNode is non-null.
        this.dropKeyNode = null;
        this.isInsert = false;
        this.invalidate();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // Only drags begun with the left mouse button start a transfer.
        InputEvent event = dge.getTriggerEvent();
        if (!(event instanceof MouseEvent)) {
            return;
        }
        if (((MouseEvent) event).getButton() != MouseEvent.BUTTON1) {
            return;
        }
        System.out.println("开始注册拖拽事件");
        // The list may be empty if nothing chosen is draggable; a drag is still started with it.
        List<AbsViewNode> dragObjectList = this.getSelectAbsViewNodes(dge);

        KeywordTreeTableTransferable trans = new KeywordTreeTableTransferable(
                dragObjectList);

        try {
            dragSource.startDrag(dge, Cursor.getSystemCustomCursor(""), trans,
                    this);
        } catch (InvalidDnDOperationException e) {
            e.printStackTrace();
        } catch (HeadlessException e) {
            e.printStackTrace();
        } catch (AWTException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户选择结果获取关键字视图节点
     * 
     * @param dge
     *            dragGestureEvent事件
     * @return 关键字视图节点
     */
    private List<AbsViewNode> getSelectAbsViewNodes(DragGestureEvent dge) {
        // Nodes come from the tree selection whenever the selection model returns paths; only when
        // it returns null does the method fall back to the node under the drag origin.
        List<AbsViewNode> result = new ArrayList<AbsViewNode>();

        TreeSelectionModel model = this.getTreeSelectionModel();
        if (model == null) {
            return result;
        }
        TreePath[] selectedTph = model.getSelectionPaths();
        if (selectedTph != null) {
            for (TreePath tp : selectedTph) {
                Object temp = tp.getLastPathComponent();
                if (temp instanceof AbsViewNode) {
                    AbsViewNode avn = (AbsViewNode) temp;
                    // Nodes whose dragable() is false are left out, so the list can be shorter
                    // than the selection; each node taken is collapsed first.
                    if (avn.dragable()) {
                        this.collapsePath(tp);
                        result.add(avn);
                    }
                }
            }
            return result;
        }

        Point p = dge.getDragOrigin();
        TreePath path = this.getPathForLocation(p.x, p.y);

        if (path == null) {
            System.out.println("not a node!");
            return result;
        }

        Object dragObject = path.getLastPathComponent();
        if (dragObject instanceof AbsViewNode) {
            AbsViewNode avn = (AbsViewNode) dragObject;
            if (avn.dragable()) {
                this.collapsePath(path);
                result.add(avn);
            }
        }
        return result;
    }

    /**
     * 鼠标事件监听器
     */
    class TreeTableMouseListener extends MouseAdapter {
        /**
         * Only left clicks are handled. View columns are converted to model order, so case 0 is
         * the tree column and case 4 the comment-state column wherever they are shown.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() != MouseEvent.BUTTON1) {
                return;
            }

            int c = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path == null) {
                return;
            }
            switch (c) {
            // 第0列收缩或展开节点
            case 0:
                // Odd click counts are ignored, so 2 or 4 clicks toggle expansion while a single
                // click only selects.
                if (e.getClickCount() % 2 != 0) {
                    break;
                }
                if (isExpanded(path)) {
                    collapsePath(path);
                } else {
                    expandPath(path);
                }
                break;
            case 4:
                KeywordTreeTableModel tm = (KeywordTreeTableModel) getTreeTableModel();
                //切换节点的注释状态
                tm.setValueAt("changeCommectAction", path.getLastPathComponent(),c);
                break;
            default:
                break;
            }
            // After every left click on a row, an object node is also handed to the object panel's
            // changeObjectSelect.
            Object o = path.getLastPathComponent();
            if (o instanceof AbsObjectNode) {
                AbsObjectNode n = (AbsObjectNode) o;
                KeywordView.getInstance().getObjectPanel().changeObjectSelect(n);
            }
        }

        //鼠标点击弹出菜单
        private String resPath = Manager_Config.getString("ResourcePath");
        //删除菜单左边的小图标使用的图像文件
        private ImageIcon deleteObject = new ImageIcon(resPath + "DeleteObject.gif");
        @Override
        public void mousePressed(MouseEvent e) {
            // A right press first stops any cell edit in progress, so the edited value is
            // committed before the menu acts on the selection.
            if (e.getButton() != MouseEvent.BUTTON3) {
                return;
            }
            KeywordTreeTable table = (KeywordTreeTable)e.getSource();
            if (table.getCellEditor()!=null  ) {
                table.getCellEditor().stopCellEditing();
            }
            //鼠标右击弹出菜单
            TreePath[]  tp = table.getTreeSelectionModel().getSelectionPaths();
            // The menu appears only when tree rows are already selected; the press does not select
            // the row under the cursor.
            if (tp!=null && tp.length>0) {
                //定义JPopupMenu弹出式菜单
                JPopupMenu menu = new JPopupMenu();
                //定义“删除”菜单项
                JMenuItem deleteItem = new JMenuItem(
                    StringManager.getSringById(
                    "keywordview.view.poppedMenu.deleteItemAction"), deleteObject);
                deleteItem.addActionListener(
                new PopupMenu_DeleteSelectNodeAction(e));
                menu.add(deleteItem);
                menu.show(e.getComponent(),e.getX(), e.getY());
                
            }else {
                System.out.println("未选中任何节点!");
            }
        }
    }

    /**
     * One renderer instance draws every tree cell. getTreeCellRendererComponent stores per-cell
     * state in fields that paintComponent reads straight after.
     */
    class TreeTableViewCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 7346145571167248735L;

        /** 是否为拖拽目标节点 */
        private boolean isDropObject = false;
        /**
         * lastItemInsets equals the normal insets plus BOTTOM_PAD at the bottom; for example, a
         * bottom inset of 0 becomes 30.
         */
        Insets normalInsets;
        Insets lastItemInsets;

        /** Amount of padding under the last item in the list */
        int BOTTOM_PAD = 30;

        public TreeTableViewCellRenderer() {
            normalInsets = super.getInsets();
            lastItemInsets = new Insets(normalInsets.top, normalInsets.left,
                    normalInsets.bottom + BOTTOM_PAD, normalInsets.right);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            // The comparison is by identity, so only the exact node object under the cursor is
            // marked. The flag is set before the superclass call so it is in place when the
            // returned component paints.
            isDropObject = (dropKeyNode == value);// 目标
            Component component = super.getTreeCellRendererComponent(tree,
                    value, sel, expanded, leaf, row, hasFocus);
            AbsViewNode vn = (AbsViewNode) value;
            // The icon comes from each node's own path, replacing the default leaf and folder
            // icons.
            setIcon(ImageUtils.getImageIcon(vn.returnIcoPath()));
            return component;
        }
		
        protected void paintComponent(Graphics g) {
            // Call super
            super.paintComponent(g);
            // Also testing dropKeyNode keeps rows unmarked once refreshStatus has cleared it.
            if (isDropObject && dropKeyNode != null) {
                g.setColor(Color.red);
                Dimension d = getSize();
                // Insert (copy) mode frames the whole cell. Otherwise three one-pixel lines, 100
                // pixels long, are drawn along the bottom edge to show the drop landing after this
                // row.
                if (isInsert) {
                    g.drawRect(0, 2, d.width - 2, d.height - 4);
                } else {
                    g.drawLine(0, d.height, 100, d.height);
                    g.drawLine(0, d.height - 1, 100, d.height - 1);
                    g.drawLine(0, d.height - 2, 100, d.height - 2);
                }
            }
        }
    }

    /**
     * Exposes the drag mode field; dragOver overwrites it on the next drag movement and
     * refreshStatus resets it to false.
     */
    public boolean isInsert() {
        return isInsert;
    }

    public void setInsert(boolean isInsert) {
        this.isInsert = isInsert;
    }
    
    private void deleteAction(KeyEvent e) {
    	// Works on the tree selection and removes nodes through the model, so the view is told
    	// about each removal.
    	TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        KeywordTreeTableModel ktm = (KeywordTreeTableModel) getTreeTableModel();
        
        // A single node gets a specific message when it cannot be deleted. With several nodes, one
        // confirmation covers all of them, and undeletable ones are skipped without notice.
        if(paths.length==1) {
        	TreePath tp = paths[0];
        	if(tp == null) {
        		return;
        	}
        	AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
        	if (CodeUtils.isNodeDeleteable(node)) {
        		int sel = JOptionPane.showConfirmDialog(null, StringManager.getSringById(
                        "keywordview.messageDialog.isDeleteSelectedItems"), StringManager
                        .getSringById("keywordview.messageDialog.title"),
                        JOptionPane.OK_CANCEL_OPTION);
                // The dialog offers OK and Cancel, and OK returns the same value as YES_OPTION, so
                // this test matches OK.
                if (sel == JOptionPane.YES_OPTION) {
                	ktm.removeNodeFromParent(node);
                }
        	}
        	else {
        		JOptionPane.showMessageDialog(this, StringManager
                        .getSringById("keywordview.messageDialog.cannotDeleteItem"));
        	}
        }
        else {
        	int sel = JOptionPane
            .showConfirmDialog(
                    null,
                    StringManager
                            .getSringById("keywordview.messageDialog.isDeleteSelectedItems"),
                    StringManager
                            .getSringById("keywordview.messageDialog.title"),
                    JOptionPane.OK_CANCEL_OPTION);
        	if (sel != JOptionPane.YES_OPTION)
        		return;
            for (TreePath tp:paths) {
            	if(tp != null) {
            		AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
            		if (CodeUtils.isNodeDeleteable(node)) {
            			ktm.removeNodeFromParent(node);
            		}
            	}
            }
        }
    }
}
