/*
 * Keeps a single static table from string id to text for localized messages. It is filled from XML
 * whose root's child elements each carry an id attribute and text. Loading from a file or a string
 * parses with external entities turned off and adds to the same table, so later loads overwrite
 * earlier ids and keep the rest. getSringById then reads from that table.
 */
package com.ixvavex.util;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/*
 * 国际化符处理类
 */
public class StringManager {
	private static HashMap<String, String> mapString = new HashMap<String, String>();
	
	private StringManager(){
		
	}
	
	/**
	 * 加载xml文件
	 * @param fileName
	 */
	public static void loadXmlFile(String fileName){
		File f = new File(fileName);
	    SAXReader saxr = new SAXReader();
	    try {
	        saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        Document doc = saxr.read(f);
	        // doLoad runs only after a successful parse, so a parse error leaves the table
	        // unchanged and shows an error dialog.
	        doLoad(doc);
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error", JOptionPane.ERROR_MESSAGE);
		} catch (SAXException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * 加载xml字符串
	 * @param xml
	 */
	public static void loadXmlString(String xml){
		StringReader stringr = new StringReader(xml);
	    SAXReader saxr = new SAXReader();
	    try {
	        saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        Document doc = saxr.read(stringr);
	        doLoad(doc);
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error", JOptionPane.ERROR_MESSAGE);
		} catch (SAXException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void doLoad(Document doc){
		Element root = doc.getRootElement();
	    
	    Iterator<Element> i = root.elementIterator();
	    while(i.hasNext()) {
	      Element ele = i.next();
	      // A child without an id is stored under the null key; only the element's own text is
	      // kept.
	      mapString.put(ele.attributeValue("id"), ele.getText());
	    }
	}
	
	public static String getSringById(String id){
		String value = mapString.get(id);
		// A missing id shows an error dialog, and null is still returned to the caller.
		if(value == null){
			JOptionPane.showMessageDialog(null, "not found \""+id+"\" in stringMap", "error", JOptionPane.ERROR_MESSAGE);
		}
		return value;
	}
}
