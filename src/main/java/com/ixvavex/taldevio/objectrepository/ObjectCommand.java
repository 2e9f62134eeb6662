/*
 * Holds one command read from an XML Command element: its name, its type and its ordered, typed
 * parameters. getContent renders the command as a line of script text. fillElement can overwrite
 * every element-typed parameter with one value before rendering.
 */
package com.ixvavex.taldevio.objectrepository;

import com.ixvavex.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Element;

/**
 * @semantic 指令中管脚
 */
public class ObjectCommand {
	/**
	 * type holds the child's type attribute, which getContent compares against element, string,
	 * numeral and subsequent; value holds the child's text.
	 */
	private static class CommandParameter {
		String type;
		String value;
	}

	private String name = "";
	private String type = ""; // 如 action/comment/prompt
	private LinkedList<CommandParameter> parameterList = new LinkedList<CommandParameter>();

	/**
	 * @semantic 构造Command
	 * @param commandDOM
	 *            xml dom
	 */
	@SuppressWarnings("unchecked")
	public ObjectCommand(Element commandDOM) {
		// With a null DOM, name and type stay empty strings, so getContent returns an empty
		// string.
		if (commandDOM == null) {
			return;
		}

		name = commandDOM.attributeValue("name");
		type = commandDOM.attributeValue("type");

		// 参数
		Iterator<Element> i = commandDOM.elementIterator();
		while (i.hasNext()) {
			Element ele = i.next();
			CommandParameter para = new CommandParameter();
			para.type = ele.attributeValue("type");
			para.value = ele.getText();

			parameterList.add(para);
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * For the action type this builds name(args); with element and string values quoted and
	 * escaped, numeral values left raw and ", " between them; for example, name click with
	 * parameters element OK and numeral 3 gives click("OK", 3);. For comment or prompt it writes
	 * the name followed by every parameter value with no separators, and any other type gives "".
	 */
	public String getContent() {
		StringBuilder buf = new StringBuilder();

		if (type.equals("action")) {
			buf.append(name);
			buf.append("(");
			boolean bComma = false;
			Iterator<CommandParameter> i = parameterList.iterator();
			while (i.hasNext()) {
				CommandParameter para = i.next();
				if (para.type.equals("element")) {
					if (bComma) {
						buf.append(", ");
					} else {
						bComma = true;
					}

					buf.append("\"");
					buf.append(StringUtil
							.invisibleToBacklash_ForCompiler(para.value));
					buf.append("\"");
				} else if (para.type.equals("string")) {
					if (bComma) {
						buf.append(", ");
					} else {
						bComma = true;
					}

					buf.append("\"");
					buf.append(StringUtil
							.invisibleToBacklash_ForCompiler(para.value));
					buf.append("\"");
				} else if (para.type.equals("numeral")) {
					if (bComma) {
						buf.append(", ");
					} else {
						bComma = true;
					}

					buf.append(para.value);
				} else if (para.type.equals("subsequent")) {
					// A subsequent value is appended raw and resets the comma flag, so the next
					// parameter is written directly after it with no leading ", ".
					bComma = false;
					buf.append(para.value);
				}
			}
			buf.append(");");
		} else if (type.equals("comment") || type.equals("prompt")) {
			buf.append(name);

			Iterator<CommandParameter> i = parameterList.iterator();
			while (i.hasNext()) {
				CommandParameter para = i.next();
				buf.append(para.value);
			}
		}
		return buf.toString();
	}

	/**
	 * @semantic 填充 管脚值
	 * @param elementValue
	 *            管脚值
	 */
	public void fillElement(String elementValue) {
		Iterator<CommandParameter> i = parameterList.iterator();
		while (i.hasNext()) {
			CommandParameter para = i.next();

			// Only element parameters change; string, numeral and subsequent values keep their
			// parsed text.
			if (para.type.equals("element")) {
				para.value = elementValue;
			}
		}
	}
}
