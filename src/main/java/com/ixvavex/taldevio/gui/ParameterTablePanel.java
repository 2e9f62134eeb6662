/*
 * Builds the one shared panel: a fixed toolbar above a scroll pane that holds a ParameterTable.
 * The column, row and sort buttons each forward a click to the matching method of that table, and
 * the Reload button asks the selected script pane to reload its linked table. Each button is also
 * registered with Manager_MenuItem under the same id used to look up its tooltip. The instance is
 * created in the static initializer, and the static field parameterTable is assigned at the end of
 * the constructor. The static refresh and stopCellEditing methods therefore act on the table of
 * that one instance.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/***************************************************************************************************
 * 数据表格面板
 * <p>ParameterTablePanel.java</p>
 */
public class ParameterTablePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Static, and set only by the last statement of the constructor. Calling any static method of
     * this class first runs the static initializer, so the table exists before refresh or
     * stopCellEditing uses it.
     */
    private static ParameterTable parameterTable = null;

    private static ParameterTablePanel self = null;
    static{
        // The panel is built eagerly during class initialization, so Manager_Config and
        // StringManager must already answer their lookups at that moment.
        self = new ParameterTablePanel();
    }
    /** 获取ParameterTablePanel单例 **/
    public static ParameterTablePanel getInstance(){
        // Always returns the instance built by the static initializer; the constructor is private,
        // so no second panel can be made.
        return self;
    }
    /** 私有构造方法 **/
    private ParameterTablePanel() {
        JToolBar toolBar = new JToolBar();
        setLayout(new BorderLayout(0, 0));
        add(toolBar, BorderLayout.NORTH);
        toolBar.setFloatable(false);
       
       // Icon file names are appended to this value directly, with no separator added, so the
       // configured path must end with one.
       String resPath = Manager_Config.getString("ResourcePath");
        
        // 插入第一列
        ImageIcon iiInsertFirstColumn = new ImageIcon(resPath+"InsertFirstColumn.gif");
        JButton btnInsertFirstColumn = new JButton(iiInsertFirstColumn);
        // The same id string is used for the tooltip text here and as the Manager_MenuItem key
        // below; each button below repeats this icon, tooltip, listener and registration pattern.
        btnInsertFirstColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertFirstColumn"));
        toolBar.add(btnInsertFirstColumn);
        // The listener reads the static parameterTable when clicked, not when created, so it sees
        // the table assigned at the end of the constructor.
        btnInsertFirstColumn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.insertFirstColumn();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.InsertFirstColumn", btnInsertFirstColumn);
        
        // 插入最后一列
        ImageIcon iiInsertLastColumn = new ImageIcon(resPath+"InsertLastColumn.gif");
        JButton btnInsertLastColumn = new JButton(iiInsertLastColumn);
        btnInsertLastColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertLastColumn"));
        toolBar.add(btnInsertLastColumn);
        btnInsertLastColumn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.insertLastColumn();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.InsertLastColumn", btnInsertLastColumn);
        
        // 删除第一列
        ImageIcon iiDeleteFirstColumn = new ImageIcon(resPath+"DeleteFirstColumn.gif");
        JButton btnDeleteFirstColumn = new JButton(iiDeleteFirstColumn);
        btnDeleteFirstColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteFirstColumn"));
        toolBar.add(btnDeleteFirstColumn);
        btnDeleteFirstColumn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.deleteFirstColumn();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.DeleteFirstColumn", btnDeleteFirstColumn);
        
        // 删除最后一列
        ImageIcon iiDeleteLastColumn = new ImageIcon(resPath+"DeleteLastColumn.gif");
        JButton btnDeleteLastColumn = new JButton(iiDeleteLastColumn);
        btnDeleteLastColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteLastColumn"));
        toolBar.add(btnDeleteLastColumn);
        btnDeleteLastColumn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.deleteLastColumn();
            }
        });
        
        Manager_MenuItem.AddItem("ParameterTablePanel.DeleteLastColumn", btnDeleteLastColumn);
        
        // Separators split the buttons into groups: column edits, row edits, sorting and reload.
        toolBar.addSeparator();
        
        // 插入第一行
        ImageIcon iiInsertFirstRow = new ImageIcon(resPath+"InsertFirstRow.gif");
        JButton btnInsertFirstRow = new JButton(iiInsertFirstRow);
        btnInsertFirstRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertFirstRow"));
        toolBar.add(btnInsertFirstRow);
        btnInsertFirstRow.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.insertFirstRow();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.InsertFirstRow", btnInsertFirstRow);

        // 插入最后一行
        ImageIcon iiInsertLastRow = new ImageIcon(resPath+"InsertLastRow.gif");
        JButton btnInsertLastRow = new JButton(iiInsertLastRow);
        btnInsertLastRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertLastRow"));
        toolBar.add(btnInsertLastRow);
        btnInsertLastRow.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.insertLastRow();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.InsertLastRow", btnInsertLastRow);
        
        // 删除第一行
        ImageIcon iiDeleteFirstRow = new ImageIcon(resPath+"DeleteFirstRow.gif");
        JButton btnDeleteFirstRow = new JButton(iiDeleteFirstRow);
        btnDeleteFirstRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteFirstRow"));
        toolBar.add(btnDeleteFirstRow);
        btnDeleteFirstRow.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.deleteFirstRow();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.DeleteFirstRow", btnDeleteFirstRow);

        // 删除最后一行
        ImageIcon iiDeleteLastRow = new ImageIcon(resPath+"DeleteLastRow.gif");
        JButton btnDeleteLastRow = new JButton(iiDeleteLastRow);
        btnDeleteLastRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteLastRow"));
        toolBar.add(btnDeleteLastRow);
        btnDeleteLastRow.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.deleteLastRow();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.DeleteLastRow", btnDeleteLastRow);
        
        toolBar.addSeparator();
        
        // 升序调整表格
        ImageIcon iiSortByAscent = new ImageIcon(resPath+"SortByAscent.gif");
        JButton btnSortByAscent = new JButton(iiSortByAscent);
        btnSortByAscent.setToolTipText(StringManager.getSringById("ParameterTablePanel.SortByAscent"));
        toolBar.add(btnSortByAscent);
        btnSortByAscent.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.sortByAscent();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.SortByAscent", btnSortByAscent);

        // 降序调整表格
        ImageIcon iiSortByDescent = new ImageIcon(resPath+"SortByDescent.gif");
        JButton btnSortByDescent = new JButton(iiSortByDescent);
        btnSortByDescent.setToolTipText(StringManager.getSringById("ParameterTablePanel.SortByDescent"));
        toolBar.add(btnSortByDescent);
        btnSortByDescent.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parameterTable.sortByDescent();
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.SortByDescent", btnSortByDescent);

        toolBar.addSeparator();
        
        // 重新加载
        ImageIcon iiReload = new ImageIcon(resPath+"Reload.gif");
        JButton btnReload = new JButton(iiReload);
        btnReload.setToolTipText(StringManager.getSringById("ParameterTablePanel.Reload"));
        toolBar.add(btnReload);
        btnReload.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The pane for the selected script is cast to BreakpointsTextPane. A pane of
                // another type throws ClassCastException, while null means the reload is skipped.
                BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
                if(btp != null){
                    btp.loadTable();    // 重新加载关联的数据表格数据
                }
            }
        });
        Manager_MenuItem.AddItem("ParameterTablePanel.Reload", btnReload); 
        
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        // The table is created last and receives the scroll pane it is shown in.
        parameterTable = new ParameterTable(scrollPane);
    }
    
    /** 刷新数据表格显示内容 **/
    public static void refresh(boolean onlyMark) {
            // Passes onlyMark through unchanged to the shared table.
            parameterTable.refresh( onlyMark);
    }
    /** 停止单元格编辑状态 **/
    public static void stopCellEditing() {
        parameterTable.stopCellEditing();
    }
}
