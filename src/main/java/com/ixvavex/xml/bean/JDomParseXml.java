/*
 * Loads a saved run log from an XML file into a CurrentLogInfo: the script's lines keyed by script
 * name, the video text, the run summary and the list of line records. Each call builds fresh
 * objects and stores the result in the public clogInfo field as well as returning it.
 */
package com.ixvavex.xml.bean;

import com.ixvavex.taldevio.gui.CurrentLogInfo;
import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.taldevio.gui.Summary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class JDomParseXml {

	public CurrentLogInfo clogInfo = null;

	/**
	 * Expects a root with Script (name, perLine children), Video, Summary (start, over, usedtime,
	 * text) and Logs of Record elements. A missing one throws NullPointerException, which is not
	 * caught here. A file that is missing or is no XML gives null.
	 */
	public CurrentLogInfo jdomLoaderLogd(String xmlPath) {

		HashMap<String, ArrayList<String>> logsMap = null;
		ArrayList<String> perContentScript = null;
		ArrayList<Record> recordLists = null;
		Summary s = null;
		Record r = null;
		logsMap = new HashMap<String, ArrayList<String>>();
		clogInfo = new CurrentLogInfo();
		recordLists = new ArrayList<Record>();
		s = new Summary();
		perContentScript = new ArrayList<String>();

		SAXReader reader;
		Document document = null;
		Element root = null;
		try {
			reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File file = new File(xmlPath);

			document = reader.read(file);
			root = document.getRootElement();

			Element e_script = root.element("Script");
			String script_name = e_script.attributeValue("name");

			Iterator lines = e_script.elementIterator("perLine");
			Element perLine;
			while (lines.hasNext()) {
				perLine = (Element) lines.next();
				perContentScript.add(perLine.getText());
			}
			// The map holds only one entry, keyed by the Script name attribute.
			logsMap.put(script_name, perContentScript);
			clogInfo.setScriptmaps(logsMap);

			Element e_video = root.element("Video");
			clogInfo.setVideo(e_video.getText());

			Element e_summary = root.element("Summary");
			s.setStart(e_summary.attributeValue("start"));
			s.setOver(e_summary.attributeValue("over"));
			// usedtime must be an integer, or NumberFormatException escapes the method.
			s.setUsedtime(Integer.parseInt(e_summary
					.attributeValue("usedtime")));
			s.setContext(e_summary.getText());
			clogInfo.setSummary(s);

			Element logs = root.element("Logs");
			// Only direct Record children of Logs are read, in document order.
			List res = logs.elements("Record");
			Iterator it = res.iterator();
			while (it.hasNext()) {
				r = new Record();
				Element record = (Element) it.next();
				r.setLineNo(Integer.parseInt(record.element("LineNo").getText()));
				// Turns nbsp back into &nbsp;, undoing the replacement DuXMLDoc makes before
				// parsing; any other occurrence of nbsp in the text is changed too.
				r.setObj(record.element("Object").getText().replace("nbsp", "&nbsp;"));
				r.setDetail(record.element("Detail").getText());
				r.setResult(record.element("Result").getText());
				r.setTime(record.element("Time").getText());
				r.setRemark(record.element("Remark").getText());
				recordLists.add(r);
				// The same list is set again for each Record; with no Record elements, setLogs is
				// never called.
				clogInfo.setLogs(recordLists);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
			// On a read or parse failure, both the field and the return value are null.
			clogInfo = null;
		} catch (SAXException e) {
			e.printStackTrace();
			clogInfo = null;
		}
		return clogInfo;
	}
}
