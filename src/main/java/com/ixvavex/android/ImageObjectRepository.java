/*
 * Keeps the image objects of a recorded script in the XML repository beside it. writeObjectXml
 * rebuilds the image part from the script's commands and reuses earlier elements keyed by their
 * ImageFile value, so edited names and values survive. readFromFile turns those elements into
 * table rows whose last column is that key, and saveRows matches rows back to elements by it. All
 * three read through read, which yields null for a missing, empty or unparsable file.
 * writeObjectXml and saveRows save through write, which replaces the whole file.
 */
package com.ixvavex.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 脚本的图片对象库：把录制脚本中 touch/longTouch 的模板图片和 checkPoint 的图片写入脚本旁的
 * &lt;script&gt;.xml，格式与 ObjectRepository 相同(每个对象一个 Element，带 FullName、ImageName
 * 和 Property)。图片对象以 Property "ImageFile" 区分，文件中其他对象原样保留。
 */
public class ImageObjectRepository {
	/** 图片对象的属性，依次为表格的列 */
	static final String[] KEYS = { "X", "Y", "Width", "Height", "ImageFile" };

	/**
	 * 按脚本生成对象库：脚本仍引用且图片存在的对象保留(连同已改的名字和值)，新的加入，其余图片对象去掉
	 * 
	 * @param scriptBshPath
	 *            脚本全路径(.bsh)
	 */
	public void writeObjectXml(String scriptBshPath) {
		// Drops the last four characters and expects ".bsh": "d/s.bsh" gives the base "d/s", the
		// repository "d/s.xml" and the image folder "d/s.img".
		String base = scriptBshPath.substring(0, scriptBshPath.length() - 4);
		String xmlPath = base + ".xml";
		Document doc = read(xmlPath);
		if (doc == null) {
			doc = DocumentHelper.createDocument();
			doc.addElement("ObjectRepository");
		}
		Element root = doc.getRootElement();
		Map<String, Element> old = new HashMap<String, Element>();
		// Iterates a copy because image elements are removed from root inside the loop; elements
		// without ImageFile stay where they are.
		for (Element ele : new ArrayList<Element>(root.elements("Element"))) {
			String file = property(ele, "ImageFile");
			if (file != null) {
				// Keyed by image file name; if two old elements share one, only the later is kept.
				old.put(file, ele);
				root.remove(ele);
			}
		}
		for (String command : PlayBackRecord.playBackEventScript(scriptBshPath)) {
			int paren = command.indexOf('(');
			if (paren < 0 || !command.endsWith(")"))
				continue;
			String name = command.substring(0, paren);
			// Parts are not trimmed: "touch(a.jpg,1,2,3,4,5,6)" gives seven parts with the image
			// name first.
			String[] paras = command.substring(paren + 1, command.length() - 1).split(",");
			// touch(img,x,y,w,h,fx,fy), longTouch(img,x,y,w,h,fx,fy,ms), checkPoint(img,x,y,w,h)
			boolean image = "checkPoint".equals(name) && paras.length == 5
					|| ("touch".equals(name) || "longTouch".equals(name)) && paras.length > 5;
			// Only image commands whose file exists under the .img folder go on, so objects for
			// deleted images are dropped.
			if (!image || !new File(base + ".img", paras[0]).isFile())
				continue;
			// remove lets each old element be reused once, and leaves in old only the ones the
			// script no longer uses; those are never re-added.
			Element ele = old.remove(paras[0]);
			if (ele == null) {
				ele = DocumentHelper.createElement("Element");
				// FullName and ImageName are the file name up to its last dot, so "a.jpg" gives
				// "a"; a name with no dot makes substring throw.
				ele.addElement("FullName").setText(paras[0].substring(0, paras[0].lastIndexOf('.')));
				ele.addElement("ImageName").setText(paras[0].substring(0, paras[0].lastIndexOf('.')));
				for (int i = 0; i < KEYS.length; i++) {
					// Property i takes parameter i+1 for X, Y, Width and Height, and the file name
					// for ImageFile.
					ele.addElement("Property").addAttribute("key", KEYS[i]).addAttribute("weight", "100")
							.setText(i < 4 ? paras[i + 1] : paras[0]);
				}
			}
			root.add(ele);
		}
		write(doc, xmlPath);
	}

	/**
	 * 读取图片对象
	 * 
	 * @param xmlPath
	 *            对象库文件
	 * @return 每行为 名字, X, Y, Width, Height, ImageFile；没有图片对象时为 null
	 */
	public Object[][] readFromFile(String xmlPath) {
		Document doc = read(xmlPath);
		if (doc == null)
			return null;
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Element ele : doc.getRootElement().elements("Element")) {
			if (property(ele, "ImageFile") == null)
				continue;
			// There are six columns: FullName, then the KEYS values, so column 5 is the ImageFile
			// that saveRows matches on.
			Object[] row = new Object[KEYS.length + 1];
			row[0] = ele.elementText("FullName");
			for (int i = 0; i < KEYS.length; i++)
				row[i + 1] = property(ele, KEYS[i]);
			rows.add(row);
		}
		return rows.isEmpty() ? null : rows.toArray(new Object[0][]);
	}

	/**
	 * 把表格中改过的名字和值写回对象库(按 ImageFile 找到对象)
	 */
	public void saveRows(String xmlPath, Object[][] rows) {
		Document doc = read(xmlPath);
		if (doc == null)
			return;
		for (Element ele : doc.getRootElement().elements("Element")) {
			for (Object[] row : rows) {
				if (!String.valueOf(row[KEYS.length]).equals(property(ele, "ImageFile")))
					continue;
				ele.element("FullName").setText(String.valueOf(row[0]));
				for (Element p : ele.elements("Property")) {
					// Stops before ImageFile, so the key column is never rewritten; ImageName also
					// keeps its old text.
					for (int i = 0; i < KEYS.length - 1; i++) {
						if (KEYS[i].equals(p.attributeValue("key")))
							p.setText(String.valueOf(row[i + 1]));
					}
				}
			}
		}
		write(doc, xmlPath);
	}

	private static String property(Element ele, String key) {
		for (Element p : ele.elements("Property")) {
			if (key.equals(p.attributeValue("key")))
				return p.getText();
		}
		return null;
	}

	/** 读取对象库，文件不存在、为空或不是 xml 时为 null */
	private static Document read(String xmlPath) {
		File f = new File(xmlPath);
		// File.length is 0 for a missing file too, so both cases return null without parsing.
		if (f.length() == 0)
			return null;
		SAXReader saxr = new SAXReader();
		try {
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return saxr.read(f);
		} catch (DocumentException | org.xml.sax.SAXException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void write(Document doc, String xmlPath) {
		// UTF-8, as ObjectRepository.writeToFile writes the same file
		try (Writer w = new OutputStreamWriter(new FileOutputStream(xmlPath), "UTF-8")) {
			w.write(doc.asXML());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
