/*
 * Converts script source into a tree of view nodes, converts that tree back into indented source,
 * and decides which edits the tree allows. parseCodeToViewNode parses the source and gathers the
 * parsed items into an XML document. It then walks that document recursively, turning each
 * recognised element into a flow-control node, a built-in function node, a control node or a code
 * block. Any call that cannot be matched against the shared function and object catalogues in
 * KeywordView is kept as a code block with its original text. inversionToCode walks the tree the
 * other way, adding tabs and braces by depth. The delete, drop, paste, copy and edit checks only
 * read node types and sibling positions, so they never change the tree.
 */
package com.taldevio.keywordview.utils;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectDefaultAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.IARType;
import com.taldevio.keywordview.tree.node.KVRoot;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.ixvavex.caforar.parser.BeanShellParser;
import com.ixvavex.caforar.parser.data.IGrammarItem;
import com.ixvavex.caforar.parser.data.KeyDrivenItem;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.parser.util.ParserUtil;

import java.awt.dnd.DnDConstants;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * 代码解析生成节点的操作合集
 *
 * 节点类型(getNodeType): 1 流程控制节点, 2 内置函数节点, 3 控件节点
 * 流程控制类型(getType): 9 IF_ELSE, 10 if, 11 else, 12 else if, 13 for, 14 while,
 * 15 do-while, 16 try, 17 catch, 18 finally, 19 other, 20 TRY_CATCH, 50 CODE_BLOCK
 */
public class CodeUtils {

    /**
     * 添加字体颜色
     * @param showString
     * @param colorString
     * @return
     */
    public static String getColorString(String showString, String colorString) {
        // The leading html tag is what makes Swing components render the string as HTML. The
        // colour is applied as an inline CSS style on a single paragraph, so "red" gives <p
        // style="color:red;">text</p>.
        StringBuffer sb = new StringBuffer();
        sb.append("<html><body>");
        sb.append("<p style=\"color:").append(colorString).append(";\">");
        sb.append(showString);
        sb.append("</p>");
        sb.append("</body></html>");
        return sb.toString();
    }

	/**
	 * String.split on "" yields one empty element, and that case is mapped to an empty array so
	 * empty text means zero parameters. Trailing empty fields are dropped by split, so "a,b,"
	 * gives two items while "a,,b" gives three. A null text throws NullPointerException.
	 */
	public static String[] splitParameterString(String text){
		String[] result = text.split(",");
		if(result.length==1 && result[0].equals("")){
			return new String[0];
		}
		return result;
	}

	/**
	 * Uses the same splitting rule as splitParameterString: empty text gives an empty array, and
	 * "x,y" gives {"x","y"}.
	 */
	public static String[] splitValuesString(String text){
		String[] result = text.split(",");
		if(result.length==1 && result[0].equals("")){
			return new String[0];
		}
		return result;
	}

	/**
	 * The countdown puts the separator only between items, so {"a","b","c"} with "," gives
	 * "a,b,c". An empty array gives "", and a single item gets no separator.
	 */
	public static String parseArrayToString(String[] list,String splitStr){
		StringBuffer sb = new StringBuffer();
		int remaining = list.length;
		for(String item : list){
			sb.append(item);
			if(--remaining!=0){
				sb.append(splitStr);
			}
		}
		return sb.toString();
	}
	public static String parseArrayToString(String[] list){
		return parseArrayToString(list,",");
	}

	/**
	 * Joins with a comma. The result is null when the two arrays differ in length.
	 */
	public static String getInservionParameterValues(String[] values,String[] types){
		return getInservionParameterValues(values,types,",");
	}
	/**
	 * Values and types are paired by index, so both arrays must have the same length; otherwise a
	 * message is printed and null is returned. Each value passes through the per-item overload,
	 * which returns it unchanged, so {"1","x"} with {"int","String"} gives "1,x".
	 */
	public static String getInservionParameterValues(String[] values,String[] types,String splitStr){
		if(values.length !=types.length){
			System.out.println("数据与类型不匹配!");
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<values.length;i++){
			sb.append(getInservionParameterValues(values[i],types[i]));
			if(i!=values.length-1){
				sb.append(splitStr);
			}
		}

		return sb.toString();
	}

	/**
	 * Wraps the value in double quotes with no escaping, so abc becomes "abc". Because
	 * StringBuffer appends a null String as the text null, a null value gives "null" in quotes.
	 */
	public static String getQuoteAddedString(String value){
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(value);
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * Strips one pair of surrounding double quotes, so "ab" in quotes becomes ab. The result is
	 * null both for null input and for any value that does not both start and end with a quote, so
	 * unquoted ab gives null rather than ab.
	 */
	public static String getQuoteRemovedString(String value){
		String result = null;
		if(value==null){
			return null;
		}
		if(value.startsWith("\"") && value.endsWith("\"")){
			result = value.substring(1,value.length()-1);
		}
		return result;
	}

 	/**
 	 * Returns the value as given; the type plays no part in the text produced.
 	 */
 	public static String getInservionParameterValues(String value,String type) {
		return value;
	}

	/**
	 * 判断一个节点是否可删除
	 */
	public static boolean isNodeDeleteable(AbsViewNode deleteNode) {

		// Only code nodes are checked further. Function nodes, object nodes and any other node
		// type can always be deleted.
		switch (deleteNode.getNodeType()) {
		case IARType.CODENODE:
			return isFlowControlNodeDeleteable((CodeNode) deleteNode);
		case IARType.FUNCTIONNODE:
			return true;
		case IARType.OBJECTNODE:
			return true;
		default:
			return true;
		}

	}

	/**
	 * The mandatory parts of an if chain or a try statement (if, else, try, finally) are refused,
	 * while an else if or any other code node may be removed.
	 */
	private static boolean isFlowControlNodeDeleteable(CodeNode delNode) {
		int fType = delNode.getType();
		switch (fType) {
		case IARType.FLOW_IF: // if
			return false;
		case IARType.FLOW_ELSE: // else
			return false;
		case IARType.FLOW_ELSE_IF: // else if
			return true;
		case IARType.FLOW_TRY: // try
			return false;
		case IARType.FLOW_CATCH: // catch
			// 同一父节点下存在多个catch时，catch才能删除
			final AbsViewNode tmp = (AbsViewNode) delNode.getParent();
			// Counting stops at the second catch found. For example, children try, catch, catch
			// reach a count of 2 and allow deletion, while try, catch, finally only reach 1 and
			// refuse it, so a try always keeps at least one catch.
			int catchNum = 0;
			for (int i = 0; i < tmp.getChildCount(); i++) {
				AbsViewNode n = (AbsViewNode) tmp.getChildAt(i);
				if (n.getType() == IARType.FLOW_CATCH) {
					if (++catchNum > 1) {
						return true;
					}
				}
			}
			return false;
		case IARType.FLOW_FINALLY: // finally
			return false;

		default:
			return true;
		}
	}
	/**
	 * 判断一个节点是否可拖拽放置
	 * dropType: 1 插入到放置节点中, 2 放置到放置节点旁
	 */
	public static boolean isKeyViewNodeDropable(final AbsViewNode dragNode,final AbsViewNode dropNode,int dropType){
		// 判断不能放置到自身位置
		if (dragNode.equals(dropNode)) {
			// The check uses equals, so a node that compares equal to the drop target is refused
			// as well as the same instance.
			System.out.println("false drop节点为自身!");
			return false;
		}
		// 不能放置到自身的子孙节点中或其旁
		for (TreeTableNode p = dropNode.getParent(); p != null; p = p.getParent()) {
			// The walk starts at the drop target's parent and climbs to the root. Finding the
			// dragged node on the way means the target lies inside the dragged subtree, and
			// dropping there would make the node its own ancestor.
			if (p == dragNode) {
				return false;
			}
		}

		// A target with no parent is the root. At the root, only the six branch types (if, else
		// if, else, try, catch, finally) are refused, whatever the drop type. Every check below
		// this point can therefore rely on the target having a parent.
		if (dropNode.getParent() == null) {
			// 根节点
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				return false;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				return false;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				return false;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				return false;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				return false;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				return false;
			}
			return true;
		}

		// In AWT, ACTION_COPY is 1 and ACTION_MOVE is 2, matching the insert-into and place-beside
		// codes in the javadoc. Any other action, such as ACTION_COPY_OR_MOVE, is refused.
		switch (dropType) {
		case DnDConstants.ACTION_COPY:
			/** 放置节点为容器，校验是否允许插入 */
			return isInsertable(dragNode, dropNode);
		case DnDConstants.ACTION_MOVE:
			/** 放置节点为非容器，校验是否允许放置到其平级 */
			return isMovable(dragNode, dropNode);
		default:
			return false;
		}
	}

