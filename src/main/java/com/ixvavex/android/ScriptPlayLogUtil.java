/*
 * Writes the playback results of recorded scripts as GB2312-encoded HTML reports in three shapes:
 * one script, one plan of scripts, and a list of plans. Each writer opens the target file and
 * writes a fixed head with inline CSS. It then writes a table per section and closes the file
 * through try-with-resources. The plan writers first count the passed scripts and read the device
 * model and release version from the device held by the recording dialog. They end with a summary
 * of passed and failed counts. Every line table pairs a script's content list with its flag list
 * by index, and small static helpers build single cells such as the script name cut from its path.
 */
package com.ixvavex.android;

import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.MainFrame;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScriptPlayLogUtil {
	/**
	 * Each constructor sets only one of these two fields and leaves the other null; the static
	 * writers take their logs as parameters, whose names shadow these fields, and read neither.
	 */
	private PlaybackScriptPlanLog playbackScriptPlan = null;
	private PlaybackScriptLog playbackScript = null;

	public ScriptPlayLogUtil(PlaybackScriptPlanLog psp) {
		this.playbackScriptPlan = psp;
	}

	public ScriptPlayLogUtil(PlaybackScriptLog psl) {
		this.playbackScript = psl;
	}

	/**
	 * 用于保存单脚本播放日志
	 * 
	 * @param saveFileName
	 *            保存的日志文件名
	 * @param playbackScript
	 *            该播放计划对应的的一个脚本实体
	 */
	public static void toSaveAsLogHtml(String saveFileName,
			PlaybackScriptLog playbackScript) {
		// True here, so the script section below is always written; this writer has no device
		// table and no summary table.
		boolean PlayScript = true;
		// The flag list is read with the same index as the content list, so it must hold at least
		// as many entries as there are content lines, or get throws IndexOutOfBoundsException.
		List<Boolean> listFlag = playbackScript.getListFlag();
		List<String> list = playbackScript.getContentlist();
		// The writer encodes in GB2312 to match the charset declared in the meta tag, and the
		// encoder replaces characters GB2312 can't map. Try-with-resources flushes and closes the
		// file even when a write fails, and an existing file of this name is truncated.
		try (BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					saveFileName), "gb2312"))) {
			br.write("<html><pre><code>");
			br.write("<head>");
			br.write("<meta http-equiv='Content-Type' content='text/html; charset=gb2312' />");
			br.write("<style type='text/css'>body{margin: 6px; padding: 0; font-size: 13px; font-family:Georgia,Serif; background: #fff;}"
							+ "table.datagrid1{  border-collapse: collapse;  border-bottom: 1px solid #666; } "
							+ "table.datagrid1 th{  color: #333;padding: 3px;  font-family: monospace; font-size:13px;font-weight:normal; background: #9cf;  text-align: left;  border-top: 1px solid #666;border-bottom: 1px solid #666; } "
							+ "table.datagrid1 td{  padding: 3px;font-size: 13px; solid #ccc; }"
							+ " tr:hover,tr.hover{  background:  #9cf; } </style>");
			br.write("</head>");
			br.write("<body>");
			br.write("<Strong><font color='#555555'>批量报告：</font><Strong>");// 标题

			if (PlayScript) {
				// 测试脚本报告

				// 构造表头
				br.write("<table width='100%' class='datagrid1'>");

				br.write("<tr><th width='5%'>行号</th><th>脚本名称</th><th>存放位置</th><th>执行结果</th></tr>");

				// The body runs only for j equal to 0, so this table gets exactly one row,
				// numbered 1, for the script.
				for (int j = 0;; j++) {
					if (j == 1) {
						break;
					}

					br.write("<tr id='1'><td align='left' width='10%'>" + 1);
					br.write("</td><td align='left'>");
					br.write(getScriptName(playbackScript.getScriptFileName()) + "</td><td align='left'>");
					br.write(playbackScript.getScriptFileName() + "</td><td align='left'>");
					br.write((playbackScript.isPassed()?"成功":"失败") + "</td></tr>");
				}
				br.write("<tr><th width='10%'>行号</th><th>脚本内容</th><th>执行结果</th></tr>");
				for (int j = 0; j < list.size(); j++) {
					// Content rows are numbered from 1, so the first entry of the list shows as
					// row 1; each line's text goes into the cell unchanged.
					br.write("<tr id='1'><td align='left' width='10%'>" + (j+1));
					br.write("</td><td align='left'>" + list.get(j) + "</td><td align='left'>");
					// A null flag shows a warning whose tooltip says the object was not found;
					// true shows success and false shows failure.
					br.write((listFlag.get(j) == null ? "<a title='对象未找到'>Waring</a>" : listFlag.get(j) ? "成功" : "失败") + "</td></tr>");
				}
				br.write("</table>");
			}

			br.write("</body>");
			br.write("</code></pre></html>");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 用于保存任务播放日志
	 * 
	 * @param saveFileName
	 *            保存的日志文件名
	 * @param playbackScriptPlan
	 *            该播放计划对应的的一个脚本实体
	 */
	public static void toSaveAsLogsHtml(String saveFileName,
			PlaybackScriptPlanLog playbackScriptPlan) {
		boolean PlayScript = true;
		int correct = 0;
		int j;
		// Passed scripts are counted before anything is written; the summary shows correct as
		// passed and list size minus correct as failed, so 5 scripts with 3 passed give 3 and 2.
		List<PlaybackScriptLog> scriptLogs = playbackScriptPlan.getList();//脚本对象
		for (PlaybackScriptLog pScriptLog : scriptLogs) {
			if (pScriptLog.isPassed()) {//是否成功
				correct++;
			}
		}
		
		// 主界面描述
		MainFrame mf = MainFrame.getInstance();
		// Device details come from the Android handle held by the recording dialog, and the cast
		// requires it to be an AndroidAR, otherwise ClassCastException.
		DlgRecord dlgRecord = DlgRecord.getInstance(mf);
		AndroidAR androidAR = (AndroidAR) dlgRecord.getAndroid();
		// With no device selected the device cells stay empty.
		String model = androidAR.getChimpDevice() == null ? "" : androidAR.getChimpDevice().getProperty("build.model");//型号
		String version = androidAR.getChimpDevice() == null ? "" : androidAR.getChimpDevice().getProperty("build.version.release");

		// The stream truncates an existing file of this name.
		try (BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					saveFileName), "gb2312"))) {

			br.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			br.write("<html><pre><code>");
			br.write("<head>");
			br.write("<meta http-equiv='Content-Type' content='text/html; charset=gb2312' />");
			br.write("<style type='text/css'>body{margin: 6px; padding: 0; font-size: 13px; font-family:Georgia,Serif; background: #fff;}"
							+ "table.datagrid1{  border-collapse: collapse;  border-bottom: 1px solid #666; } "
							+ "table.datagrid1 th{  color: #333;padding: 3px;  font-family: monospace; font-size:13px;font-weight:normal; background: #9cf;  text-align: left;  border-top: 1px solid #666;border-bottom: 1px solid #666; } "
							+ "table.datagrid1 td{  padding: 3px;font-size: 13px; solid #ccc; }"
							+ " tr:hover,tr.hover{  background:  #9cf; } </style>");
			br.write("</head>");
			br.write("<body>");
			br.write("<Strong><font color='#555555'>批量报告:</font><Strong>");// 标题

			// 设备描述
			br.write("<table width='100%' class='datagrid1'>");

			br.write("<tr><th width='5%'>行号</th><th>设备型号:</th><th>测试版本</th><th>测试时间&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

			// Writes the single device row, and its timestamp is the moment the file is written,
			// formatted as year-month-day hours:minutes.
			for (int j1 = 0; j1 < 1; j1++) {
				br.write("<tr id='1'><td align='left' width='10%'>" + 1);
				br.write("</td><td align='left'>");
				br.write(model + "</td><td align='left'>");
				br.write(version + "</td><td align='left'>");
				br.write(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+ "</td><td align='left'>");
			}
			br.write("</table>");

			if (PlayScript) {
				// 测试脚本报告

				// 构造表头
				br.write("<table width='100%' class='datagrid1'>");
				// Each script gets its own name header, name row and content header inside the one
				// shared table, so the headers repeat once per script; s+1 numbers the scripts
				// from 1.
				for (int s = 0; s < scriptLogs.size(); s++) {
					// 构造表头
					br.write("<tr><th width='10%'>行号</th><th>脚本名称</th><th>存放位置</th><th>执行结果</th></tr>");
					br.write("<tr id='1'><td align='left' width='10%'>" + (s+1));
					br.write("</td><td align='left'>");
					br.write(getScriptName(scriptLogs.get(s).getScriptFileName()) + "</td><td align='left'>");
					br.write(scriptLogs.get(s).getScriptFileName() + "</td><td align='left'>");
					br.write((scriptLogs.get(s).isPassed()?"成功":"失败")+ "</td></tr>");

					br.write("<tr><th width='10%'>行号</th><th>脚本内容</th><th>执行结果&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

					// j walks the content lines of script s and looks up the flag with the same j,
					// so both lists of every script must line up.
					for (j = 0; j < scriptLogs.get(s).getContentlist().size(); j++) {
						br.write("<tr id='1'><td align='left' width='10%'>" + (j+1));
						br.write("</td><td align='left'>");
						br.write(scriptLogs.get(s).getContentlist().get(j)
								+ "</td><td align='left'>");
						if(scriptLogs.get(s).getListFlag().get(j) == null){
							br.write("<a title='对象未找到'>Waring</a>" + "</td><td align='left'>");
						}else{
							br.write((scriptLogs.get(s).getListFlag().get(j)?"成功":"失败") + "</td><td align='left'>");
						}
					}
					
				}

				br.write("</table>");
			}
			br.write("<Strong><font color='#555555'>报告总结：</font><Strong>");// 标题

			// 总结信息
			br.write("<table width='100%' class='datagrid1'>");

			br.write("<tr><th width='5%'>行号</th><th>成功脚本数</th><th>失败脚本数&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

			// Runs once, writing the single summary row.
			for (int c = 0; c < 1; c++) {
				br.write("<tr id='1'><td align='left' width='10%'>" + 1);
				br.write("</td><td align='left'>");
				br.write(correct + "</td><td align='left'>");
				br.write((scriptLogs.size()-correct) + "</td></tr>");
			}
			br.write("</table>");

			br.write("</body>");
			br.write("</code></pre></html>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**用于保存多任务日志
	 * 
	 * @param saveFileName
	 * @param scriptPlanLogs
	 */
	public static void toSaveLogAsHtml(
			String saveFileName,List<PlaybackScriptPlanLog> scriptPlanLogs) {
		int correct = 0;
		int totalSize = 0;
		int j;
		List<PlaybackScriptLog> scriptLogs;
		// Counts across all plans, so two plans of 2 and 3 scripts with 4 passed give totalSize 5,
		// and the summary shows 4 passed and 1 failed.
		for (PlaybackScriptPlanLog scriptPlanLog : scriptPlanLogs) {
			scriptLogs = scriptPlanLog.getList();//脚本对象
			for (PlaybackScriptLog pScriptLog : scriptLogs) {
				totalSize++;
				if (pScriptLog.isPassed()) {//是否成功
					correct++;
				}
			}
		}
		
		// 主界面描述
		MainFrame mf = MainFrame.getInstance();
		DlgRecord dlgRecord = DlgRecord.getInstance(mf);
		// Same device lookup as the single-plan writer, so the dialog's handle must again be an
		// AndroidAR.
		AndroidAR androidAR = (AndroidAR) dlgRecord.getAndroid();
		// With no device selected the device cells stay empty.
		String model = androidAR.getChimpDevice() == null ? "" : androidAR.getChimpDevice().getProperty("build.model");//型号
		String version = androidAR.getChimpDevice() == null ? "" : androidAR.getChimpDevice().getProperty("build.version.release");

		// Same GB2312 writer as the other report methods, and it also truncates an existing file
		// of this name.
		try (BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					saveFileName), "gb2312"))) {

			br.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			br.write("<html><pre><code>");
			br.write("<head>");
			br.write("<meta http-equiv='Content-Type' content='text/html; charset=gb2312' />");
			br.write("<style type='text/css'>body{margin: 6px; padding: 0; font-size: 13px; font-family:Georgia,Serif; background: #fff;}"
							+ "table.datagrid1{  border-collapse: collapse;  border-bottom: 1px solid #666; } "
							+ "table.datagrid1 th{  color: #333;padding: 3px;  font-family: monospace; font-size:13px;font-weight:normal; background: #9cf;  text-align: left;  border-top: 1px solid #666;border-bottom: 1px solid #666; } "
							+ "table.datagrid1 td{  padding: 3px;font-size: 13px; solid #ccc; }"
							+ " tr:hover,tr.hover{  background:  #9cf; } </style>");
			br.write("</head>");
			br.write("<body>");
			br.write("<Strong><font color='#555555'>批量报告:</font><Strong>");// 标题

			// 设备描述
			br.write("<table width='100%' class='datagrid1'>");

			br.write("<tr><th width='5%'>行号</th><th>设备型号:</th><th>测试版本</th><th>测试时间&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

			for (int j1 = 0; j1 < 1; j1++) {
				br.write("<tr id='1'><td align='left' width='10%'>" + 1);
				br.write("</td><td align='left'>");
				br.write(model + "</td><td align='left'>");
				br.write(version + "</td><td align='left'>");
				br.write(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+ "</td><td align='left'>");
			}
			br.write("</table>");

			//外层循环循环任务
			for(PlaybackScriptPlanLog scriptPlanLog : scriptPlanLogs){
				scriptLogs = scriptPlanLog.getList();//获取一个任务
				// 构造表头
				br.write("<table width='100%' class='datagrid1'>");
				for (int s = 0; s < scriptLogs.size(); s++) {
					
					br.write("<tr><th width='10%'>行号</th><th>脚本名称</th><th>存放位置</th><th>执行结果</th></tr>");
					br.write("<tr id='1'><td align='left' width='10%'>" + (s+1));
					br.write("</td><td align='left'>");
					
					br.write(getScriptName(scriptLogs.get(s).getScriptFileName()) + "</td><td align='left'>");
					br.write(scriptLogs.get(s).getScriptFileName() + "</td><td align='left'>");
					br.write((scriptLogs.get(s).isPassed()?"成功":"失败")+ "</td></tr>");

					br.write("<tr><th width='10%'>行号</th><th>脚本内容</th><th>执行结果&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

					// Line rows of each script use the same null, true and false rendering as the
					// single-plan report.
					for (j = 0; j < scriptLogs.get(s).getContentlist().size(); j++) {
						br.write("<tr id='1'><td align='left' width='10%'>" + (j+1));
						br.write("</td><td align='left'>");
						br.write(scriptLogs.get(s).getContentlist().get(j)
								+ "</td><td align='left'>");
						if(scriptLogs.get(s).getListFlag().get(j) == null){
							br.write("<a title='对象未找到'>Waring</a>" + "</td><td align='left'>");
						}else{
							br.write((scriptLogs.get(s).getListFlag().get(j)?"成功":"失败") + "</td><td align='left'>");
						}

					}
					
				}
				br.write("</table>");
			}
			br.write("<Strong><font color='#555555'>报告总结：</font><Strong>");// 标题

			// 总结信息
			br.write("<table width='100%' class='datagrid1'>");

			br.write("<tr><th width='5%'>行号</th><th>成功脚本数</th><th>失败脚本数&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th></tr>");

			for (int c = 0; c < 1; c++) {
				br.write("<tr id='1'><td align='left' width='10%'>" + 1);
				br.write("</td><td align='left'>");
				br.write(correct + "</td><td align='left'>");
				// Failed scripts are the total across all plans minus the passed ones, not the
				// size of the last plan's list.
				br.write((totalSize-correct) + "</td></tr>");
			}
			br.write("</table>");

			br.write("</body>");
			br.write("</code></pre></html>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null or empty input as given, without any replacement.
	 */
	public static String getHtmlString(String str) {
		String strc = "";
		if (str == null || str.equals(""))
			return str;

		// replaceAll takes a regex, but a space and a tab have no special meaning there. For
		// example, "a\tb" becomes "a&nbsp;&nbsp;&nbsp;&nbsp;b".
		strc = str.replaceAll(" ", "&nbsp;");
		strc = strc.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		return strc;
	}

	/**
	 * Unboxes flag, so a null Boolean throws NullPointerException; true gives green Successed text
	 * and false gives red Failed.
	 */
	public static String fontColor(Boolean flag) {
		if (flag)
			return "<font color='green'>Successed</font>";
		return "<font color='red'>Failed</font>";
	}

	/**
	 * Works like fontColor but shows the Chinese words for success and failure; a null flag also
	 * throws NullPointerException on unboxing.
	 */
	public static String isSuccess(Boolean flag) {
		if (flag)
			return "<font color='green'>成功</font>";
		return "<font color='red'>失败</font>";
	}

	/**
	 * Keeps the text after the last File.separator. With no separator, lastIndexOf returns -1 and
	 * the +1 makes it 0, so the whole name comes back. With separator '/', 'plans/login.txt' gives
	 * 'login.txt'. A null name throws NullPointerException.
	 */
	public static String getScriptName(String fileName) {
		return fileName.substring(fileName.lastIndexOf(File.separator)+1);
	}
	
	/**
	 * Prints the current time in the same pattern the reports use for their timestamp column.
	 */
	public static void main(String[] args) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		
	}
	
}
