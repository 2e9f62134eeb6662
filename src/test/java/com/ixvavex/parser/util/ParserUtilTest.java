/*
 * Runs scripts through the parser, ParserUtil.traversalLDR and ParserUtil.createXML, and checks
 * the key-driven XML that results: one child per top-level statement, named by its kind, with
 * comments kept as notation text.
 */
package com.ixvavex.parser.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ixvavex.caforar.parser.BeanShellParser;
import com.ixvavex.caforar.parser.data.KeyDrivenItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class ParserUtilTest {

	/** Same steps as CodeUtils.parseCodeToViewNode. */
	private static Element keydriven(String code) throws Exception {
		KeyDrivenItem head = KeyDrivenItem.newInstence(null);
		for (KeyDrivenItem item : ParserUtil.traversalLDR(
				BeanShellParser.doParse(("{" + code + "\n}").toCharArray()).getRoot())) {
			head.collect(item);
		}
		Document doc = ParserUtil.createXML(head);
		return doc.getRootElement();
	}

	/** Element names of the children, notations and parameters left out. */
	private static List<String> names(Element e) {
		List<String> names = new ArrayList<String>();
		for (Element child : e.elements()) {
			// Elements with children count as statements, and so does code-block, which may be
			// empty; leaf elements such as notation or identifier are skipped.
			if (child.elements().size() > 0 || child.getName().equals("code-block")) {
				names.add(child.getName());
			}
		}
		return names;
	}

	@Test
	void scriptBecomesTheItemsCodeUtilsReads() throws Exception {
		Element root = keydriven("/* a\n b */\n// c\nar.window(\"F\").click(\"B\", 1);\n"
				+ "if (x > 1) { ar.sleep(1); } else if (x < 0) ar.sleep(2); else { ar.sleep(3); }\n"
				+ "for (int i = 0; i < 3; i++) { ar.sleep(i); }\nfor (s : list) print(s);\n"
				+ "while (x) { x = f(); }\ndo { x--; } while (x > 0);\nswitch (x) { case 1: break; }\n"
				+ "try { ar.sleep(1); } catch (Exception e) { } finally { ar.sleep(2); }\n"
				+ "if (a) if (b) ar.sleep(1); else ar.sleep(2); else ar.sleep(3);\n// end");
		assertEquals(List.of("method", "if-else-block", "for", "for", "while", "do-while", "switch",
				"try-catch-block", "if-else-block"), names(root));
		List<Element> items = root.elements();
		Element method = items.get(0);
		assertEquals("click", method.elementText("identifier"));
		assertEquals("ar.window(\"F\")", method.elementText("sterotypeEle"));
		assertEquals(2, method.element("arglist").elements().size());
		// The block comment's lines " a" and " b " and the line comment's " c" are joined with
		// nothing between them into the call's notation.
		assertEquals(" a b  c", method.elementText("notation"));
		assertEquals(List.of("if", "else-if", "else"), names(items.get(1)));
		assertEquals("x < 0", items.get(1).element("else-if").elementText("condition"));
		assertEquals("for", items.get(2).elementText("type"));
		assertEquals("foreach", items.get(3).elementText("type"));
		assertEquals(List.of("try", "catch", "finally"), names(items.get(7)));
		// The dangling else binds to the inner if: the outer if holds an if-else-block with if and
		// else, and the last else stays with the outer block.
		Element nested = items.get(8).element("if").element("if-else-block");
		assertEquals(List.of("if", "else"), names(nested));
		assertEquals("b", nested.element("if").elementText("condition"));
		assertEquals(" end", root.elementText("notation"));
	}

	@Test
	void emptyDocCommentDoesNotHang() {
		Element root = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> keydriven("/**/ ar.sleep(1);"));
		assertEquals("sleep", root.element("method").elementText("identifier"));
	}
}
