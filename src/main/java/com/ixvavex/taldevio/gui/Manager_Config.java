/*
 * Holds the application's settings in one static Properties map, plus typed fields that mirror the
 * run options. The static initializer sets defaults and file paths from user.dir, then calls
 * readFromFile to override them from Config.cfg. getString and putString read and write the raw
 * map. Each typed setter updates both its field and the map, so a later writeToFile, which builds
 * the XML only from the map, saves the change. Nothing is saved unless writeToFile is called.
 * WorkspacePath and Language get no default, so getString returns null for them until the file or
 * putString supplies a value.
 */
package com.ixvavex.taldevio.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * @Description: 存放程序配置信息
 */
public class Manager_Config {

	/**
	 * The single store that writeToFile saves and readFromFile fills; the typed fields below must
	 * be kept in step with it.
	 */
	private static Properties property = new Properties();
	public static Thread runningAR = null;
	public static String cmd_Project = null;
	public static String[] cmd_ScriptArray = null;
	/**
	 * Mirrors the FontSize property when the file is read; putString("FontSize", ...) does not
	 * update it.
	 */
	public static int fontSize = 12;
	private static boolean WriteLog; // 是否记录log
	private static boolean ErrorStop; // 遇到错误停止
	private static boolean CaptureScreen; // 捕捉屏幕
	private static int RunSpeed; // 回放速度
	private static int CmdTimeout; // 基本指令回放默认最大时间
	private static boolean RunVR; // VR执行时选项
	
	
	static {
		// With user.dir "/home/u/app" on a '/' system this gives "/home/u/app/resource/", and
		// ConfigFile below becomes "/home/u/app/Config.cfg".
		property.setProperty(
				"ResourcePath",
				System.getProperty("user.dir")
						+ File.separator
						+ "resource"
						+ File.separator);
		property.setProperty(
				"ConfigFile",
				System.getProperty("user.dir")
						+ File.separator
						+ "Config.cfg");
		// Set at exit; empty means unset, so settings saved before the first exit can be written.
		property.setProperty("Location", "");
		property.setProperty("SplitPane", "");
		property.setProperty("FontSize", "12");
		property.setProperty("ShowRecordOption", "false");
		fontSize = 12;
		property.setProperty("KeepAccountPassword", "false");
		property.setProperty("SelectCustomerType", "true");
		
		// Account and Password default to empty strings and are written to the file like any other
		// key.
		property.setProperty("CustomerType", "0");
		property.setProperty("Account", "");
		property.setProperty("Password", "");
		
		// Each run option is set in its field and in the map to the same value, so isX() and
		// getString() agree before any file is read.
		WriteLog = false;
		property.setProperty("WriteLog", "false");
		ErrorStop  = true;
		property.setProperty("ErrorStop", "true");
		CaptureScreen = false;
		property.setProperty("CaptureScreen", "false");
		RunSpeed = 500;
		property.setProperty("RunSpeed", "500");
		CmdTimeout = 5000;
		property.setProperty("CmdTimeout", "5000");
		RunVR = false;
		property.setProperty("RunVR", "false");
		
		// Must run last: it reads the ConfigFile property set above, and its values must override
		// the defaults.
		readFromFile();
	}

	/** 取得参数配置中标识为id参数值 */
	public static String getString(String id) {
		// Returns null for a key never set.
		return property.getProperty(id);
	}

	/** 给标识为id的参数赋值为value */
	public static void putString(String id, String value)

	{
		// Only the map changes: putString("WriteLog", "true") leaves isWriteLog() unchanged. A
		// null value throws, because Properties rejects nulls.
		property.setProperty(id, value);
	}

