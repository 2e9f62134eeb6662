/*
 * Turns a parsed BeanShell syntax tree into a smaller tree of statement-level items (loops,
 * branches, try blocks, method calls, code blocks) and writes that tree out as XML. traversalLDR
 * walks the grammar tree recursively. Nodes without meaning are flattened into their parent's
 * result, and for nodes with meaning findChildForSpecialGrammarItem picks which grammar children
 * to descend into. createXML then walks the collected items through createElement, which maps each
 * item type to an element shape and uses setAttribute for parameters. parseTable is filled once in
 * a static block and only read afterwards.
 */
package com.ixvavex.parser.util;

import com.ixvavex.caforar.parser.BeanShellParser;
import com.ixvavex.caforar.parser.data.Builder;
import com.ixvavex.caforar.parser.data.CatchItem;
import com.ixvavex.caforar.parser.data.CodeBlockItem;
import com.ixvavex.caforar.parser.data.DoStmtItem;
import com.ixvavex.caforar.parser.data.ElseIfItem;
import com.ixvavex.caforar.parser.data.ElseItem;
import com.ixvavex.caforar.parser.data.ForStmtItem;
import com.ixvavex.caforar.parser.data.ForStmtNoShortIFItem;
import com.ixvavex.caforar.parser.data.IGrammarItem;
import com.ixvavex.caforar.parser.data.IfThenElseStmtItem;
import com.ixvavex.caforar.parser.data.IfThenElseStmtNoShortIfItem;
import com.ixvavex.caforar.parser.data.IfThenStmtItem;
import com.ixvavex.caforar.parser.data.KeyDrivenItem;
import com.ixvavex.caforar.parser.data.KeyDrivenItem.Notation;
import com.ixvavex.caforar.parser.data.KeyDrivenItem.Parameter;
import com.ixvavex.caforar.parser.data.MethodInvocationItem;
import com.ixvavex.caforar.parser.data.RootItem;
import com.ixvavex.caforar.parser.data.SwitchStmtItem;
import com.ixvavex.caforar.parser.data.TryStmtItem;
import com.ixvavex.caforar.parser.data.WhileStmtItem;
import com.ixvavex.caforar.parser.data.WhileStmtNoShortIfItem;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.log.Log4jInstance;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ParserUtil {
	private static Logger log = Logger.getLogger(ParserUtil.class);
	/**
	 * Maps a grammar node name to one array of child indices per production, indexed by productID
	 * - 1. For example, "_for_statement" with productID 2 selects {7}, so only child 7 is
	 * traversed for that form.
	 */
	private static Map<String, Integer[][]> parseTable = null;

	static {
		parseTable = new HashMap<String, Integer[][]>();
		// The first two productions of a method invocation list no children, so nothing beneath
		// those forms is collected.
		parseTable.put("_method_invocation", new Integer[][] {{},{},{0},{0},{1},{1},{0},{0}});
		parseTable.put("_for_statement", new Integer[][] {{8},{7},{6}});
		parseTable.put("_for_statement_no_short_if", new Integer[][] {{8},{7},{6}});
		parseTable.put("_if_then_statement", new Integer[][] {{4}});
		parseTable.put("", new Integer[][] {{4,6}});
		parseTable.put("", new Integer[][] {{4,6}});
		parseTable.put("_switch_statement", new Integer[][] {{4}});
		parseTable.put("_while_statement", new Integer[][] {{4}});
		parseTable.put("_while_statement_no_short_if", new Integer[][] {{4}});
		parseTable.put("_do_statement", new Integer[][] {{1}});
	}

	/**
	 * Parses a fixed script, prints its semantic string, gathers the key-driven items under a head
	 * item and writes them as XML. A syntax error is reported with its row and column instead.
	 */
	public static void main(String[] args) {
		Log4jInstance.configure();

		BeanShellParser parser = null;
		try {
			parser = BeanShellParser.doParse("E:\\static_analyzer_testcase\\test.bsh");
			IGrammarItem root = parser.getRoot();
			if (root != null) {
				System.out.println("************************************************");
				System.out.println(Builder.getSemanticString(root));
				System.out.println("************************************************");

				log.info("遍历获取指定结点");
				// The head holds the items found at the top level. createXML writes a file only if
				// exactly one item ends up here.
				KeyDrivenItem kdHead = KeyDrivenItem.newInstence(null);
				List<KeyDrivenItem> lstKDItem = traversalLDR(root);
				for (KeyDrivenItem kdItem : lstKDItem) {
					kdHead.collect(kdItem);
				}
				log.info("执行结束");
				
				createXML(kdHead, "E:\\static_analyzer_testcase\\abc.xml");
			}

		}catch (ParseSyntaxException e) {
			System.out.println("row:" + e.getRow() + ", col:" +e.getCol());
			e.printStackTrace();
		}
	}


	/**
	 * Fills itemFound with the key-driven items found under the grammar node item. Nodes listed in
	 * parseTable descend only into the listed children. If-then-else and try statements are split
	 * into their parts, and every other node descends into all of its children. Children are
	 * re-parented to itemFound except where they go into if/else-if/else/try/catch/finally parts.
	 */
	private static void findChildForSpecialGrammarItem(KeyDrivenItem itemFound, IGrammarItem item) {
		if (parseTable.containsKey(item.getName())) {
			Integer[][] parseMetrix = parseTable.get(item.getName());
			// productID is 1-based, so a production with no row in the node's matrix would index
			// past the array.
			Integer[] itemtoparse = parseMetrix[item.getProductID()-1];
			for (int j=0; j<itemtoparse.length; ++j) {
				// Each listed index picks one grammar child. Its flattened items become direct
				// children of itemFound.
				List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(itemtoparse[j]));
				for (KeyDrivenItem kdItem : lstChildItem) {
					itemFound.collect(kdItem);
					kdItem.setParent(itemFound);
				}
			}
			return;
		}

		//if_then_else语句
		if (item.getName().equals("_if_then_else_statement")) {
			//判断类型
			((IfThenElseStmtItem) itemFound).setHasIfPart();

			//if分支处理
			List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(4));
			// Child 4 of the statement node holds the body of the if branch.
			for (KeyDrivenItem kdItem : lstChildItem) {
				((IfThenElseStmtItem) itemFound).collectIfPart(kdItem);
			}

			//else_if分支或者else判断
			IGrammarItem elsePartItem = item.getChildren().get(6);
			// Production 4 of the else part chains another else-if. Its child 0 is the else-if
			// node, whose child 4 is the body and whose child 6 is the next else part. The loop
			// follows that chain until some other production appears.
			while (elsePartItem.getProductID() == 4) {
				((IfThenElseStmtItem) itemFound).setHasElseIfPart();

				//获取else if部分语义信息
				elsePartItem = elsePartItem.getChildren().get(0);
				// The ElseIfItem is built from the else-if grammar node, so its parameters come
				// from that node rather than from the outer statement.
				ElseIfItem kdElseIfItem = KeyDrivenItem.newElseIfItemInstance(elsePartItem);

				//获取else if的内部子结点
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(elsePartItem.getChildren().get(4));
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdElseIfItem.collect(kdItem);
				}

				//结果放入if_then_else
				((IfThenElseStmtItem) itemFound).collectElseIfPart(kdElseIfItem);

				// Advances to the else part that follows this else-if. The while test then decides
				// whether the chain continues.
				elsePartItem = elsePartItem.getChildren().get(6);
			}
			// Production 3 ends the chain with a final else-if that has no trailing else. It is
			// handled like one loop step and then returns, so no else part is recorded.
			if (elsePartItem.getProductID() == 3) {
				((IfThenElseStmtItem) itemFound).setHasElseIfPart();

				//获取else if部分语义信息
				IGrammarItem elseIfItem = elsePartItem.getChildren().get(0);
				ElseIfItem kdElseIfItem = KeyDrivenItem.newElseIfItemInstance(elseIfItem);

				//获取else if的内部子结点
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(elseIfItem.getChildren().get(4));
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdElseIfItem.collect(kdItem);
				}

				//结果放入if_then_else
				((IfThenElseStmtItem) itemFound).collectElseIfPart(kdElseIfItem);
				return ;
			}
			//else分支处理
			((IfThenElseStmtItem) itemFound).setHasElsePart();
			// Any other production is the plain else. The whole node is traversed and its items go
			// into the else part.
			List<KeyDrivenItem> lstChildItem1 = traversalLDR(elsePartItem);
			for (KeyDrivenItem kdItem : lstChildItem1) {
				((IfThenElseStmtItem) itemFound).collectElsePart(kdItem);
			}

			return ;
		}else if (item.getName().equals("_if_then_else_statement_no_short_if")) {//if_then_else_no_shortif语句
			// Child 4 is the then-body; its items become direct children of the statement item.
			// Child 6 is the else-body, and its items go into the separate else item that the
			// statement owns.
			List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(4));
			for (KeyDrivenItem kdItem : lstChildItem) {
				itemFound.collect(kdItem);
				kdItem.setParent(itemFound);
			}

			List<KeyDrivenItem> lstChildItem1 = traversalLDR(item.getChildren().get(6));
			for (KeyDrivenItem kdItem : lstChildItem1) {
				((IfThenElseStmtNoShortIfItem) itemFound).getElseItem().collect(kdItem);
				kdItem.setParent(((IfThenElseStmtNoShortIfItem) itemFound).getElseItem());
			}

			return ;
		}else if (item.getName().equals("_try_statement")) { //try
			//获取try部分的内部子结点
			List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(1));
			// Child 1 is the try block. Its items are gathered for every try production before the
			// catch and finally handling.
			for (KeyDrivenItem kdItem : lstChildItem) {
				((TryStmtItem) itemFound).collectTryPart(kdItem);
			}
			
			//获取catch部分的内容
			if (item.getProductID() == 1) {
				// Catch clauses form a left-recursive list. Production 2 holds the rest of the
				// list at child 0 and the last clause at child 1, while the base form holds the
				// first clause at child 0. The walk therefore collects clauses last-first.
				ArrayList<CatchItem> lstCatchItem = new ArrayList<CatchItem>();
				IGrammarItem catchsItem = item.getChildren().get(2);
				while (catchsItem.getProductID() == 2) {
					IGrammarItem catchClauseItem = catchsItem.getChildren().get(1);
					CatchItem kdCatchClauseItem = KeyDrivenItem.newCatchItemInstance(catchClauseItem);
					//获取catch部分的内部子结点
					List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
					for (KeyDrivenItem kdItem : lstNextChildItem) {
						kdCatchClauseItem.collect(kdItem);
					}
					lstCatchItem.add(kdCatchClauseItem);
					catchsItem = catchsItem.getChildren().get(0);
				}
				// The base of the chain holds the earliest catch clause, which is added last.
				IGrammarItem catchClauseItem = catchsItem.getChildren().get(0);
				CatchItem kdCatchClauseItem = KeyDrivenItem.newCatchItemInstance(catchClauseItem);
				//获取catch部分的内部子结点
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdCatchClauseItem.collect(kdItem);
				}
				lstCatchItem.add(kdCatchClauseItem);
				// Reversal restores source order. For catches A, B, C the walk gives C, B, A, and
				// this loop adds A, B, C.
				for (int i=lstCatchItem.size()-1; i>=0; --i) {
					((TryStmtItem) itemFound).collectCatchPart(lstCatchItem.get(i));
				}
			}
			// Production 2 has catches at child 2 and finally at child 3. The catch handling
			// repeats the steps of production 1.
			if (item.getProductID() == 2) {
				ArrayList<CatchItem> lstCatchItem = new ArrayList<CatchItem>();
				IGrammarItem catchsItem = item.getChildren().get(2);
				while (catchsItem.getProductID() == 2) {
					IGrammarItem catchClauseItem = catchsItem.getChildren().get(1);
					CatchItem kdCatchClauseItem = KeyDrivenItem.newCatchItemInstance(catchClauseItem);
					//获取catch部分的内部子结点
					List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
					for (KeyDrivenItem kdItem : lstNextChildItem) {
						kdCatchClauseItem.collect(kdItem);
					}
					lstCatchItem.add(kdCatchClauseItem);
					catchsItem = catchsItem.getChildren().get(0);
				}
				IGrammarItem catchClauseItem = catchsItem.getChildren().get(0);
				CatchItem kdCatchClauseItem = KeyDrivenItem.newCatchItemInstance(catchClauseItem);
				//获取catch部分的内部子结点
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdCatchClauseItem.collect(kdItem);
				}
				lstCatchItem.add(kdCatchClauseItem);
				for (int i=lstCatchItem.size()-1; i>=0; --i) {
					((TryStmtItem) itemFound).collectCatchPart(lstCatchItem.get(i));
				}

				List<KeyDrivenItem> lstFinallyPart = traversalLDR(item.getChildren().get(3));
				for (KeyDrivenItem kdItem : lstFinallyPart) {
					((TryStmtItem) itemFound).collectFinallyPart(kdItem);
				}
			}
			// Production 3 has no catch list, and its finally block sits at child 2.
			if (item.getProductID() == 3) {		//finally
				List<KeyDrivenItem> lstFinallyPart = traversalLDR(item.getChildren().get(2));
				for (KeyDrivenItem kdItem : lstFinallyPart) {
					((TryStmtItem) itemFound).collectFinallyPart(kdItem);
				}
			}

			return ;
		}else {
			// Any other known item takes every grammar child in order, each flattened and
			// re-parented to itemFound.
			for (int i=0; i<item.getChildrenCount(); ++i) {
				List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(i));
				for (KeyDrivenItem kdItem : lstChildItem) {
					itemFound.collect(kdItem);
					kdItem.setParent(itemFound);
				}
			}	
		}
	}


	/*递归遍历语法树，收集其中的KeyDriven结点*/
	public static List<KeyDrivenItem> traversalLDR(IGrammarItem item) {
		//为当前的Item构建语义,用于KeyDriven结点判断
		KeyDrivenItem nodeNew = KeyDrivenItem.newInstence(item);
		// Returns a new list on each call. It is empty for a leaf whose meaning is unknown, so
		// callers can append the result without null checks.
		List<KeyDrivenItem> lstKDItem = new ArrayList<KeyDrivenItem>();
		if (nodeNew != null) {	//当前结点语义已知
			// Code blocks are kept whole. Their grammar children are not searched, so statements
			// inside a code block never become separate items.
			if (nodeNew instanceof CodeBlockItem) {
				lstKDItem.add(nodeNew);
			}else if (nodeNew instanceof RootItem) {
				findChildForSpecialGrammarItem(nodeNew, item);
				lstKDItem.add(nodeNew);
			}else {
				findChildForSpecialGrammarItem(nodeNew, item);
				lstKDItem.add(nodeNew);
			}
		}else {	//当前结点语义未知
			// An unrecognised node is transparent. Its children's results are spliced into this
			// list in order, which lets known items deeper down surface at the nearest known
			// ancestor.
			if (item.getChildrenCount() > 0) {	//子结点存在时，子结点的内容返回到list中
				for (int i=0; i<item.getChildrenCount(); ++i) {
					List<KeyDrivenItem> lstChildItem = traversalLDR(item.getChildren().get(i));
					for (KeyDrivenItem kdItem : lstChildItem) {
						lstKDItem.add(kdItem);
					}
				}
			}else {	//子结点不存在时，返回
				return lstKDItem;
			}
		}
		return lstKDItem;
	}

	/**
	 * The head must have exactly one child, taken as the root. Otherwise nothing is written and no
	 * file is created.
	 */
	public static void createXML(KeyDrivenItem head, String outputFilePath) {
		if (head == null || head.getChildren().size() != 1) return;
		KeyDrivenItem kdRoot = head.getChildren().get(0);

		Document doc = DocumentHelper.createDocument();
		Element keyDrivenEle = doc.addElement("keydriven");
		// Each child of the root becomes an element under "keydriven". The root's own notations
		// follow as one "notation" element after them.
		if (kdRoot.getChildren().size() > 0) {
			for (KeyDrivenItem child : kdRoot.getChildren()) {
				createElement(keyDrivenEle, child);
			}
		}

		Element notationEle = keyDrivenEle.addElement("notation");
		// Notation texts are joined with no separator, each with its line breaks removed, into a
		// single CDATA section.
		StringBuffer notationValue = new StringBuffer();
		List<Notation> notations = kdRoot.getNotations();
		for (Notation notation : notations) {
			notationValue.append(notation.getContentWithNoNewLine());
		}
		notationEle.addCDATA(notationValue.toString());

		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			// FileWriter writes in the platform's default charset and replaces any file that
			// exists at the path.
			XMLWriter xmlWriter = new XMLWriter(new FileWriter(new File(outputFilePath)), format);
			xmlWriter.write(doc);
			xmlWriter.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same document as the file-writing overload and returns it, or returns null when
	 * the head is null or does not have exactly one child.
	 */
	public static Document createXML(KeyDrivenItem head) {
		if (head == null || head.getChildren().size() != 1) return null;
		KeyDrivenItem kdRoot = head.getChildren().get(0);

		Document doc = DocumentHelper.createDocument();
		Element keyDrivenEle = doc.addElement("keydriven");
		if (kdRoot.getChildren().size() > 0) {
			for (KeyDrivenItem child : kdRoot.getChildren()) {
				createElement(keyDrivenEle, child);
			}
		}

		Element notationEle = keyDrivenEle.addElement("notation");
		StringBuffer notationValue = new StringBuffer();
		List<Notation> notations = kdRoot.getNotations();
		for (Notation notation : notations) {
			notationValue.append(notation.getContentWithNoNewLine());
		}
		notationEle.addCDATA(notationValue.toString());
		return doc;
	}

	/**
	 * Appends one element for keyDrivenItem under parent and recurses into that item's sub-items.
	 * Item types not matched here add nothing.
	 */
	private static void createElement(Element parent, KeyDrivenItem keyDrivenItem) {
		Element childElement = null;
		// The order of these instanceof tests matters if one item class extends another, because
		// the first match decides the element name.
		if (keyDrivenItem instanceof DoStmtItem) {
			DoStmtItem stmt = (DoStmtItem) keyDrivenItem;

			childElement = parent.addElement("do-while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof ForStmtItem) {
			ForStmtItem stmt = (ForStmtItem) keyDrivenItem;

			childElement = parent.addElement("for");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof ForStmtNoShortIFItem) {
			ForStmtNoShortIFItem stmt = (ForStmtNoShortIFItem) keyDrivenItem;

			childElement = parent.addElement("for");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof IfThenStmtItem) {
			IfThenStmtItem stmt = (IfThenStmtItem) keyDrivenItem;

			// A plain if is wrapped in an "if-else-block" with one "if" child, so it has the same
			// shape as a full if/else.
			childElement = parent.addElement("if-else-block");
			Element ifElement = childElement.addElement("if");
			setAttribute(stmt, ifElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(ifElement, child);
				}
			}
		}else if (keyDrivenItem instanceof IfThenElseStmtItem) {
			IfThenElseStmtItem stmt = (IfThenElseStmtItem) keyDrivenItem;

			childElement = parent.addElement("if-else-block");

			// Each part is written only when its list is non-null. An else part that is present
			// but empty still produces an empty "else" element.
			List<KeyDrivenItem> lstIfPart = stmt.getLstIfPart();
			if (lstIfPart != null) {
				Element ifElement = childElement.addElement("if");
				// Parameters for the "if" element come from the whole statement item, while each
				// else-if takes its own item's parameters.
				setAttribute(keyDrivenItem, ifElement);
				for (KeyDrivenItem kdItem : lstIfPart) {
					createElement(ifElement, kdItem);
				}
			}

			List<ElseIfItem> lstElseIfItem = stmt.getLstElseIfPart();
			if (lstElseIfItem != null) {
				for (ElseIfItem elseIfItem : lstElseIfItem) {
					Element elseIfEle = childElement.addElement("else-if");
					setAttribute(elseIfItem, elseIfEle);

					if (elseIfItem.getChildren().size() > 0) {
						for (KeyDrivenItem child : elseIfItem.getChildren()) {
							createElement(elseIfEle, child);
						}
					}
				}
			}


			List<KeyDrivenItem> lstElsePart = stmt.getLstElsePart();
			if (lstElsePart != null) {
				Element elseElement = childElement.addElement("else");
				if (lstElsePart.size() > 0) {
					for (KeyDrivenItem kdItem : lstElsePart) {
						createElement(elseElement, kdItem);
					}
				}
			}

		}else if (keyDrivenItem instanceof IfThenElseStmtNoShortIfItem) {
			IfThenElseStmtNoShortIfItem stmt = (IfThenElseStmtNoShortIfItem) keyDrivenItem;

			childElement = parent.addElement("if-else-block");
			Element ifElement = childElement.addElement("if");
			setAttribute(stmt, ifElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(ifElement, child);
				}
			}
			// The else element is always added for this statement form, and its body comes from
			// the separate else item filled during traversal.
			Element elseElement = childElement.addElement("else");
			for (KeyDrivenItem child : stmt.getElseItem().getChildren()) {
				createElement(elseElement, child);
			}
		}else if (keyDrivenItem instanceof TryStmtItem) {
			TryStmtItem stmt = (TryStmtItem) keyDrivenItem;

			childElement = parent.addElement("try-catch-block");
			Element tryElement = childElement.addElement("try");
			List<KeyDrivenItem> lstTryPart = stmt.getLstTryPart();
			// The try, catch and finally lists are iterated without null checks, so TryStmtItem
			// has to return non-null lists here.
			for (KeyDrivenItem kdItem : lstTryPart) {
				createElement(tryElement, kdItem);
			}

			List<CatchItem> lstCatchItem = stmt.getLstCatchPart();
			for (CatchItem catchItem : lstCatchItem) {
				Element catchElement = childElement.addElement("catch");
				setAttribute(catchItem, catchElement);

				if (catchItem.getChildren().size() > 0) {
					for (KeyDrivenItem child : catchItem.getChildren()) {
						createElement(catchElement, child);
					}
				}
			}

			List<KeyDrivenItem> lstFinallyPart = stmt.getLstFinallyPart();
			// A "finally" element appears only when the finally part has at least one item.
			if (lstFinallyPart.size() > 0) {
				Element finallyElement = childElement.addElement("finally");
				for (KeyDrivenItem kdItem : lstFinallyPart) {
					createElement(finallyElement, kdItem);
				}
			}

		}else if (keyDrivenItem instanceof MethodInvocationItem) {
			MethodInvocationItem stmt = (MethodInvocationItem) keyDrivenItem;

			childElement = parent.addElement("method");
			Element identifierEle = childElement.addElement("identifier");
			identifierEle.addCDATA(stmt.getIdentifier());

			// Stereotype, identifier and each argument are stored as CDATA text of child elements.
			Element sterotypeEle = childElement.addElement("sterotypeEle");
			sterotypeEle.addCDATA(stmt.getSterotype());

			Element argListEle = childElement.addElement("arglist");
			ArrayList<String> argList = stmt.getArgList();
			for (String argStr : argList) {
				Element argEle = argListEle.addElement("arg");
				argEle.addCDATA(argStr);
			}

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof ElseItem) {
			ElseItem stmt = (ElseItem) keyDrivenItem;

			childElement = parent.addElement("else");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof SwitchStmtItem) {
			SwitchStmtItem stmt = (SwitchStmtItem) keyDrivenItem;

			childElement = parent.addElement("switch");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof WhileStmtItem) {
			WhileStmtItem stmt = (WhileStmtItem) keyDrivenItem;

			childElement = parent.addElement("while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof WhileStmtNoShortIfItem) {
			WhileStmtNoShortIfItem stmt = (WhileStmtNoShortIfItem) keyDrivenItem;

			childElement = parent.addElement("while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		}else if (keyDrivenItem instanceof CodeBlockItem) {
			CodeBlockItem codeBlockItem = (CodeBlockItem) keyDrivenItem;
			// A code block with neither source text nor notations is skipped. In that case
			// childElement stays null and no notation element is added.
			if (codeBlockItem.getSCode() != null || codeBlockItem.getNotations().size() > 0) {
				childElement = parent.addElement("code-block");
				if (codeBlockItem.getSCode() != null) {
					childElement.addCDATA(codeBlockItem.getSCode());
				}

				if (keyDrivenItem.getChildren().size() > 0) {
					for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
						createElement(childElement, child);
					}
				}
			}
		}

		// Every element created above ends with a "notation" child holding the item's joined
		// notation text, which may be an empty CDATA section.
		if (childElement != null) {
			Element notationEle = childElement.addElement("notation");
			StringBuffer notationValue = new StringBuffer();
			List<Notation> notations = keyDrivenItem.getNotations();
			for (Notation notation : notations) {
				notationValue.append(notation.getContentWithNoNewLine());
			}
			notationEle.addCDATA(notationValue.toString());
		}
	}

	/**
	 * Writes each parameter as a child element named by its key with the value as CDATA, not as an
	 * XML attribute. Element order follows the map's iteration order.
	 */
	private static void setAttribute(KeyDrivenItem keyDrivenItem, Element ele) {
		Map<String, Parameter> parameters = keyDrivenItem.getParamenters();
		Iterator<Entry<String, Parameter>> itrParamEntry = parameters.entrySet().iterator();
		while (itrParamEntry.hasNext()) {
			Map.Entry<String,Parameter> entry = itrParamEntry.next();
			String key = entry.getKey();
			Parameter param = entry.getValue();
			Element attrEle = ele.addElement(key);
			attrEle.addCDATA(param.getValue());
		}
	}
}
