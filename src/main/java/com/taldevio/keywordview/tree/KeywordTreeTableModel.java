/*
 * Supplies the seven columns of the keyword tree table from a tree of AbsViewNode objects.
 * getValueAt reads one property of the node per column, and setValueAt writes edits back through a
 * helper chosen by node type. After any write it fires a path change for the node so the table
 * repaints it.
 */
package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.IARType;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.ixvavex.util.StringManager;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * 关键字树形表格数据模型, 使用DefaultTreeTableModel支持
 */
public class KeywordTreeTableModel extends DefaultTreeTableModel {
    /**
     * The array length fixes the column count at seven. These are model indices, which the table
     * reorders only in its view.
     */
    private String[] columns = { StringManager
            .getSringById("keywordview.view.columnName0"), StringManager
            .getSringById("keywordview.view.columnName1"), StringManager
            .getSringById("keywordview.view.columnName2"), StringManager
            .getSringById("keywordview.view.columnName3"), StringManager
            .getSringById("keywordview.view.columnName4"), StringManager
            .getSringById("keywordview.view.columnName5"),StringManager
            .getSringById("keywordview.view.columnName6")};

    public KeywordTreeTableModel(AbsViewNode content) {
        super(content);
    }
    
    /**
     * No root is passed here, so one must be set before the model can show rows.
     */
    public KeywordTreeTableModel(){
    	
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public Class<?> getColumnClass(int column) {
    	return super.getColumnClass(column);
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(Object node, int col) {
        AbsViewNode n = (AbsViewNode) node;
        switch (col) {
        // 对象名称
        case 0:
            return n.returnItemName();
            // 所属关键字
        case 1:
            return n.returnFunctionName();
            // 参数列表
        case 2:
            return n.returnValue();
            // 注解
        case 3:
            return n.getNotation();
            // 注释状态
        case 4:
        	// Column 4 gives "//" for a commented node and an empty string otherwise.
        	return n.isComment()?"//":"";
        	// 空列
        case 5:
        	return "";
        	// 对象所属的父对象
        case 6:
        	// Only object nodes have a parent-object name; every other node type shows an empty
        	// column 6.
        	if(n.getNodeType() == IARType.OBJECTNODE)
        		return ((AbsObjectNode)n).returnItemParentName();
        	else
        		return "";
        default:
            return "undefined";
        }
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Only columns 1 to 3 can be edited in place. Column 4 still changes, because the click
        // handler calls setValueAt directly.
        if (column == 0 || column == 6 || column == 5||column ==4 ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 指定位置更新值
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
    	// Types are checked in this order, so a node matching more than one takes the first
    	// branch. Nodes of none of these types are left unchanged, yet the path change is still
    	// fired.
    	if (node instanceof AbsObjectNode)
    		setObjectNodeValueAt(value, (AbsObjectNode)node, column);
    	else if (node instanceof CodeNode)
    		setFlowControlNodeValueAt(value, (CodeNode)node, column);
    	else if (node instanceof ARFunctionNode)
    		setARFunctionNodeValueAt(value, (ARFunctionNode)node, column);
    	modelSupport.firePathChanged(new TreePath(getPathToRoot((AbsViewNode) node)));
    }
    
    /**
     * 专门针对ARFunctionNode节点的数据的修改的实现 
     * @param value
     * @param node
     * @param column
     */
    private void setARFunctionNodeValueAt(Object value, ARFunctionNode node,
        int column) {
		// Function and code nodes have no case for column 1, so keyword edits are ignored for
		// them. Column 4 flips the comment flag and ignores value.
		switch (column) {
		case 2:
			node.setValues((String[]) value);
			break;
		case 3:
			node.setNotation(value.toString());
			break;
		case 4:
			node.setComment(!node.isComment());
			break;
		default:
			break;
		}
	}

	/**
	 * 专门针对FlowControlNode节点的数据的修改的实现
	 * @param value
	 * @param node
	 * @param column
	 */
	private void setFlowControlNodeValueAt(Object value, CodeNode node,
        int column) {
		switch (column) {
		case 2:
			node.setValues((String[]) value);
			break;
		case 3:
			node.setNotation(value.toString());
			break;
		case 4:
			node.setComment(!node.isComment());
			break;
		default:
			break;
		}
	}

	/**
     * 专门针对ObjectNode节点的数据的修改的实现
     * @param value
     * @param node
     * @param column
     */
    private void setObjectNodeValueAt(Object value, AbsObjectNode node, int column) {
    	 switch (column) {
         // 对象函数
         case 1:
             // A null function leaves the node unchanged. Otherwise the name, parameters and
             // values are all replaced together, with the values reset to the function's defaults.
             ComponentFunction f = (ComponentFunction) value;
             if (f != null) {
                 node.setFunctionName(f.getName());
                 node.setParameter(f.getParameter());
                 node.setValues(f.getDefaultValue());
             }
             break;
         // 更新参数值
         case 2:
             node.setValues((String[]) value);
             break;
         // 更新注解
         case 3:
             node.setNotation(value.toString());
             break;
             // 切换注释状态
         case 4:
        	 node.setComment(!node.isComment());
        	 break;
         default:
             break;
         }
	}
}
