package com.ixvavex.xml.bean;

import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.taldevio.gui.Summary;
import com.ixvavex.taldevio.gui.entity.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DuXMLDoc {

	ConvertUtil cu = null;

	ArrayList<Record> records = null;

	public DuXMLDoc() {
		records = new ArrayList<Record>();
	}

	public ArrayList<Record> RecordxmlElements(String xmlDoc) {
		cu = new ConvertUtil();
		Record re = null;
		// The fragment is wrapped in a <Logs> root so several sibling <Record> elements parse as
		// one document.
		String record_xml = "<Logs>" + xmlDoc + "</Logs>";
		// "&nbsp;" is not a predefined XML entity, so it becomes plain "nbsp" before parsing.
		// JDomParseXml turns it back when reading Object.
		record_xml = record_xml.replace("&nbsp;", "nbsp");

		Document doc = null;
		try {
			doc = DocumentHelper.parseText(record_xml);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Element rootElt = doc.getRootElement();
		Iterator iter = rootElt.elementIterator("Record");
		// One Record is added for each <Record> element. The list is a field, so results pile up
		// across calls.
		while (iter.hasNext()) {
			Element recordEle = (Element) iter.next();
			re = new Record();
			// A field is set only when its text passes isNotEmpty. LineNo must parse as an int, or
			// NumberFormatException is thrown.
			if (cu.isNotEmpty(recordEle.elementTextTrim("LineNo"))) {
				re.setLineNo(Integer.parseInt(recordEle
						.elementTextTrim("LineNo")));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Object"))) {
				re.setObj(recordEle.elementTextTrim("Object"));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Detail"))) {
				re.setDetail(recordEle.elementTextTrim("Detail"));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Result"))) {
				re.setResult(recordEle.elementTextTrim("Result"));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Time"))) {
				re.setTime(recordEle.elementTextTrim("Time"));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Remark"))) {
				re.setRemark(recordEle.elementTextTrim("Remark"));
			}
			records.add(re);
		}
		return records;
	}

	public Summary SummaryxmlElements(String summaryXml) {
		cu = new ConvertUtil();
		Summary s = null;

		s = new Summary();
		// The fragment is wrapped in a <log> root and must hold a <Summary> child. usedtime must
		// parse as an int.
		String xml = "<log>" + summaryXml + "</log>";
		Document doc = null;

		try {
			doc = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		Element rootElt = doc.getRootElement();
		Element e_summary = rootElt.element("Summary");
		if (cu.isNotEmpty(e_summary.attributeValue("start"))) {
			s.setStart(e_summary.attributeValue("start"));
		}
		if (cu.isNotEmpty(e_summary.attributeValue("over"))) {
			s.setOver(e_summary.attributeValue("over"));
		}
		if (cu.isNotEmpty(e_summary.attributeValue("usedtime"))) {
			s.setUsedtime(Integer.parseInt(e_summary.attributeValue("usedtime")));
		}
		if (cu.isNotEmpty(e_summary.getText())) {
			s.setContext(e_summary.getText());
		}

		return s;
	}

}
