/*
 * ConvertUtil gathers the parts of one script run: the script file, log XML, video path and
 * summary XML. It then turns them into an HTML report or an XML log. Callers set the inputs
 * through the setters and call one of the getLogInfo overloads, which fills the single
 * CurrentLogInfo held in cli. They then pass that object to returnHtmlStr, toSaveAsRealHtml or
 * toSaveCurrentLogInfo. Script lines always come from getScriptContent with blank lines dropped,
 * so list index i matches line number i + 1 in records, table row ids and the tagscheck
 * highlighting. The path helpers split a file path into its directory and its base name.
 */
package com.ixvavex.taldevio.gui.entity;

import com.ixvavex.taldevio.gui.CurrentLogInfo;
import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.taldevio.gui.Summary;
import com.ixvavex.util.StringManager;
import com.ixvavex.xml.bean.DuXMLDoc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ConvertUtil {
	/**
	 * Created once in the constructor, then filled and returned by both getLogInfo overloads, so
	 * all callers share one object; anything a call does not set keeps the value from an earlier
	 * call.
	 */
	CurrentLogInfo cli = null;
	ConvertUtil logUtil = null;
	DuXMLDoc parsXml = null;
	/**
	 * Set by returnHtmlStr to the logs it renders.
	 */
	ArrayList<Record> res = null;
	/**
	 * Inputs read by getLogInfo: script lines load only when both the script file and script name
	 * are non-null, a null video becomes "" and a null summary XML leaves the summary null.
	 */
	private String videoFileSrc;
	private String scriptFileSrc;
	private String scriptName;
	private String logXmlRecord;
	private String summaryXml;
	private String logdSrc;//log文件所在目录
	private String logdFileName;//log文件名

	public ConvertUtil() {
		cli = new CurrentLogInfo();
		parsXml = new DuXMLDoc();
	}

	public String getSummaryXml() {
		return summaryXml;
	}

	public void setSummaryXml(String summaryXml) {
		this.summaryXml = summaryXml;
	}

	public String getLogXmlRecord() {
		return logXmlRecord;
	}

	public void setLogXmlRecord(String logXmlRecord) {
		this.logXmlRecord = logXmlRecord;
	}

	public String getVideoFileSrc() {
		return videoFileSrc;
	}

	public void setVideoFileSrc(String videoFileSrc) {
		this.videoFileSrc = videoFileSrc;
	}

	public String getScriptFileSrc() {
		return scriptFileSrc;
	}

	public void setScriptFileSrc(String scriptFileSrc) {
		this.scriptFileSrc = scriptFileSrc;
	}
	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
    /**
     * Returns the file's base name without extension, e.g. "/home/u/a.bsh" is cut to "/home/u/a",
     * last1 is 7, last2 is -1, so the result is "a".
     */
    public String getRealScriptName(String sFileSrc){
    	
    	// Everything from the last "." on is cut first, so the path must contain a "."; otherwise
    	// substring(0, -1) throws StringIndexOutOfBoundsException.
    	sFileSrc =sFileSrc.substring(0,sFileSrc.lastIndexOf("."));
    	int last1=sFileSrc.lastIndexOf("/");
        int last2=sFileSrc.lastIndexOf("\\");
        // With both kinds of separator present the later one wins, e.g. "C:/dir\x" gives last1 2
        // and last2 6, so the name after the backslash, "x", is kept.
        if((last1>0)&&(last2>0))
        {
        	if((last1-last2)>0)
        	{
        		sFileSrc=sFileSrc.substring(sFileSrc.lastIndexOf("/")+1,sFileSrc.length());
        	}
        	else{
        		sFileSrc=sFileSrc.substring(sFileSrc.lastIndexOf("\\")+1,sFileSrc.length());
        	}
        }else
        {
        	// The tests are > 0, so a separator at index 0 is not cut: "/a.bsh" gives last1 0 and
        	// is returned as "/a".
        	if(last1>0)
        	{
        		sFileSrc=sFileSrc.substring(sFileSrc.lastIndexOf("/")+1,sFileSrc.length());
        	}
        	if(last2>0)
        	{
        		sFileSrc=sFileSrc.substring(sFileSrc.lastIndexOf("\\")+1,sFileSrc.length());
        	}
        }
    	return sFileSrc;
    }
	/**
	 * Reads the script file line by line; on any IOException, a missing file included, the stack
	 * trace is printed and the lines read so far are returned, possibly an empty list.
	 */
	public ArrayList<String> getScriptContent(String sFileSrc) {
		ArrayList<String> lines = new ArrayList<String>();
	    InputStreamReader isr = null;
	    BufferedReader br = null;
	    FileInputStream fis = null;
		try {
			fis = new FileInputStream(sFileSrc);
			// The script is decoded as UTF-8, the charset the report is written in.
			isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
			br = new BufferedReader(isr);
			String data = null;
	        int num=0;

	        while((data =br.readLine()) != null)
	        {
	        	// Blank lines (whitespace only too) are dropped, as playback drops them, so the
	        	// playback results index these lines. Since num always equals the list size,
	        	// add(num, data) appends.
	        	if(!"".equals(data.trim()))
	        	{
	        		lines.add(num, data);
	        		num++;
	        	}     	
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(isr != null){
					isr.close();
				}
				if(br != null){
					br.close();
				}
				if(fis != null){
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return lines;
	}

	/**
	 * Fills cli from the XML record log: logs are parsed and replaced only when flag is "all" and
	 * log XML is set; otherwise cli keeps whatever logs it held before.
	 */
	public CurrentLogInfo getLogInfo(String flag) {
		HashMap<String, ArrayList<String>> scriptMap = null;
		ArrayList<Record> logs = null;
		
		if(getScriptFileSrc() != null && getScriptName() != null){
			scriptMap = new HashMap<String, ArrayList<String>>();
			// The script map holds one entry keyed by script name; getMapKey and getMapValue read
			// it back in the report methods.
			ArrayList<String> perScriptContent = new ArrayList<String>();
			ArrayList<String> scontent= getScriptContent(getScriptFileSrc());
			for (int i = 0; i < scontent.size(); i++) {
				perScriptContent.add(scontent.get(i).toString());
			}
			scriptMap.put(getScriptName(), perScriptContent);
			cli.setScriptmaps(scriptMap);
		}else{
			cli.setScriptmaps(null);
		}
		if (getLogXmlRecord() != null && "all".equals(flag)) {
			logs = parseXmlRecord(getLogXmlRecord());
			cli.setLogs(logs);
		}
		
		if(getVideoFileSrc() != null){
			cli.setVideo(getVideoFileSrc());
		}else{
			cli.setVideo("");
		}
		
		if(getSummaryXml() != null){
			String str= getSummaryXml();
			Summary summary = parseXmlSummary(str);
			cli.setSummary(summary);
		}else{
			cli.setSummary(null);
		}
		return cli;
	}
	/**
	 * Builds one Record per non-blank script line from the playback results, where list.get(i) is
	 * the result of line i. The list must be at least as long as that line count, extra entries
	 * are ignored. A null entry gives "Waring", true gives "Successed" and false gives "Failed",
	 * the exact strings toSaveAsRealHtml colours.
	 */
	public CurrentLogInfo getLogInfo(List<Boolean> list) {
		HashMap<String, ArrayList<String>> scriptMap = null;
		ArrayList<Record> logs = new ArrayList<Record>();
		Record record = null;
		ArrayList<String> perScriptContent = new ArrayList<String>();
		
		if(getScriptFileSrc() != null && getScriptName() != null){
			scriptMap = new HashMap<String, ArrayList<String>>();
			ArrayList<String> scontent= getScriptContent(getScriptFileSrc());
			for (int i = 0; i < scontent.size(); i++) {
				perScriptContent.add(scontent.get(i).toString());
			}
			scriptMap.put(getScriptName(), perScriptContent);
			cli.setScriptmaps(scriptMap);
		}else{
			cli.setScriptmaps(null);
	
		}
		
		//记录  line 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Without a configured script, perScriptContent stays empty, so an empty log list is set;
		// with a null list cli keeps its earlier logs.
		if(list !=null){
			for (int i = 0; i < perScriptContent.size(); i++) {
				record = new Record();
				String str = perScriptContent.get(i);
				record.setDetail(str);
				// Object is the text between the first "." and the first "(", e.g. "win.click(ok)"
				// gives "click". A line without "(" (or with "(" first) has no object.
				int start = str.indexOf(".");
				int end = str.indexOf("(");
				record.setObj(end > start ? str.substring(start+1, end) : "");
				if(list.get(i) == null){
					record.setResult("Waring");
				}else if(list.get(i)){
					record.setResult("Successed");
				}else{
					record.setResult("Failed");
				}
				// Numbered from 1 like the script table's rows, which tagscheck finds by this number.
				record.setLineNo(i + 1);
				// Each record is stamped with the moment it is built in this loop, not the moment
				// the line ran, so all records carry nearly the same time.
				Date currentDate = new Date();
				record.setTime(sdf.format(currentDate));
				logs.add(record);
			}
			cli.setLogs(logs);
		}
		
		
		
		if(getVideoFileSrc() != null){
			cli.setVideo(getVideoFileSrc());
		}else{
			cli.setVideo("");
		}
		
		if(getSummaryXml() != null){
			String str= getSummaryXml();
			Summary summary = parseXmlSummary(str);
			// The verdict is the device playback's, as a batch report gives it: a failed line fails
			// the run (the BeanShell pass cannot run the recorded lines).
			if (list != null)
				summary.setContext(StringManager.getSringById(list.contains(false) ? "TestScript.run failed"
						: "TestScript.run succeeded"));
			cli.setSummary(summary);
		}else{
			cli.setSummary(null);
		}
		return cli;
	}

	/**
	 * Both parse helpers hand the string to the DuXMLDoc made in the constructor.
	 */
	public ArrayList<Record> parseXmlRecord(String recordXml) {
		return parsXml.RecordxmlElements(recordXml);
	}

	public Summary parseXmlSummary(String summaryXml) {
		return parsXml.SummaryxmlElements(summaryXml);
	}

	/**
	 * "".equals(str) is null-safe, so null returns false without throwing; a string of spaces
	 * returns true.
	 */
	public boolean isNotEmpty(String str) {
		boolean flag = false;
		if (!"".equals(str) && str != null) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Every key is visited and the last one wins; for the single-entry maps getLogInfo builds,
	 * this is the script name, and an empty map gives "".
	 */
	public String getMapKey(HashMap<String, ArrayList<String>> map) {
		String myKey = "";
		for (String key : map.keySet()) { // 遍历map的key
			myKey = key.toString();
		}
		return myKey;
	}

	/**
	 * Like getMapKey, returns the last visited entry's lines, or null for an empty map; a null map
	 * throws NullPointerException.
	 */
	public ArrayList<String> getMapValue(HashMap<String, ArrayList<String>> map) {
		ArrayList<String> scripts = null;
		for (String key : map.keySet()) { // 遍历map的key
			scripts = map.get(key);
		}
		return scripts;
	}

	/**
	 * Builds the report as an HTML string. It needs non-null script lines, logs and summary, and a
	 * script map for the summary title. Script lines are inserted as they are, without
	 * getHtmlString.
	 */
	public String returnHtmlStr(CurrentLogInfo clInfo, boolean isByLoadFromFile) {
		StringBuffer sb = new StringBuffer();
		Summary sm = clInfo.getSummary();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("</head>");
		sb.append("<body>");
        sb.append("<Strong>脚本详细：<Strong>");
        sb.append("<table width='90%'><tr><td colspan='2'><hr/></td></tr><tr><th width='10%'>行号</th><th>脚本内容</th></tr>");
        ArrayList<String> obj = null;
        // Loaded from a saved log, the script comes from the map; otherwise it is re-read from the
        // script file set on this object.
        if(isByLoadFromFile){
        	obj = getMapValue(clInfo.getScriptmaps());
        }else{
        	obj = getScriptContent(getScriptFileSrc());
        }
		if(obj.size()>0){
			for (int i = 0; i < obj.size(); i++) {
				// Row ids run from 1, the same numbers the records carry as lineNo.
				sb.append("<tr id='" + (i + 1) + "' name='tips'>");
				sb.append("<td align='center' width='5%'>" + (i + 1));
				sb.append("</td>" + "<td align='center'>");

				sb.append(obj.get(i).toString() + "</td></tr>");
			}
		}
		sb.append("</table>");
		
		sb.append("<Strong>记录详细：<Strong>");
		sb.append("<table width='90%'><tr><td colspan='6'><hr/></td></tr><tr><th>行号</th><th>操作</th><th>详细</th><th>结果</th><th>时戳</th><th>备注</th></tr>");

		// Logs must be non-null here, unlike toSaveCurrentLogInfo, which tolerates null logs.
		res = clInfo.getLogs();
		for (int i = 0; i < res.size(); i++) {
		    Record rd = res.get(i);
			sb.append("<tr><td align='center'>" + rd.getLineNo() + "</td>");
			sb.append("<td align='center'>" + rd.getObj() + "</td>");
			sb.append("<td align='center'>" + rd.getDetail() + "</td>");
			sb.append("<td align='center'>" + rd.getResult() + "</td>");
			sb.append("<td align='center'>" + rd.getTime() + "</td>");
			sb.append("<td align='center'>" + rd.getRemark() + "</td></tr>");
		}
		
		
		sb.append("<tr><td colspan='6'><hr/></td></tr><tr></table>");
		sb.append("<table width='90%'>"+"<tr><td colspan='2'><Strong>"+ getMapKey(clInfo.getScriptmaps())+"</Strong>"+"&nbsp;&nbsp; Results Summary</td></tr>");
		sb.append("<tr><td colspan='2'><hr/></td></tr>");
		sb.append("<tr><td width='10%'>Action:</td><td align='left'>"+ getMapKey(clInfo.getScriptmaps())+"</td></tr>");
		sb.append("<tr><td width='10%'>Run Started: </td><td align='left'>") .append(sm.getStart()).append("</td></tr>"); 
		sb.append("<tr><td width='10%'>Run ended：</td><td align='left'>").append(sm.getOver()).append("</td></tr>");
		sb.append("<tr><td width='10%'>Usedtime：</td><td align='left'>").append(sm.getUsedtime()).append("</td></tr>");
		sb.append("<tr><td width='10%'>Result：</td><td align='left'>"+sm.getContext()+"</td></tr>");
		sb.append("</table>");
	
	
		sb.append("</body></html>");
		return sb.toString();
	}
	/**
	 * Serialises cli as an XML log with the script lines, one Record element per log entry, the
	 * video and the summary. The script map and summary must be non-null; null logs give an empty
	 * Logs element.
	 */
	public StringBuffer toSaveCurrentLogInfo(CurrentLogInfo clogInfo) {
		Summary sy = clogInfo.getSummary();
		StringBuffer sb = null;
		sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<LogDescription>");
		// The script name goes into a single-quoted attribute as it is.
		sb.append("<Script name='" + getMapKey(clogInfo.getScriptmaps()).toString()+"'>");
		ArrayList<String> arryContent = getMapValue(clogInfo.getScriptmaps());
		for (int i = 0; i < arryContent.size(); i++) {
			String lineContent=arryContent.get(i);
			if(lineContent.indexOf(">") != -1){
				lineContent = lineContent.replace(">", "&gt;");
			}
			if(lineContent.indexOf("<") != -1){
				lineContent = lineContent.replace("<", "&lt;");
			}
				// Angle brackets are turned into entities even inside CDATA, so a line containing
				// "]]>" becomes "]]&gt;" and cannot end the section early. An XML parser leaves
				// those entities as literal text within CDATA.
				sb.append("<perLine><![CDATA[" + lineContent + "]]></perLine>");
		}
		sb.append("</Script>");
		sb.append("<Logs>");
		// Record fields pass through toXmlText, so a null field is written as an empty element.
		if(clogInfo.getLogs() != null){

		ArrayList<Record> res = clogInfo.getLogs();
		for (int i = 0; i < res.size(); i++) {
			Record r = res.get(i);
			sb.append("<Record><LineNo>" + r.getLineNo() + "</LineNo>");
			sb.append("<Object>" + toXmlText(r.getObj()) + "</Object>");
			sb.append("<Detail>" + toXmlText(r.getDetail()) + "</Detail>");
			sb.append("<Result>" + toXmlText(r.getResult()) + "</Result>");
			sb.append("<Time>" + toXmlText(r.getTime()) + "</Time>");
			sb.append("<Remark>" + toXmlText(r.getRemark()) + "</Remark></Record>");
		}
	 }
		sb.append("</Logs>");

		sb.append("<Video>" + clogInfo.getVideo() + "</Video>");
		sb.append("<Summary start='" + sy.getStart() + "' over='"
				+ sy.getOver() + "' usedtime='" + sy.getUsedtime() + "' >"
				+ sy.getContext() + "</Summary>");
		sb.append("</LogDescription>");
	    
		return sb;
	}
	
	/** Text for an XML element: &amp;, &lt; and &gt; escaped, null as empty. */
	public static String toXmlText(String str) {
		// "&" is replaced first so the "&" in the later "&lt;" and "&gt;" is not escaped again,
		// e.g. "a<b&c" becomes "a&lt;b&amp;c".
		return str == null ? "" : str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String getHtmlString(String str){
		String strc = "";
		// null and "" are returned unchanged. Otherwise "\ta b" becomes four &nbsp; followed by
		// "a&nbsp;b", which keeps the indentation in HTML.
		if (str == null || str.equals("")) {
			return str;
		} else {

			// replaceAll takes a regex, but " " and "\t" match literally, and "&nbsp;" contains no
			// "$" or "\\", so it is inserted as it stands.
			strc = str.replaceAll(" ", "&nbsp;");
			strc = strc.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		return strc;
	}
	/**
	 * Returns false when the page could not be written whole. Written and declared as UTF-8.
	 */
	public Boolean toSaveAsRealHtml(CurrentLogInfo clogInfo, String fileName, boolean isByLoadFromFile){
		// Starts true and is cleared by either catch or by a failing close in finally.
		boolean flag=true;
		BufferedWriter br = null;
		// Computed before the try, so a null script map throws NullPointerException out of the
		// method instead of returning false.
		String cScriptName = getMapKey(clogInfo.getScriptmaps());
		try {
			br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8));
				br.write("<html><pre><code>");
				// The inline tagscheck script runs on a record row click: it highlights the
				// clicked row, clears the other rows of the same tag, and highlights the element
				// whose id equals the clicked row's first cell, i.e. the script row with that line
				// number.
				br.write("<head>" +
						"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"+
						"<style type='text/css'>body{margin: 6px; padding: 0; font-size: 13px; font-family:Georgia,Serif; background: #fff;}"+
						"table.datagrid1{  border-collapse: collapse;  border-bottom: 1px solid #666; }"+
						" table.datagrid1 th{  color: #333;padding: 3px;  font-family: monospace; font-size:13px;font-weight:normal; background: #9cf;  text-align: left;  border-top: 1px solid #666;border-bottom: 1px solid #666; }"+
						" table.datagrid1 td{  padding: 3px;font-size: 13px; solid #ccc; }"+
						" tr:hover,tr.hover{  background:  #9cf; } </style>"+
						"<script language='javascript' type='text/javascript'>function tagscheck(a){"+
										"var lng=document.all.tags(a.tagName).length;for(i=0;i<lng;i++){"+
										"var temp=document.all.tags(a.tagName)[i];if(a==temp){"+
										"temp.style.background='#9d9d9d';var c=temp.cells[0].innerHTML;c=c+'';"+
										"document.getElementById(c).style.background='#9d9d9d';}else{temp.style.background='';"+
										"}}}</script>"+	
					    "</head><body>"+
				        "<Strong><font color='#555555'>"+ StringManager.getSringById("script.script_detailed")+"</font><Strong>");
				br.write("<table width='100%' class='datagrid1'>");
				br.write("<tr><th width='5%'>"+StringManager.getSringById("script.line_number")+"</th><th>"+StringManager.getSringById("script.script_content")+"</th></tr>");
				ArrayList<String> obj = null;
				// Same source choice as returnHtmlStr; a null list from the map just skips the
				// script rows.
				if (isByLoadFromFile) {
					obj = getMapValue(clogInfo.getScriptmaps());
				} else {
					obj = getScriptContent(getScriptFileSrc());
				}
				if (obj != null && obj.size() > 0) {
					for (int i = 0; i < obj.size(); i++) {
						// Script rows get id i + 1, the target tagscheck looks up from a record's
						// line number cell.
						br.write("<tr id='" + (i + 1)
								+ "'><td align='center' width='10%'>");
						br.write((i + 1) + "</td>" + "<td align='left'>");
						br.write(getHtmlString(obj.get(i).toString())	+ "</td></tr>");
					}
				}
				
				
				br.write("<tr></table><br><br>");
				br.write("<Strong><font color='#555555'>"+StringManager.getSringById("script.record_detailed")+"</font><Strong>" +
						"<table width='100%' class='datagrid1'>");
				br.write("<tr><th width='10%'>"+StringManager.getSringById("script.line_number")+"</th><th>"+StringManager.getSringById("script.object")+"</th><th>"+StringManager.getSringById("script.detailed")+"</th><th>"+StringManager.getSringById("script.the_results")+"</th>");
				br.write("<th>"+StringManager.getSringById("script.time")+"</th><th>"+StringManager.getSringById("script.remarks")+"</th></tr>");
				if(clogInfo.getLogs() != null){
					ArrayList<Record> logs=clogInfo.getLogs();
				if(logs.size()>0){
				   for (int i = 0; i < logs.size(); i++) {
					   Record rec=logs.get(i);
					   br.write("<tr onclick='tagscheck(this);'><td width='5%' align='center'>");
					   // Object, detail, time and remark are written as they are; only script
					   // lines pass through getHtmlString.
					   br.write(rec.getLineNo() + "</td><td>"+ rec.getObj() + "</td><td>" );
					   br.write(rec.getDetail() +"</td><td>");
					   // Colours by the result strings getLogInfo(List) sets: green for success,
					   // red for failure, orange with a tooltip for a warning, plain for anything
					   // else.
					   if("Successed".equals(rec.getResult())){
						   br.write("<font color='green'>"+rec.getResult()+"</font>");
					   }else if("Failed".equals(rec.getResult())){
						   br.write("<font color='red'>"+rec.getResult()+"</font>");
					   }else if("Waring".equals(rec.getResult())){
						   br.write("<a title='对象未找到'><font color='orange'>"+rec.getResult()+"</font></a>");
					   }else{
						   br.write(rec.getResult());
					   }
					   br.write("</td><td>"+ rec.getTime()+"</td><td>" + rec.getRemark() +"</td></tr>");
				  }
				 }
				}
				br.write("<tr></table><br><br><Strong><font color='#555555'>"+StringManager.getSringById("script.results_conclusion")+"</font></Strong>" +
						"<table width='100%' class='datagrid1'><tr>");
			    br.write("<tr><th width='20%'> "+StringManager.getSringById("script.name")+"</th><th align='left'>"+StringManager.getSringById("script.value")+"</th></tr>");
			    // The ".bsh" extension is appended to the map key, which getRealScriptName stored
			    // without an extension.
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.the_script_name")+" </td><td align='left'>"+cScriptName+".bsh</td></tr>");
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.the_script_video")+" </td><td align='left'>"+clogInfo.getVideo()+"</td></tr>");
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.start_execution_time")+" </td><td align='left'>"+clogInfo.getSummary().getStart()+"</td></tr>");
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.execution_end_time")+"</td><td align='left'>"+clogInfo.getSummary().getOver()+"</td></tr>");
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.time_stamp")+"</td><td align='left'>"+clogInfo.getSummary().getUsedtime()+"</td></tr>");
			    br.write("<tr><td width='10%'>"+StringManager.getSringById("script.script_execution_results")+"</td><td align='left'>");
				// The summary text is compared with the current StringManager strings, the same
				// ones getLogInfo(List) writes, so the verdict is coloured only when the texts
				// match.
				if(StringManager.getSringById("TestScript.run succeeded").equals(clogInfo.getSummary().getContext())){
					br.write("<font color='green'>"+clogInfo.getSummary().getContext()+"</font>");
				}else if(StringManager.getSringById("TestScript.run failed").equals(clogInfo.getSummary().getContext())){
					br.write("<font color='red'>"+clogInfo.getSummary().getContext()+"</font>");
				}else{
					br.write(clogInfo.getSummary().getContext());
				}
			    br.write("</td></tr></table></body></code></pre></html>");
				// Closing inside the try makes a failed flush reach the IOException catch and
				// return false.
				br.close();
	
		} catch (IOException e) {
			flag=false;
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure (e.g. no summary) also fails the save
			flag=false;
			e.printStackTrace();
		} finally {
			// A write that failed part way still closes the file.
			try {
				if (br != null) br.close();
			} catch (IOException e) {
				flag=false;
			}
		}
		return flag;
		
	}
	
	/**
	 * Returns the directory part with its trailing separator, e.g. "C:\logs\run.xml" is cut to
	 * "C:\logs\run", last2 is 7, so the result is "C:\logs\". With no separator past index 0 it
	 * returns the path minus its extension, e.g. "run.xml" gives "run".
	 */
	public String getRealLogdSrc(String sFileSrc){
		sFileSrc =sFileSrc.substring(0,sFileSrc.lastIndexOf("."));
		int last1=sFileSrc.lastIndexOf("/");
        int last2=sFileSrc.lastIndexOf("\\");
        if((last1>0)&&(last2>0))
        {
        	if((last1-last2)>0)
        	{
        		sFileSrc=sFileSrc.substring(0,sFileSrc.lastIndexOf("/")+1);
        	}
        	else{
        		sFileSrc=sFileSrc.substring(0,sFileSrc.lastIndexOf("\\")+1);
        	}
        }else
        {
        	if(last1>0)
        	{
        		sFileSrc=sFileSrc.substring(0,sFileSrc.lastIndexOf("/")+1);
        	}
        	if(last2>0)
        	{
        		sFileSrc=sFileSrc.substring(0,sFileSrc.lastIndexOf("\\")+1);
        	}
        }
    	return sFileSrc;
	}
	/**
	 * Overwrites fileName with an HTML skeleton whose body is empty; an IOException is only
	 * printed and the caller is not told.
	 */
	public void toSaveAsRealHtml(String fileName) {
		BufferedWriter br = null;
		try {
			br = new BufferedWriter(new FileWriter(new File(fileName)));
			br.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			br.write("<html><pre><code>");
			br.write("<head>"+ "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />");
			br.write("</head><body>");
			br.write("</body></code></pre></html>");
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getLogdFileName() {
		return logdFileName;
	}

	public void setLogdFileName(String logdFileName) {
		this.logdFileName = logdFileName;
	}

	public String getLogdSrc() {
		return logdSrc;
	}

	public void setLogdSrc(String logdSrc) {
		this.logdSrc = logdSrc;
	}

}
