/*
 * Parses an XML string with dom4j and hands out the Element and Command children of its root. The
 * first child of each name belongs to the window and the second to the control. Parsing runs once,
 * in the constructor. If it fails, the error is printed and shown in a dialog, root stays null,
 * and every getter then returns null. ObjectElement(String) takes the window element from here.
 */
package com.ixvavex.taldevio.objectrepository;

import java.io.StringReader;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * @semantic 用于提取控制信息DOM <br>
 *           控制信息分为控制本身和窗口两部分
 */
class ElementCommand {
	private Element root;

	@SuppressWarnings("unchecked")
	public ElementCommand(String xml) {
		StringReader stringr = new StringReader(xml);

		SAXReader saxr = new SAXReader();
		// 禁止解析外部实体
		try {
			// Turning off external entities and external DTD loading keeps parsing within the
			// given string; if the parser rejects a feature, the stack trace is printed and
			// parsing still goes ahead.
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			Document doc = saxr.read(stringr);
			root = doc.getRootElement();
		} catch (DocumentException e) {
			e.printStackTrace();

			// The dialog has no parent component and shows the exception text; the constructor
			// then returns normally with root still null.
			JOptionPane.showMessageDialog(null, e, "error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @semantic 获取 窗口 Track 管脚 DOM
	 */
	public Element getDOM_WindowElement() {
		if (root == null)
			return null;

		// dom4j element(name) returns the first child with that name, or null if there is none.
		return root.element("Element");
	}

	/**
	 * @semantic 获取 窗口 Track 管脚Command DOM
	 */
	public Element getDOM_WindowCommand() {
		if (root == null)
			return null;

		return root.element("Command");
	}

	/**
	 * @semantic 获取 控制 Track 管脚 DOM
	 */
	@SuppressWarnings("unchecked")
	public Element getDOM_ControlElement() {
		if (root == null)
			return null;

		Iterator<Element> i = root.elementIterator("Element");
		if (i == null)
			return null;

		int count = 0;
		while (i.hasNext()) {
			// Pre-increment makes the second matching child the one returned; with fewer than two
			// Element children the loop ends and null is returned.
			if (++count == 2) {
				return i.next();
			}
			i.next();
		}
		return null;
	}

	/**
	 * @semantic 获取 控制 Track 管脚Command DOM
	 */
	@SuppressWarnings("unchecked")
	public Element getDOM_ControlCommand() {
		if (root == null)
			return null;

		Iterator<Element> i = root.elementIterator("Command");
		if (i == null)
			return null;

		// Same second-match scan as getDOM_ControlElement, applied to the Command children.
		int count = 0;
		while (i.hasNext()) {
			if (++count == 2) {
				return i.next();
			}
			i.next();
		}
		return null;
	}
}