	/**
	 * A branch node only makes sense inside its enclosing block, so the six branch types cannot be
	 * pasted. Every other node can be.
	 */
	public static boolean isPastable(AbsViewNode node) {

		if (node.getType() == IARType.FLOW_CATCH) {
			return false;
		}
		if (node.getType() == IARType.FLOW_TRY) {
			return false;
		}
		if (node.getType() == IARType.FLOW_FINALLY) {
			return false;
		}
		if (node.getType() == IARType.FLOW_IF) {
			return false;
		}
		if (node.getType() == IARType.FLOW_ELSE) {
			return false;
		}
		if (node.getType() == IARType.FLOW_ELSE_IF) {
			return false;
		}
		return true;

	}

	/**
	 * 判断一个节点的位置是否可移动
	 * @param dragNode
	 * @param dropNode
	 * @return
	 */
	private static boolean isMovable(AbsViewNode dragNode, AbsViewNode dropNode) {
		// Dispatches on the broad node kind of the target. An unrecognised kind prints a message
		// but leaves moveable at true, so the move is allowed.
		int dropType = dropNode.getNodeType();
		boolean moveable = true;
		switch (dropType) {
		case IARType.CODENODE:
			moveable = isAllowMovedNextToFlowControlNode(
					(CodeNode) dropNode, dragNode);
			break;

		case IARType.FUNCTIONNODE:
			moveable = isAllowMovedNextToARFunctionNode(
					(ARFunctionNode) dropNode, dragNode);
			break;
		case IARType.OBJECTNODE:
			moveable = isAllowMovedNextToObjectNode((AbsObjectNode) dropNode,
					dragNode);
			break;
		default:
			System.out.println("未知类型!");
			break;
		}
		return moveable;
	}