	/** 保存参数配置到文件 */
	public static void writeToFile() {

		// Builds a Config root with one child element per key; readFromFile looks each child up by
		// name, so their order does not matter.
		Document doc = DocumentHelper.createDocument();

		Element root = doc.addElement("Config");

		Element workspacePath = root.addElement("WorkspacePath");
		workspacePath.setText(property.getProperty("WorkspacePath"));

		Element language = root.addElement("Language");
		language.setText(property.getProperty("Language"));

		Element location = root.addElement("Location");
		location.setText(property.getProperty("Location"));

		Element splitPane = root.addElement("SplitPane");
		splitPane.setText(property.getProperty("SplitPane"));

		Element fontSize = root.addElement("FontSize");
		fontSize.setText(property.getProperty("FontSize"));

		Element showRecordOption = root.addElement("ShowRecordOption");
		showRecordOption.setText(property.getProperty("ShowRecordOption"));

		Element elementKeep = root.addElement("KeepAccountPassword");
		elementKeep.setText(property.getProperty("KeepAccountPassword"));

		Element elementAccount = root.addElement("Account");
		elementAccount.setText(property.getProperty("Account"));

		Element elementPassword = root.addElement("Password");
		elementPassword.setText(property.getProperty("Password"));

		Element elementCustomer = root.addElement("CustomerType");
		elementCustomer.setText(property.getProperty("CustomerType"));

		Element elementSelType = root.addElement("SelectCustomerType");
		elementSelType.setText(property.getProperty("SelectCustomerType"));
		
		Element elementWriteLog = root.addElement("WriteLog");
		elementWriteLog.setText(property.getProperty("WriteLog"));
		
		Element elementErrorStop = root.addElement("ErrorStop");
		elementErrorStop.setText(property.getProperty("ErrorStop"));
		
		Element elementCaptureScreen = root.addElement("CaptureScreen");
		elementCaptureScreen.setText(property.getProperty("CaptureScreen"));
		
		Element elementRunSpeed = root.addElement("RunSpeed");
		elementRunSpeed.setText(property.getProperty("RunSpeed"));
		
		Element elementCmdTimeout = root.addElement("CmdTimeout");
		elementCmdTimeout.setText(property.getProperty("CmdTimeout"));
		
		Element elementRunVR = root.addElement("RunVR");
		elementRunVR.setText(property.getProperty("RunVR"));
		
		XMLWriter writer = null;
		try {
			// Opening the stream creates the file or truncates an existing one before the new
			// document is written.
			writer = new XMLWriter(new FileOutputStream(property
					.getProperty("ConfigFile")));
			// The file keeps the account password, so only its owner may read it.
			File f = new File(property.getProperty("ConfigFile"));
			// The boolean results of both permission calls are ignored, so writing goes on even if
			// permissions cannot be changed.
			f.setReadable(false, false);
			f.setReadable(true, true);
			writer.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
			// The error is shown in a modal dialog with no parent; the finally block still closes
			// the writer.
			JOptionPane.showMessageDialog(null, e,
					"error", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e,
						"error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** 从文件读取参数配置 */

	private static void readFromFile() {
		File f = new File(property.getProperty("ConfigFile"));
		// A missing file leaves every default in place.
		if  (!f.exists())  return;
					
		SAXReader saxr = new SAXReader();
		try {
			// A malformed file throws DocumentException before any value is applied, so all
			// defaults stay.
			Document doc = saxr.read(f);

			String value;
			Element root = doc.getRootElement();
			Element ele = root.element("WorkspacePath");
			if (ele != null) {
				value = ele.getText();
				// Missing or empty elements keep the current value, so an element saved with empty
				// text does not override a default.
				if (value != null && value.length() > 0)
					property.setProperty("WorkspacePath", value);
			}

			ele = root.element("Language");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					property.setProperty("Language", value);
			}

			ele = root.element("Location");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					property.setProperty("Location", value);
			}

			ele = root.element("SplitPane");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					property.setProperty("SplitPane", value);
			}

			ele = root.element("FontSize");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						// The value is parsed before the property is set, so a non-number such as
						// "abc" leaves both fontSize and FontSize at 12.
						fontSize = Integer.parseInt(value);
						property.setProperty("FontSize", value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("ShowRecordOption");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						// Normalises the text: Boolean.parseBoolean ignores case, so "TRUE"
						// becomes "true", and any other text such as "yes" becomes "false".
						property.setProperty("ShowRecordOption", Boolean
								.toString(Boolean.parseBoolean(value)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("KeepAccountPassword");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						property.setProperty("KeepAccountPassword", Boolean
								.toString(Boolean.parseBoolean(value)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("Account");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						// Account, Password, CustomerType and SelectCustomerType are stored
						// exactly as read, with no parsing.
						property.setProperty("Account", value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("Password");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						property.setProperty("Password", value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("CustomerType");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						property.setProperty("CustomerType", value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("SelectCustomerType");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
					try {
						property.setProperty("SelectCustomerType", value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}

			ele = root.element("WriteLog");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						// The raw text is stored, but the field is true only for exactly "true":
						// "TRUE" leaves the property "TRUE" and WriteLog false.
						property.setProperty("WriteLog", value);
						if(value.compareTo("true") == 0)
							WriteLog = true;
						else
							WriteLog = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			ele = root.element("ErrorStop");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						property.setProperty("ErrorStop", value);
						if(value.compareTo("true") == 0)
							ErrorStop = true;
						else
							ErrorStop = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}	
			
			ele = root.element("CaptureScreen");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						property.setProperty("CaptureScreen", value);
						if(value.compareTo("true") == 0)
							CaptureScreen = true;
						else
							CaptureScreen = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}	
			
			ele = root.element("RunSpeed");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						// The property is set before parsing, so "fast" is kept as the property
						// while RunSpeed stays 500, and writeToFile writes "fast" back.
						property.setProperty("RunSpeed", value);
						RunSpeed = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}	
			
			ele = root.element("CmdTimeout");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						property.setProperty("CmdTimeout", value);
						// Same order as RunSpeed: unparseable text is kept in the map while the
						// field keeps its previous value.
						CmdTimeout = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}	
			
			ele = root.element("RunVR");
			if (ele != null) {
				value = ele.getText();
				if (value != null && value.length() > 0)
				{
					try {
						property.setProperty("RunVR", value);
						if(value.compareTo("true") == 0)
							RunVR = true;
						else
							RunVR = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}	
				
			
		} catch (DocumentException e) {
			// Any parse error is reported in a dialog; already-applied defaults remain.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e,
					"error", JOptionPane.ERROR_MESSAGE);
		}

	}

	public static boolean isWriteLog() {
		return WriteLog;
	}

	public static void setWriteLog(boolean writeLog) {
		// Each setter keeps its field and the map in step, storing booleans as "true" or "false".
		WriteLog = writeLog;
		property.setProperty("WriteLog", WriteLog ? "true" : "false");
	}

	public static boolean isErrorStop() {
		return ErrorStop;
	}

	public static void setErrorStop(boolean errorStop) {
		ErrorStop = errorStop;
		property.setProperty("ErrorStop", ErrorStop ? "true" : "false");
	}

	public static boolean isCaptureScreen() {
		return CaptureScreen;
	}

	public static void setCaptureScreen(boolean captureScreen) {
		CaptureScreen = captureScreen;
		property.setProperty("CaptureScreen", CaptureScreen ? "true" : "false");
	}

	public static int getRunSpeed() {
		return RunSpeed;
	}

	public static void setRunSpeed(int runSpeed) {
		RunSpeed = runSpeed;
		// The number is stored as decimal text, for example 250 becomes "250".
		property.setProperty("RunSpeed", new Integer(RunSpeed).toString());
	}

	public static int getCmdTimeout() {
		return CmdTimeout;
	}

	public static void setCmdTimeout(int cmdTimeout) {
		CmdTimeout = cmdTimeout;
		property.setProperty("CmdTimeout", new Integer(CmdTimeout).toString());
	}

	public static boolean isRunVR() {
		return RunVR;
	}

	public static void setRunVR(boolean runVR) {
		RunVR = runVR;
		property.setProperty("RunVR",RunVR ? "true" : "false");
	}

}
