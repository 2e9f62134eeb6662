/*
 * Collects a script's run log, saves it as a UTF-8 .logd file or as HTML, reloads saved logs,
 * shows them in a TestBrowser dialog on a new thread, and opens the recorded video with the
 * desktop's default program. All paths and records live in logUtil, while clogInfo holds the most
 * recently built or loaded log. setScriptFile clears the loaded log file name, so later saves and
 * playback build from added records. loadFromFile sets that name, so saveToFile, saveAsHtml and
 * playVideo then re-read the file instead of using records.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.browser.TestBrowser;
import com.ixvavex.taldevio.gui.entity.ConvertUtil;
import com.ixvavex.taldevio.run.Log_Info;
import com.ixvavex.xml.bean.JDomParseXml;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JFrame;

/**  
 * @Title: LogInfoImpl.java 
 * @Package com.ixvavex.taldevio.gui
 */
public class LogInfoImpl implements Log_Info {
	/**
	 * Holds the script, video and log file paths and the accumulated XML records; every method
	 * here reads or writes it.
	 */
	ConvertUtil logUtil = null;
	/**
	 * Null until a record is added or a file is loaded; most methods replace it before use.
	 */
	public CurrentLogInfo clogInfo = null;
	JFrame frame = null;

	public LogInfoImpl() {
		logUtil = new ConvertUtil();
	}

	/**
	 * 传入脚本文件
	 */
	@Override
	public void setScriptFile(String scriptFile) {
		// Drops the log built or loaded for the previous script so a new script never shows its
		// records.
		if (clogInfo != null) {
			clogInfo = null;
		}
		// With no log file name, the save and playback methods build from records rather than
		// re-reading a file loaded for an earlier script.
		logUtil.setLogdFileName(null);
		logUtil.setScriptFileSrc(scriptFile);
		// The script name and log directory are both derived from the script path by ConvertUtil.
		logUtil.setScriptName(logUtil.getRealScriptName(scriptFile));
		logUtil.setLogdSrc(logUtil.getRealLogdSrc(scriptFile));
	}

	/**
	 * 传入录像文件
	 */
	@Override
	public void setVideoFile(String videoFile) {
		logUtil.setVideoFileSrc(videoFile);
	}

	/**
	 * 添加日志记录
	 */
	@Override
	public void addLogRecord(String logRecord) {
		logUtil.setLogXmlRecord(logRecord);
		// The whole log is rebuilt with the "all" mode after every record, while the display paths
		// rebuild with "ignoreSummary".
		clogInfo = logUtil.getLogInfo("all");
	}

	/**
	 * 添加日志摘要信息
	 */
	@Override
	public void setSummary(String summary) {
		logUtil.setSummaryXml(summary);
	}