	/**
	 * 判断拖拽节点能否放置于 放置节点(流程控制节点) */
	private static boolean isAllowMovedNextToFlowControlNode(
			final CodeNode dropNode, final AbsViewNode dragNode) {
		// Starts as refused, so the default case and any case that ends without setting it leave
		// the move rejected.
		boolean movable = false;
		final int type = dropNode.getType();
		switch (type) {
		// An IF_ELSE block, like the loop, TRY_CATCH and CODE_BLOCK cases below, is an ordinary
		// statement. It may have any non-branch node beside it, but never one of the six branch
		// types.
		case IARType.FLOW_IF_BLOCK: // IF_ELSE

			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			// 除IF，ELSE_IF，ELSE，TRY，CATCH，FINALLY之外所有节点都可以放置于其旁
			movable = true;
			break;
		// Beside an if, only an else if or an else may be placed, because those are the only nodes
		// that may follow an if inside its block.
		case IARType.FLOW_IF: // if
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = true;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				/*
				 * 若当前节点的父亲节点拥有多个子节点时,不能将ELSE放置在IF节点旁
				 */
				if (dropNode.getParent().getChildCount() > 1) {
					movable = false;
					break;
				}
				movable = true;
				break;
			}
			movable = false;
			break;
		// Nothing may follow an else inside its block, so every dragged node is refused here.
		case IARType.FLOW_ELSE: // else
			movable = false;
			break;
		case IARType.FLOW_ELSE_IF: // else if
			// Another else if may always be placed after an else if, so the chain can grow in the
			// middle as well as at the end.
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = true;
				break;
			}
			/*
			 * 若父亲节点的最后一个子节点已是ELSE，不能再放置ELSE
			 */
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				// An else goes only after the last branch: the target must be the IF_ELSE's last
				// child, so an else that is already there, or a later else if, refuses it.
				if (dropNode.getParent().getChildAt(
						dropNode.getParent().getChildCount() - 1) != dropNode) {
					movable = false;
					break;
				}
				movable = true;
				break;
			}
			movable = false;
			break;
		case IARType.FLOW_FOR: // for
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			movable = true;
			break;
		case IARType.FLOW_WHILE: // while
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			movable = true;
			break;
		case IARType.FLOW_DO_WHILE: // do-while
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			movable = true;
			break;
		// Directly after a try only a catch is allowed; statements belong inside the try, not
		// beside it.
		case IARType.FLOW_TRY: // try
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = true;
				break;
			}
			movable = false;
			break;
		case IARType.FLOW_CATCH: // catch
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = true;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				// 只有目标节点为最后一个节点时，才能放置FINALLY
				if (dropNode.getParent().getIndex(dropNode) == (dropNode
						.getParent().getChildCount() - 1)) {
					movable = true;
					break;
				}
				movable = false;
				break;
			}
			movable = false;
			break;
		case IARType.FLOW_FINALLY: // finally
			// 不再接收节点
			movable = false;
			break;
		case IARType.FLOW_OTHER: // other
			// Nothing is accepted beside an other node, and a message is printed.
			System.out.println("false other 类型未定义!");
			movable = false;
			break;
		case IARType.FLOW_TRY_CATCH_BLOCK: // TRY_CATCH
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			movable = true;
			break;
		case IARType.CODE_BLOCK: // CODE_BLOCK
			if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_IF) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_ELSE) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_CATCH) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_FINALLY) {
				movable = false;
				break;
			}
			if (dragNode.getType() == IARType.FLOW_TRY) {
				movable = false;
				break;
			}
			movable = true;
			break;
		default:
			// An unknown flow type prints the type value and leaves movable false.
			System.out.println("false  类型未定义!" + type);
			break;
		}
		return movable;
	}

	/**
	 * 判断一个节点是否可以放置于控件节点旁
	 * @param dropNode
	 * @param dragNode
	 * @return
	 */
	private static boolean isAllowMovedNextToObjectNode(
			final AbsObjectNode dropNode, final AbsViewNode dragNode) {
		// The same six branch types refused beside a flow statement are refused beside a control
		// node. Every other node may be placed next to it.
		boolean movable = false;
		/** IF，ELSE_IF，ELSE，TRY，CATCH，FINALLY节点不能放置于控件节点旁 */
		if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_IF) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_ELSE) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_CATCH) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_FINALLY) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_TRY) {
			movable = false;
		} else {
			movable = true;
		}
		return movable;
	}

	/**
	 * 判断一个节点是否可以放置于内置函数节点旁
	 * @param dropNode
	 * @param dragNode
	 * @return
	 */
	private static boolean isAllowMovedNextToARFunctionNode(
			final ARFunctionNode dropNode, final AbsViewNode dragNode) {
		// Uses the same rule as for control nodes: the six branch types are refused, and anything
		// else may sit beside a built-in function node.
		boolean movable = false;
		/** IF，ELSE_IF，ELSE，TRY，CATCH，FINALLY节点不能放置于内置函数节点旁 */
		if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_IF) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_ELSE) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_CATCH) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_FINALLY) {
			movable = false;
		} else if (dragNode.getType() == IARType.FLOW_TRY) {
			movable = false;
		} else {
			movable = true;
		}
		return movable;
	}

	/**
	 * 判断一个节点是否可以放置于另一个节点之下，
	 * @param dragNode
	 * @param dropNode
	 * @return
	 */
	private static boolean isInsertable(final AbsViewNode dragNode,
			final AbsViewNode dropNode) {
		// Dispatches on the broad kind of the target. Only code nodes can accept children; an
		// unknown kind is refused with a message.
		int dropType = dropNode.getNodeType();
		boolean insertable = false;
		switch (dropType) {
		case IARType.CODENODE:
			insertable = isAllowInsertIntoFlowControlNode(
					(CodeNode) dropNode, dragNode);
			break;
		case IARType.FUNCTIONNODE:
			insertable = isAllowInsertIntoARFunctionNode(
					(ARFunctionNode) dropNode, dragNode);
			break;
		case IARType.OBJECTNODE:
			insertable = isAllowInsertIntoObjectNode((AbsObjectNode) dropNode,
					dragNode);
			break;
		default:
			System.out.println("未知类型!");
			insertable = false;
			break;
		}
		return insertable;
	}

	/**
	 * 判断一个代码节点能否允许其他节点插入
	 * @param dropNode
	 * @param dragNode
	 * @return
	 */
	private static boolean isAllowInsertIntoFlowControlNode(final CodeNode dropNode, final AbsViewNode dragNode) {
		// The dragged type is checked before the target type, so a branch node is refused whatever
		// the target is.
		boolean insertable = false;
		final int type = dropNode.getType();

		/**
		 * IF,ELSE_IF,ELSE,TRY,CATCH,FINALLY节点不能插入
		 */
		if (dragNode.getType() == IARType.FLOW_IF) {
			return false;
		}

		if (dragNode.getType() == IARType.FLOW_ELSE_IF) {
			return false;
		}
		if (dragNode.getType() == IARType.FLOW_ELSE) {
			return false;
		}
		if (dragNode.getType() == IARType.FLOW_TRY) {
			return false;
		}
		if (dragNode.getType() == IARType.FLOW_CATCH) {
			return false;
		}
		if (dragNode.getType() == IARType.FLOW_FINALLY) {
			return false;
		}
		switch (type) {
		// IF_ELSE and TRY_CATCH blocks hold only branches, and every branch type was already
		// refused above. As a result nothing can be inserted into them directly; their children
		// change only through the place-beside rules.
		case IARType.FLOW_IF_BLOCK: // IF_ELSE
			insertable = false;
			break;

		// Each branch or loop body accepts any non-branch node as a child. The refusals come from
		// the early returns above, not from these cases.
		case IARType.FLOW_IF: // if
			insertable = true;
			break;
		case IARType.FLOW_ELSE: // else
			insertable = true;
			break;
		case IARType.FLOW_ELSE_IF: // else if
			insertable = true;
			break;
		case IARType.FLOW_FOR: // for
			insertable = true;
			break;
		case IARType.FLOW_WHILE: // while
			insertable = true;
			break;
		case IARType.FLOW_DO_WHILE: // do-while
			insertable = true;
			break;
		case IARType.FLOW_TRY: // try
			insertable = true;
			break;
		case IARType.FLOW_CATCH: // catch
			insertable = true;
			break;
		case IARType.FLOW_FINALLY: // finally
			insertable = true;
			break;
		case IARType.FLOW_OTHER: // other
			insertable = true;
			break;
		case IARType.FLOW_TRY_CATCH_BLOCK: // TRY_CATCH
			insertable = false;
			break;
		// A code block holds its content as text in its values rather than as child nodes, so
		// nothing is inserted into it.
		case IARType.CODE_BLOCK: // CODE_BLOCK
			insertable = false;
			break;
		default:
			System.out.println("false 未知类型!");
			insertable = false;
			break;
		}
		return insertable;
	}
	/**
	 * 判断AbsObjectNode是否可以插入其他节点
	 * @param dropNode
	 * @param dragNode
	 * @return
	 */
	private static boolean isAllowInsertIntoObjectNode(
			final AbsObjectNode dropNode, final AbsViewNode dragNode) {
		// Control nodes are leaves in the tree, so nothing is ever inserted into them; a message
		// is printed and the drop is refused.
		System.out.println("false ObjectNode 中不容许插入任何节点!");
		return false;
	}

	/**
	 * 判断ARFunctionNode是否可以插入其他节点
	 * @param dropNode
	 * @param dragNode
	 * @return
	 */
	private static boolean isAllowInsertIntoARFunctionNode(
			final ARFunctionNode dropNode, final AbsViewNode dragNode) {
		// Built-in function nodes are leaves as well, so insertion into them is always refused.
		System.out.println("false ARFunctionNode 中不容许插入任何节点!");
		return false;
	}

	/**
	 * 查找AbsViewNode的下一个兄弟节点 本方法通过查找父节点的孩子节点来获取
	 * @param node
	 * @return
	 */
	public static AbsViewNode findNextBrotherOfTreeNode(AbsViewNode node) {
		// The parent is cast to CodeNode before use. The result is the child at the next index, or
		// null when the node is the last child or has no parent.
		AbsViewNode parent = (CodeNode) node.getParent();
		if (parent == null) {
			return null;
		}
		int index = parent.getIndex(node);
		if (index + 1 < parent.getChildCount()) {
			return (AbsViewNode) parent.getChildAt(index + 1);
		}

		return null;
	}
	/** --> ---------- 获取默认的操作函数 */
	/**
	 * 获取IE HTML控件的默认操作函数
	 * @param rol
	 * @return
	 */
	public static ObjectDefaultAction getIEControlDefaultAction(String rol) {
		// Every role gets the same click action with empty parameter and value arrays, so callers
		// need not check the role for this kind of control.
		ObjectDefaultAction result = new ObjectDefaultAction();
		result.setFunctionName("clickControl");
		result.setParameterArray(new String[0]);
		result.setValueArray(new String[0]);
		return result;
	}

	public static ObjectDefaultAction getJavaControlDefaultAction(String rol,
			String value) {

		// A value counts as given only when it is non-null and non-empty. A given value is wrapped
		// in double quotes so it matches the quoted placeholders used below.
		boolean hasValue = false;
		if (value != null && !value.equals("")) {
			hasValue = true;
		}
		if (hasValue) {
			value = "\"" + value + "\"";
		}
		ObjectDefaultAction result = new ObjectDefaultAction();
		// Roles are compared ignoring case. For example, role "Text" with value abc gives setValue
		// with the value array {"abc" in quotes}, and role "text" with no value gives the
		// placeholder "text" in quotes. The single-entry parameter array always matches the single
		// value.
		if (rol.equalsIgnoreCase("list")) {
			result.setFunctionName("select");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"selectItemName\"";
			result.setValueArray(new String[] { value });
		} else if (rol.equalsIgnoreCase("combo box")) {
			result.setFunctionName("select");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"selectItemName\"";
			result.setValueArray(new String[] { value });
		} else if (rol.equalsIgnoreCase("password text")) {
			result.setFunctionName("setValue");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"password\"";
			result.setValueArray(new String[] { value });
		} else if (rol.equalsIgnoreCase("text")) {
			result.setFunctionName("setValue");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"text\"";
			result.setValueArray(new String[] { value });
		} else if (rol.equalsIgnoreCase("check box")) {
			result.setFunctionName("setState");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"true\"";
			result.setValueArray(new String[] { value });
		} else if (rol.equalsIgnoreCase("radio button")) {
			result.setFunctionName("setState");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"true\"";
			result.setValueArray(new String[] { value });
		} else {
			// Any role not listed above falls back to a click with no arguments.
			result.setFunctionName("clickControl");
			result.setParameterArray(new String[0]);
			result.setValueArray(new String[0]);
		}
		return result;
	}

	public static ObjectDefaultAction getWinControlDefatulAction(String rol,
			String value) {
		ObjectDefaultAction result = new ObjectDefaultAction();

		int pos = -1;
		try {
			// The role is read as a hexadecimal number, so "2A" parses to 42, which equals 0x2A,
			// and takes the first branch. A role that is not valid hex, or is null, throws
			// NumberFormatException and leaves pos at -1, which falls through to the click
			// default.
			pos = Integer.parseInt(rol, 16);
		} catch (NumberFormatException e) {
			pos = -1;
		}

		boolean hasValue = false;
		if (value != null && !value.equals("")) {
			hasValue = true;
		}
		if (hasValue) {
			value = "\"" + value + "\"";
		}

		// The parsed value is compared exactly, so only these five numbers get a value-taking
		// action; every other number, and -1, ends in clickControl.
		if (pos == 0x2A) {
			// Edit
			result.setFunctionName("setValue");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"InputText\"";
			result.setValueArray(new String[] { value });

		} else if (pos == 0x2D) {
			// RadioButton
			result.setFunctionName("setState");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"true\"";
			result.setValueArray(new String[] { value });
		} else if (pos == 0x2C) {
			// CheckBox
			result.setFunctionName("setState");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"true\"";
			result.setValueArray(new String[] { value });

		} else if (pos == 0x21) {
			// ListBox
			result.setFunctionName("select");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"selectItemName\"";
			result.setValueArray(new String[] { value });

		} else if (pos == 0x2E) {
			// ComboBox
			result.setFunctionName("select");
			result.setParameterArray(new String[] { "String" });
			value = hasValue ? value : "\"selectItemName\"";
			result.setValueArray(new String[] { value });

		} else {
			// 其他情况默认为单击方法
			result.setFunctionName("clickControl");
			result.setParameterArray(new String[0]);
			result.setValueArray(new String[0]);
		}
		return result;
	}

	/** <-- ---------- 获取默认的操作函数 */

	/**
	 * 判断一个节点的参数区域是否为可编辑区域
	 * @param node
	 * @return
	 */
	public static boolean isParameterCellEditable(AbsViewNode node) {
		// A control node's parameter cell can be edited only when an action has been chosen and
		// that action takes at least one parameter. A click with an empty parameter array is
		// therefore read-only.
		if (node instanceof AbsObjectNode) {
			AbsObjectNode n = (AbsObjectNode) node;

			if (n.getFunctionName() == null || n.getFunctionName().equals("")) {
				return false;
			}


			if (n.getParameter().length == 0) {
				return false;
			}

			return true;
		}
		if (node instanceof CodeNode) {
			CodeNode n = (CodeNode) node;
			// Code node types that carry text the user supplies (a condition, loop header, catch
			// clause or code-block text) are editable. Pure structure nodes such as else, try,
			// finally and the IF_ELSE and TRY_CATCH blocks are not.
			switch (n.getType()) {
			case IARType.FLOW_IF_BLOCK: // IF_ELSE
				return false;
			case IARType.FLOW_IF: // if
				return true;
			case IARType.FLOW_ELSE: // else
				return false;
			case IARType.FLOW_ELSE_IF: // else if
				return true;
			case IARType.FLOW_FOR: // for
				return true;
			case IARType.FLOW_WHILE: // while
				return true;
			case IARType.FLOW_DO_WHILE: // do-while
				return true;
			case IARType.FLOW_TRY: // try
				return false;
			case IARType.FLOW_CATCH: // catch
				return true;
			case IARType.FLOW_FINALLY: // finally
				return false;
			case IARType.FLOW_OTHER: // other
				return false;
			case IARType.FLOW_TRY_CATCH_BLOCK: // TRY_CATCH
				return false;
			case IARType.CODE_BLOCK: // CODE_BLOCK
				return true;
			default:
				System.out.println("未知类型,false");
				return false;
			}
		}
		if (node instanceof ARFunctionNode) {
			ARFunctionNode n = (ARFunctionNode) node;
			// A built-in function is editable whenever it has a name, even when it takes no
			// parameters. Any node that matches none of the three classes above is not editable.
			if (n.getFunctionName() == null || n.getFunctionName().equals("")) {
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * 代码倒转
	 * @param node
	 * @param level
	 * @return
	 */
	public static String inversionToCode(AbsViewNode node, int level) {
		// Works depth first. For each child, its own text is written at the current level, then
		// its children are written recursively inside optional braces, so a whole subtree is
		// finished before its next sibling starts.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < node.getChildCount(); i++) {
			AbsViewNode anv = (AbsViewNode) node.getChildAt(i);
			final String tabString = returnTabBlankByLevel(level);
			// When isNeedTabAdd is false, the first line is written with no indent, but any later
			// lines are still indented.
			if (anv.isNeedTabAdd()) {
				sb.append(tabString);
			}
			String src = anv.returnInversionCodeString();
			// An empty text (IF_ELSE, TRY_CATCH) gives no line at all.
			String[] srcArr = src.isEmpty() ? new String[0] : src.split("\n");
			for (int b = 0; b < srcArr.length; b++) {
				if (b != 0) {
					sb.append(tabString);
				}
				sb.append(srcArr[b]);
				sb.append("\n");
			}
			// The braces sit at the node's own indent, while the children go one level deeper only
			// when isNeedLevelAdd is true.
			if (anv.isNeedBracket()) {
				sb.append(tabString);
				sb.append("{\n");
			}

			// Recursion ends at nodes with no children, which return an empty string.
			sb.append(inversionToCode(anv, anv.isNeedLevelAdd() ? (level + 1)
					: level));

			if (anv.isNeedBracket()) {
				sb.append(tabString);
				sb.append("}");
				if (anv.getNodeType() == IARType.CODENODE) {
					CodeNode tmp = (CodeNode) anv;
					// do{....}while();这种情况
					if (tmp.getType() == IARType.FLOW_DO_WHILE) {
						sb.append("while");
						sb.append("(");
						sb.append(getInservionParameterValues(tmp.getValues(),
								tmp.getParameter()));
						sb.append(")");
						sb.append(";");
					}
				}
				sb.append("\n");
			}

		}
		return sb.toString();
	}

	/**
	 * 根据代码深度获取缩进信息
	 * @param deep
	 * @return
	 */
	private static String returnTabBlankByLevel(int deep) {
		// Produces one tab per level, so level 3 gives three tabs. Zero or a negative level gives
		// an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < deep; i++) {
			sb.append("\t");
		}
		return sb.toString();
	}

	/**
	 * 代码转换为节点树：解析代码，遍历指定的节点并建立xml格式，再由xml生成节点
	 * @param code
	 * @return
	 * @throws ParseSyntaxException
	 */
	public synchronized static AbsViewNode parseCodeToViewNode(String code) throws ParseSyntaxException {
		// The method is synchronized on the class, so calls run one at a time. A null parser or a
		// null grammar root is reported by returning null, while syntax errors come out as
		// ParseSyntaxException.
		long parTime = System.currentTimeMillis();

		AbsViewNode rootNode = new KVRoot();
		Document doc = null;
		// 解析
		BeanShellParser parser = null;

		/**
		 * 增加头部和底部处理逻辑
		 */
		parser = BeanShellParser.doParse(("{" + code + "\n}").toCharArray());
		if (parser == null) {
			System.out.println("解析出错2");
			return null;
		}
		// 获取根节点
		IGrammarItem grammarItem = parser.getRoot();
		if (grammarItem == null) {
			System.out.println("解析出错3");
			return null;
		}
		System.out.println("遍历获取指定结点");
		KeyDrivenItem kdRoot = KeyDrivenItem.newInstence(null);
		// 遍历获取指定结点
		List<KeyDrivenItem> lstKDItem = ParserUtil.traversalLDR(grammarItem);
		// Each item from the traversal is collected into a single root item in list order, so
		// sibling order in the tree follows that list.
		for (KeyDrivenItem kdItem : lstKDItem) {
			kdRoot.collect(kdItem);
		}
		// 创建XML文档
		ParserUtil.createXML(kdRoot, "abc.xml");
		System.out.println("run over");

		// 将XML转化为java可操作的对象，再转化为gui可显示的节点。
		doc = ParserUtil.createXML(kdRoot);
		System.out.println("parse end ! cost : "
				+ (System.currentTimeMillis() - parTime) + " ms");

		long xml2NodeTime = System.currentTimeMillis();
		// Nodes are built first, and the root-level trailing comment is appended afterwards, so
		// that comment always ends up as the last child of the root.
		rootNode = parseCodeToNodeLoop(doc.getRootElement(), rootNode);

		rootNode = dealWithLastNotation(doc.getRootElement(), rootNode);

		System.out.println("xml --> node end ! cost : "
				+ (System.currentTimeMillis() - xml2NodeTime) + " ms");

		return rootNode;
	}

	/**
	 * 处理CODE_BLOCK级别的最后注释信息
	 * @param rootElement
	 * @param rootNode
	 * @return
	 */
	private static AbsViewNode dealWithLastNotation(final Element rootElement, AbsViewNode rootNode) {
		// Per dom4j, elementText returns null when there is no notation child. Only a non-empty
		// notation produces a node: a CODE_BLOCK with empty code that carries the comment, so a
		// comment after the last statement is kept in the tree.
		String notation = rootElement.elementText("notation");
		if (notation != null && !notation.equals("")) {
			CodeNode codeBlockNode = new CodeNode();
			codeBlockNode.setItemName("CODE_BLOCK");
			codeBlockNode.setType(IARType.CODE_BLOCK);
			codeBlockNode.setParameter(new String[] { "code" });
			codeBlockNode.setValues(new String[] { "" });
			codeBlockNode.setIconPath("kv_flowpanel_default.gif");
			codeBlockNode.setNotation(notation);
			rootNode.add(codeBlockNode);
			return rootNode;
		} else {
			return rootNode;
		}

	}

	/**
	 * Each child element that is not skipped becomes a node. Its own subtree is built by the
	 * recursive call before the node is added to the parent, and the parent node is returned so
	 * calls can be nested.
	 */
	private static AbsViewNode parseCodeToNodeLoop(Element parentElement,
			AbsViewNode parentNode) {

		List<Element> subElements = parentElement.elements();
		for (Element subEle : subElements) {
			String eleName = subEle.getName();

			// Skipped elements are either fields already read into their owner node's values, or
			// the contents of a switch. Their subtrees are not visited at all.
			if (isNeedSkip(eleName, parentElement.getName())) {
				continue;
			} else {
				AbsViewNode currentElement = returnAbsViewNodeInstance(subEle);
				parentNode.add(parseCodeToNodeLoop(subEle, currentElement));
			}

		}
		return parentNode;
	}

	private static boolean isNeedSkip(String eleName, String parentName) {
		// A switch becomes a single code block whose text already includes its body, so none of
		// its children become nodes.
		if (parentName.equals("switch")) {
			return true;
		}
		// Each of the names below is read as a field by returnAbsViewNodeInstance, either as a
		// condition, loop part, catch expression, call part or notation. Skipping them stops those
		// fields from also appearing as child nodes. Names are compared ignoring case, unlike the
		// exact switch test above.
		if (eleName.equalsIgnoreCase("identifier")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("sterotypeEle")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("arglist")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("arg")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("notation")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("init")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("type")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("varialble")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("condition")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("increment")) {
			return true;
		}
		if (eleName.equalsIgnoreCase("expression")) {
			return true;
		}
		return false;
	}

	/**
	 * Prints the sample path before and after reAddAllEscapeCharacter, to show backslashes and
	 * both quote kinds being escaped.
	 */
	public static void main(String[] args) {
		String xx = "c:\\xx\\xx\\xx'xx\"x\"xsdfxx";
		System.out.println("first   :" + xx);
		System.out.println(reAddAllEscapeCharacter(xx));

	}

	/**
	 * 为反斜杠、双引号和单引号重新添加转义字符
	 * @param text
	 * @return
	 */
	public static String reAddAllEscapeCharacter(String text) {
		// Backslashes must be doubled first; otherwise the backslashes added before the quotes
		// would be doubled again. For example, a\b"c'd becomes a\\b\"c\'d. The replacement strings
		// are themselves regex replacement text, so each literal backslash appears twice.
		text = text.replaceAll("\\\\", "\\\\\\\\");
		text = text.replaceAll("\"", "\\\\\"");
		text = text.replaceAll("'", "\\\\'");
		return text;
	}

	public static String replaceAllEscapeCharacter(String text) {
		text = text.replaceAll("\\\\\"", "\\\\\\\"");
		return text;
	}

	/**
	 * 依据DOM元素类型返回一个对应的控制节点类型
	 * @param subEle
	 * @return
	 */
	private static AbsViewNode returnAbsViewNodeInstance(Element subEle) {
		// This generic node, built from the element's raw XML, is returned for any element name
		// not handled below. It is also returned for a for element whose type is neither for nor
		// foreach.
		AbsViewNode result = new CodeNode(subEle.asXML());
		String xmlNodeName = subEle.getName();
		String notation = subEle.elementText("notation");

		// Each branch below fills a new CodeNode. Its parameter array and value array always have
		// the same length, since inversionToCode and getInservionParameterValues pair them by
		// index.
		if (xmlNodeName.equals("while")) {
			String condition = subEle.elementText("condition");
			CodeNode whileCode = new CodeNode();
			whileCode.setItemName("while");
			whileCode.setControlName("while");
			whileCode.setType(IARType.FLOW_WHILE);
			whileCode.setParameter(new String[] { "boolean" });
			whileCode.setValues(new String[] { condition });
			whileCode.setIconPath("kv_flowpanel_default.gif");
			whileCode.setNotation(notation);
			return whileCode;
		}
		// The IF_ELSE block only groups its if, else if and else children, so it has no parameters
		// or values of its own.
		if (xmlNodeName.equals("if-else-block")) {

			CodeNode if_else_blockNode = new CodeNode();
			if_else_blockNode.setItemName("IF_ELSE");
			if_else_blockNode.setControlName("IF_ELSE");
			if_else_blockNode.setType(IARType.FLOW_IF_BLOCK);
			if_else_blockNode.setParameter(new String[0]);
			if_else_blockNode.setValues(new String[0]);
			if_else_blockNode.setIconPath("kv_flowpanel_default.gif");
			if_else_blockNode.setNotation(notation);
			return if_else_blockNode;
		}

		if (xmlNodeName.equals("if")) {
			String condition = subEle.elementText("condition");
			CodeNode ifNode = new CodeNode();
			ifNode.setItemName("if");
			ifNode.setControlName("if");
			ifNode.setType(IARType.FLOW_IF);
			ifNode.setParameter(new String[] { "boolean" });
			ifNode.setValues(new String[] { condition });
			ifNode.setIconPath("kv_flowpanel_default.gif");
			ifNode.setNotation(notation);
			return ifNode;
		}

		if (xmlNodeName.equals("else-if")) {
			String condition = subEle.elementText("condition");
			CodeNode else_ifNode = new CodeNode();
			else_ifNode.setItemName("else if");
			else_ifNode.setControlName("else if");
			else_ifNode.setType(IARType.FLOW_ELSE_IF);
			else_ifNode.setParameter(new String[] { "boolean" });
			else_ifNode.setValues(new String[] { condition });
			else_ifNode.setIconPath("kv_flowpanel_default.gif");
			else_ifNode.setNotation(notation);
			return else_ifNode;
		}

		if (xmlNodeName.equals("else")) {

			CodeNode elseNode = new CodeNode();
			elseNode.setItemName("else");
			elseNode.setControlName("else");
			elseNode.setType(IARType.FLOW_ELSE);
			elseNode.setParameter(new String[0]);
			elseNode.setValues(new String[0]);
			elseNode.setIconPath("kv_flowpanel_default.gif");
			elseNode.setNotation(notation);
			return elseNode;
		}

		if (xmlNodeName.equals("for")) {
			String type = subEle.elementText("type");
			if (type.equals("for")) {
				String init = subEle.elementText("init");
				String condition = subEle.elementText("condition");
				String increment = subEle.elementText("increment");

				// The three header parts are joined with semicolons, so init "int i=0", condition
				// "i<3" and increment "i++" give "int i=0;i<3;i++" as the single code value.
				String code = init + ";" + condition + ";" + increment;

				CodeNode forNode = new CodeNode();
				forNode.setItemName("for");
				forNode.setControlName("for");
				forNode.setType(IARType.FLOW_FOR);
				forNode.setParameter(new String[] { "code" });
				forNode.setValues(new String[] { code });
				forNode.setIconPath("kv_flowpanel_default.gif");
				forNode.setNotation(notation);
				return forNode;
			}

			if (type.equals("foreach")) {
				String init = subEle.elementText("init");
				String varialble = subEle.elementText("varialble").trim();
				// The element's own text is trimmed, but the init part is not, so init "String s"
				// and variable " list" give "String s : list".
				String code = init + " : " + varialble;

				CodeNode forNode = new CodeNode();
				forNode.setItemName("for");
				forNode.setControlName("for");
				forNode.setType(IARType.FLOW_FOR);
				forNode.setParameter(new String[] { "code" });
				forNode.setValues(new String[] { code });
				forNode.setIconPath("kv_flowpanel_default.gif");
				forNode.setNotation(notation);
				return forNode;
			}
		} else if (xmlNodeName.equals("code-block")) {

			// The block's text is trimmed and stored as its single code value, which keeps the
			// content as editable text rather than as child nodes.
			String code = subEle.getText().trim();
			CodeNode codeBlockNode = new CodeNode();
			codeBlockNode.setItemName("CODE_BLOCK");
			codeBlockNode.setType(IARType.CODE_BLOCK);
			codeBlockNode.setParameter(new String[] { "code" });
			codeBlockNode.setValues(new String[] { code });
			codeBlockNode.setIconPath("kv_flowpanel_default.gif");
			codeBlockNode.setNotation(notation);
			return codeBlockNode;

		} else if (xmlNodeName.equals("do-while")) {

			CodeNode doWhileNode = new CodeNode();
			String condition = subEle.elementText("condition");
			doWhileNode.setItemName("do-while");
			doWhileNode.setType(IARType.FLOW_DO_WHILE);
			doWhileNode.setParameter(new String[] { "boolean" });
			doWhileNode.setValues(new String[] { condition });
			doWhileNode.setIconPath("kv_flowpanel_default.gif");
			doWhileNode.setNotation(notation);
			return doWhileNode;
		} else if (xmlNodeName.equals("try-catch-block")) {
			CodeNode tryBlockNode = new CodeNode();
			tryBlockNode.setItemName("TRY_CATCH");
			tryBlockNode.setType(IARType.FLOW_TRY_CATCH_BLOCK);
			tryBlockNode.setParameter(new String[0]);
			tryBlockNode.setValues(new String[0]);
			tryBlockNode.setIconPath("kv_flowpanel_default.gif");
			tryBlockNode.setNotation(notation);
			return tryBlockNode;

		} else if (xmlNodeName.equals("try")) {
			CodeNode tryNode = new CodeNode();
			tryNode.setItemName("try");
			tryNode.setControlName("try");
			tryNode.setType(IARType.FLOW_TRY);
			tryNode.setParameter(new String[0]);
			tryNode.setValues(new String[0]);
			tryNode.setIconPath("kv_flowpanel_default.gif");
			tryNode.setNotation(notation);
			return tryNode;

		} else if (xmlNodeName.equals("catch")) {
			String expression = subEle.elementText("expression");

			CodeNode catchNode = new CodeNode();
			catchNode.setItemName("catch");
			catchNode.setControlName("catch");
			catchNode.setType(IARType.FLOW_CATCH);
			catchNode.setParameter(new String[] { "code" });
			catchNode.setValues(new String[] { expression });
			catchNode.setIconPath("kv_flowpanel_default.gif");
			catchNode.setNotation(notation);
			return catchNode;

		} else if (xmlNodeName.equals("finally")) {

			CodeNode finallyNode = new CodeNode();
			finallyNode.setItemName("finally");
			finallyNode.setControlName("finally");
			finallyNode.setType(IARType.FLOW_FINALLY);
			finallyNode.setParameter(new String[0]);
			finallyNode.setValues(new String[0]);
			finallyNode.setIconPath("kv_flowpanel_default.gif");
			finallyNode.setNotation(notation);
			return finallyNode;

		} else if (xmlNodeName.equals("switch")) {
			// The switch is flattened into one code block, and its children are skipped during the
			// tree walk. For example, condition x and body text {...} give "switch (x){...}".
			String code = subEle.elementText("code-block");
			String condition = subEle.elementText("condition");
			CodeNode codeBlockNode = new CodeNode();
			codeBlockNode.setItemName("CODE_BLOCK");
			codeBlockNode.setType(IARType.CODE_BLOCK);
			codeBlockNode.setParameter(new String[] { "code" });
			StringBuffer temp = new StringBuffer();
			temp.append("switch (");
			temp.append(condition);
			temp.append(")");
			temp.append(code);
			codeBlockNode.setValues(new String[] { temp.toString() });
			codeBlockNode.setIconPath("kv_flowpanel_default.gif");
			codeBlockNode.setNotation(notation);
			return codeBlockNode;
		} else if (xmlNodeName.equals("method")) {

			// The text before the call decides how it is matched. The "ar." prefix is tested first
			// because such text also starts with "ar", so testing the shorter prefix first would
			// send every object call down the function path.
			String sterotype = subEle.elementText("sterotypeEle").trim();
			String identifier = subEle.elementText("identifier");
			Element argListEle = subEle.element("arglist");
			String[] argArray = getRealArgsArray(argListEle);
			String argList = getRealArgsArrayToString(argArray);
			if (sterotype.startsWith("ar.")) {
				if (sterotype.contains("(\"") && sterotype.contains("\")")) {
					// The parent object's name is the text between the first ( followed by a quote
					// and the last quote followed by ). For example, ar.x("P") gives P.
					String parentName = sterotype.substring(sterotype
							.indexOf("(\"") + 2, sterotype.lastIndexOf("\")"));
					ObjectItemNode parentNode = getParentObjectItemNode(parentName);
					if (parentNode == null) {
						return createUnKnowCodeBlockNode(sterotype, identifier,
								argList, notation);
					}

					if (argArray.length < 1) {
						return createUnKnowCodeBlockNode(sterotype, identifier,
								argList, notation);
					}

					// 获取当前对象节点
					String objectName = getQuoteRemovedString(argArray[0]);
					ObjectItemNode node = getObjectItemNodeByName(parentNode,
							objectName);

					if (node == null) {
						return createUnKnowCodeBlockNode(sterotype, identifier,
								argList, notation);
					}

					// 匹配当前方法
					ComponentFunction function = getComponentFunctionByName(
							identifier, argArray.length - 1);

					if (function == null) {
						return createUnKnowCodeBlockNode(sterotype, identifier,
								argList, notation);
					}

					// 创建子控件节点
					AbsObjectNode resultNode = AbsObjectNode
							.getObjectInstance(node);
					// A control of no known category stays as written.
					if (resultNode == null) {
						return createUnKnowCodeBlockNode(sterotype, identifier,
								argList, notation);
					}

					resultNode.setFunctionName(function.getName());

					resultNode.setParameter(function.getParameter());

					// The remaining arguments become the values. With args of length 2,
					// subArray(args, 1, 2) returns only the second argument.
					resultNode.setValues(subArray(argArray, 1, argArray.length));

					resultNode.setNotation(notation);
					return resultNode;
				} else {
					return createUnKnowCodeBlockNode(sterotype, identifier,
							argList, notation);
				}
			} else if (sterotype.startsWith("ar")) {
				// For a built-in function every argument counts, since there is no leading object
				// name.
				ARFunctionItemNode functionNode = getARFunctionNodeByNameAndArgsNum(
						identifier, argArray.length);

				if (functionNode == null) {
					return createUnKnowCodeBlockNode(sterotype, identifier,
							argList, notation);
				}

				ARFunctionNode arfunction = ARFunctionNode
						.getARFunctionNodeInstance(functionNode);
				// The values are the call's full argument list.
				arfunction.setValues(argArray);
				arfunction.setNotation(notation);
				return arfunction;
			} else {
				System.out.println("未知情况=" + sterotype + " " + identifier + " "
						+ argList);
				return createUnKnowCodeBlockNode(sterotype, identifier,
						argList, notation);
			}

		}
		// 无法识别的情况，直接返回
		return result;
	}

	/**
	 * 根据方法名称和参数个数查找内置函数节点
	 * @param identifier
	 * @param length
	 * @return
	 */
	private static ARFunctionItemNode getARFunctionNodeByNameAndArgsNum(
			String identifier, int length) {
		// Searches exactly two levels under the shared built-in function root, categories first
		// and then functions. The first function matching both the name and the parameter count
		// wins, so overloads with different counts are told apart.
		ARFunctionItemNode root = KeywordView.INNERFUNCTION_CONTROL_NODE;
		ARFunctionItemNode level1 = null;
		ARFunctionItemNode level2 = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			level1 = (ARFunctionItemNode) root.getChildAt(i);
			for (int j = 0; j < level1.getChildCount(); j++) {
				level2 = (ARFunctionItemNode) level1.getChildAt(j);
				if (level2.getFunctionName().equals(identifier)
						&& level2.getParameter().length == length) {
					return level2;
				}
			}
		}
		return null;
	}

	/**
	 * 数组截取
	 * @param argArray
	 * @param start
	 * @param length
	 * @return
	 */
	private static String[] subArray(String[] argArray, int start, int length) {
		// The third argument is an exclusive end index, not a count. The result holds
		// argArray[start] up to argArray[length - 1], so (a, 1, 3) returns elements 1 and 2. The
		// result is null when the start is past the end or the end is past the array.
		if (start > length) {
			System.out.println("start > length");
			return null;
		}
		if (argArray.length < length) {
			System.out.println("argArray.length < length");
			return null;
		}
		String[] result = new String[length - start];
		for (int i = 0; i < result.length; i++) {
			result[i] = argArray[i + start];
		}
		return result;
	}

	/**
	 * 获取指定自动化方法的描述
	 * @param identifier
	 * @param argNum
	 * @return
	 */
	private static ComponentFunction getComponentFunctionByName(
			String identifier, int argNum) {
		// Scans the shared action list in order and returns the first entry whose name and
		// parameter count both match, or null when none does.
		Iterator iterator = KeywordView.COMPONENT_FUNCTION_LIST.iterator();
		while (iterator.hasNext()) {
			ComponentFunction cf = (ComponentFunction) iterator.next();
			if (cf.getName().equals(identifier)
					&& cf.getParameter().length == argNum) {
				return cf;
			}
		}
		return null;
	}

	/**
	 * 创建未知代码代码节点
	 * @param sterotype
	 * @param identifier
	 * @param argList
	 * @param notation
	 * @return
	 */
	private static AbsViewNode createUnKnowCodeBlockNode(String sterotype,
			String identifier, String argList, String notation) {
		// Rebuilds the call text so nothing is lost when it cannot be matched. For example, "ar",
		// "f" and "1,2" give "ar.f(1,2);". The resulting node has CODE_BLOCK type, so it follows
		// the code-block editing and copy rules.
		String code = sterotype + "." + identifier + "(" + argList + ");";
		CodeNode codeBlockNode = new CodeNode();
		codeBlockNode.setItemName("UNKNOW_CODE_BLOCK");
		codeBlockNode.setType(IARType.CODE_BLOCK);
		codeBlockNode.setParameter(new String[] { "code" });
		codeBlockNode.setValues(new String[] { code });
		codeBlockNode.setIconPath("kv_flowpanel_default.gif");
		codeBlockNode.setNotation(notation);
		return codeBlockNode;

	}

	/**
	 * 获取参数信息字符串
	 * @param argListArray
	 * @return
	 */
	private static String getRealArgsArrayToString(String[] argListArray) {

		// An empty array must return early, because trimming the last comma would call
		// substring(0, -1).
		if (argListArray.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		for (String arg : argListArray) {
			sb.append(arg);
			sb.append(",");
		}

		// The final comma is cut off, so {"a","b"} gives "a,b".
		return sb.substring(0, sb.length() - 1);

	}

	/**
	 * 获取参数集合信息
	 * @param argListEle
	 * @return
	 */
	private static String[] getRealArgsArray(Element argListEle) {
		String[] result = null;
		// A call with no argument list yields an empty array. Otherwise each arg child's text is
		// trimmed and kept in document order.
		if (argListEle == null) {
			return new String[0];
		}
		List<Element> argEles = argListEle.elements("arg");
		result = new String[argEles.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = argEles.get(i).getText().trim();
		}
		return result;
	}

	/**
	 * 根据名称获取对象节点
	 * @param parentNode
	 * @param name
	 * @return
	 */
	private static ObjectItemNode getObjectItemNodeByName(
			ObjectItemNode parentNode, String name) {
		ObjectItemNode result = null;
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			result = (ObjectItemNode) parentNode.getChildAt(i);
			// Names in the code carry escape sequences, so each stored full name is escaped before
			// comparing. A stored name a\b therefore matches the code text a\\b.
			if ((reAddAllEscapeCharacter(result.getFullName())).equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * 根据全名在对象根节点下获取父亲节点
	 * @param fullName
	 * @return
	 */
	private static ObjectItemNode getParentObjectItemNode(String fullName) {
		// Only direct children of the shared object root are searched, comparing escaped full
		// names just as getObjectItemNodeByName does.
		ObjectItemNode root = KeywordView.getInstance().getObjectRoot();

		ObjectItemNode temp = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			temp = (ObjectItemNode) root.getChildAt(i);
			if ((reAddAllEscapeCharacter(temp.getFullName())).equals(fullName)) {
				return temp;
			}
		}
		return null;
	}

	public static boolean isNodeCopyable(AbsViewNode node) {

		// Only code nodes are checked further. Function nodes, control nodes and any other node
		// type can always be copied.
		switch (node.getNodeType()) {
		case IARType.CODENODE:
			return isFlowControlNodeCopyable((CodeNode) node);
		case IARType.FUNCTIONNODE:
			return true;
		case IARType.OBJECTNODE:
			return true;
		default:
			return true;
		}
	}

	/**
	 * Among code nodes only CODE_BLOCK can be copied. This includes unknown-call blocks and
	 * flattened switch blocks, which also carry that type, while every flow or branch type is
	 * refused.
	 */
	private static boolean isFlowControlNodeCopyable(CodeNode copyNode) {
		int fType = copyNode.getType();
		switch (fType) {
		case IARType.CODE_BLOCK: // CODE_BLOCK
			return true;

		default:
			return false;
		}
	}

}