	/**
	 * 保存日志文件
	 */
	@Override
	public boolean saveToFile(String fileName) {
		// When a .logd file was loaded, it is read again so the saved copy reflects that file
		// rather than in-memory records.
		if (logUtil.getLogdFileName() != null
				&& !"".equals(logUtil.getLogdFileName())) {
			JDomParseXml jdomXml = new JDomParseXml();
			clogInfo = jdomXml.jdomLoaderLogd(logUtil
					.getLogdFileName());
		}
		// Starts true; any exception while writing or closing turns it false.
		boolean result = true;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			fos = new FileOutputStream(
					fileName);
			osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(logUtil.toSaveCurrentLogInfo(clogInfo).toString());
			osw.flush();
			result = true;
		}  catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		// Each stream is closed in its own try, so a failure closing one still lets the other be
		// closed.
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
		}
		if (osw != null) {
			try {
				osw.close();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 保存html文件
	 */
	@Override
	public boolean saveAsHtml(String fileName) {
		// Passed to the HTML writer; it ends up true when no script is set or when a log file was
		// loaded.
		boolean isByLoadFromFile = false;
		if (logUtil.getScriptFileSrc() != null) {
			clogInfo = logUtil.getLogInfo("ignoreSummary");
		}else{
			isByLoadFromFile = true;
		}
		if (logUtil.getLogdFileName() != null
				&& !"".equals(logUtil.getLogdFileName())) {
			JDomParseXml jdomXml = new JDomParseXml();
			clogInfo = jdomXml.jdomLoaderLogd(logUtil
					.getLogdFileName());
			// A loaded log file takes precedence over the records built for a script.
			isByLoadFromFile = true;
		} 
		return logUtil.toSaveAsRealHtml(clogInfo, fileName,isByLoadFromFile);
	}

	/**
	 * 从日志xml文件中加载日志信息，有录像时返回true
	 */
	@Override
	public boolean loadFromFile(String fileName) {
		// The temporary HTML in the working directory is removed before it is regenerated from the
		// loaded log.
		File file = new File(System.getProperty("user.dir")
				+ "/temporaryHtml.html");
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		boolean flag = false;
		try {
			JDomParseXml jdomXml = new JDomParseXml();
			clogInfo = jdomXml.jdomLoaderLogd(fileName);
			// Remembering the file name makes later saves and playback re-read this file.
			logUtil.setLogdFileName(fileName);
			logUtil.toSaveAsRealHtml(clogInfo, "temporaryHtml.html",true);
		} catch (Exception e) {
			flag = false;
		}
		// The result reflects only whether a non-empty video path is recorded (none after a failed
		// first read).
		if (clogInfo != null && clogInfo.getVideo() != null && !"".equals(clogInfo.getVideo())) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 显示日志对话框
	 */
	@Override
	public void showLogDlg() {
		String logPath = "";
		String videoFile ="";
		// With a script set, the log is rebuilt from records; otherwise the log left by
		// loadFromFile is shown.
		if (logUtil.getScriptFileSrc() != null) {
			clogInfo = logUtil.getLogInfo("ignoreSummary");
		}
		if (clogInfo != null) {
			if (logUtil.getLogdSrc() != null && logUtil.getScriptName() != null
					&& !"".equals(logUtil.getLogdSrc())
					&& !"".equals(logUtil.getScriptName())) {
				// For example, log directory "C:/logs/" and script name "login" give
				// "C:/logs/login.logd", which is also passed to the dialog as logPath.
				saveToFile(logUtil.getLogdSrc() + logUtil.getScriptName()
						+ ".logd");
				logPath = logUtil.getLogdSrc() + logUtil.getScriptName()
						+ ".logd";
			}
			logUtil.toSaveAsRealHtml(clogInfo, "temporaryHtml.html",true);
			videoFile = clogInfo.getVideo();
		}
		// A blank HTML page is regenerated on every call; if no log exists, logPath and videoFile
		// stay empty strings.
		File file = new File(System.getProperty("user.dir")
				+ "/blankHtml.html");
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		logUtil.toSaveAsRealHtml("blankHtml.html");
		// The dialog's logPath and videoFile are set before it runs; it runs on a new thread, so
		// this method returns at once.
		TestBrowser logDlg = TestBrowser.getInstance(this);
		logDlg.logPath = logPath;
		logDlg.videoFile = videoFile;
		Thread t = new Thread(logDlg);
		t.start();

	}
	
	/**
	 * Same flow as showLogDlg(), except the log is built by getLogInfo with the given list of
	 * flags.
	 */
	public void showLogDlg(List<Boolean> list) {
		String logPath = "";
		String videoFile ="";
		if (logUtil.getScriptFileSrc() != null) {
			clogInfo = logUtil.getLogInfo(list);
		} 
		if (clogInfo != null) {
			if (logUtil.getLogdSrc() != null && logUtil.getScriptName() != null
					&& !"".equals(logUtil.getLogdSrc())
					&& !"".equals(logUtil.getScriptName())) {
				saveToFile(logUtil.getLogdSrc() + logUtil.getScriptName()
						+ ".logd");
				logPath = logUtil.getLogdSrc() + logUtil.getScriptName()
						+ ".logd";
			}
			logUtil.toSaveAsRealHtml(clogInfo, "temporaryHtml.html",true);
			videoFile = clogInfo.getVideo();
		}
		File file = new File(System.getProperty("user.dir")
				+ "/blankHtml.html");
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		logUtil.toSaveAsRealHtml("blankHtml.html");
		TestBrowser logDlg = TestBrowser.getInstance(this);
		logDlg.logPath = logPath;
		logDlg.videoFile = videoFile;
		Thread t = new Thread(logDlg);
		t.start();

	}

	/**
	 * 播放录像，如果录像文件存在
	 */
	@Override
	public void playVideo() {
		// Builds the log the same way as saveAsHtml, so a loaded log file wins over script
		// records.
		if (logUtil.getScriptFileSrc() != null) {
			clogInfo = logUtil.getLogInfo("ignoreSummary");
		} 
		if (logUtil.getLogdFileName() != null
				&& !"".equals(logUtil.getLogdFileName())) {
			JDomParseXml jdomXml = new JDomParseXml();
			clogInfo = jdomXml.jdomLoaderLogd(logUtil
					.getLogdFileName());
		}
		// A log file that could not be read gives no log info, and no video.
		if (clogInfo == null)
			return;
		// A null video path is turned into "" because the File constructor throws on null.
		File f = new File(clogInfo.getVideo() == null ? "" : clogInfo.getVideo());
		if (clogInfo.getVideo() != null && !"".equals(clogInfo.getVideo())
				&& f.exists() && f.isFile()) {
			try {
				// Opens the video with the system's default program; an IOException is only
				// printed.
				Desktop.getDesktop().open(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
