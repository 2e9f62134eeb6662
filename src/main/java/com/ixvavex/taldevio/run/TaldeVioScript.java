/*
 * The object a script calls while it runs. It loads the object repository stored beside the
 * script, resolves window and control names against it, drives the desktop engine through
 * JniService and an Android device through IAndroidRunner, and writes each step as an XML Record
 * to the Log_Info handler. window or menu sets the current window, and TopFrame methods then look
 * controls up inside it. Checks end in checkPassed or checkFailed, which log the step and, when
 * stop-on-error is set, throw TaldeVioException. Failures collect in errorList, and overRunning
 * turns them into the final summary. The constructor taking an ObjectReplaceInterface leaves
 * jniService null, so most calls then only report names for renaming.
 */
package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.entity.ConvertUtil;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.RawExcelUtil;
import com.ixvavex.util.StringManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TaldeVioScript {
	/**
	 * defaultX, defaultY and defaultType are the point and click type that the shorter
	 * FuzzyControl overloads fill in; defaultType is also the value clickControl passes to the
	 * engine.
	 */
	private int defaultX = 5;
	private int defaultY = 5;
	// 每步操作后的延时(毫秒)
	private int defaultTimeSpan = 500;
	private String defaultType = "left";
	private JniService jniService;
	/**
	 * Read from the script name with its last four characters replaced by ".xml" in the project
	 * path; for example, "login.bsh" reads "login.xml".
	 */
	private TreeSet<ObjectElement> repository;
	/**
	 * Set only by findWindow. It is cleared at every lookup, so a failed window lookup leaves no
	 * current window, and later control lookups then fail.
	 */
	private ObjectElement currentWindow = null;
	/**
	 * Holds every failure message. Any entry at all makes overRunning report the run as failed.
	 */
	private LinkedList<String> errorList = new LinkedList<String>();
	// 脚本开始运行时的时间，系统毫秒值
	private long startTime;
	private boolean bLowLog = false;
	private boolean bStopWhenError = true;
	private boolean bCaptureScreenWhenError = false;
	private TopFrame topFrame;
	private FuzzyControl fuzzyControl;
	private String projectPath;
	private String scriptName;
	/**
	 * Maps a beginTime tag to its start time in milliseconds. A tag already present is rejected.
	 */
	private HashMap<String, Long> mapTime = new HashMap<String, Long>();

	/**
	 * External parameters, passed on unchanged to scripts run through callScript.
	 */
	public ParameterData parameterData;
	/**
	 * While this is null, every Android wrapper below does nothing, including sleep, so the "延时"
	 * pauses cause no delay. BshUtil.run sets it to the runner of the selected device.
	 */
	private IAndroidRunner androidRunner = null;
	
	public TaldeVioScript(){}
	/**
	 * Set only by the constructor taking an ObjectReplaceInterface, which is the pass that
	 * collects object names for renaming.
	 */
	private ObjectReplaceInterface objectReplace = null;
	private Log_Info log = null;
	/**
	 * Set by logbsh before a call and written into every Record that call produces.
	 */
	private int currentLineNo = 0;
	
	/**
	 * 创建脚本对象，并读取脚本对应的对象库。
	 * 
	 * @param projPath	工程路径
	 * @param script	脚本文件名
	 * @param object	对象替换接口
	 */
	public TaldeVioScript(String projPath, String script ,ObjectReplaceInterface object) {
		// No engine is attached and startTime is never set, so the engine-backed calls return
		// early and overRunning does nothing.
		objectReplace = object;
		
		projectPath = projPath;
		scriptName = script;
		
		// 设置外部参数对象
		parameterData = new ParameterData(new HashMap<>());
		
		jniService = null;
		// 读取数据
		ObjectRepository objectRepository = new ObjectRepository();
		// The script name must end in a four-character extension; a name shorter than four
		// characters makes substring throw.
		objectRepository.readFromFile(projectPath
				+scriptName.substring(0, scriptName.length() - 4) + ".xml");
		repository = objectRepository.getElementSet();
		topFrame = new TopFrame();
		fuzzyControl = new FuzzyControl();
	}
	public TaldeVioScript(String projPath, String script ,ParameterData pd) {
		projectPath = projPath;
		scriptName = script;
		
		// 设置外部参数对象
		parameterData = pd;
		
		jniService = JniService.getInstance();
		
		// 读取数据
		ObjectRepository objectRepository = new ObjectRepository();
		objectRepository.readFromFile(projectPath
				+scriptName.substring(0, scriptName.length() - 4) + ".xml");
		repository = objectRepository.getElementSet();
		// androidRunner is still null here, so this pause returns at once; startTime is taken
		// right after it.
		sleep(200);
		startTime = System.currentTimeMillis();
		topFrame = new TopFrame();
		fuzzyControl = new FuzzyControl();
	}
	public void SetLogHandler(Log_Info logInfo){
		log = logInfo;
		// A null handler turns logging off. Every log branch below checks for it.
		if(log!=null) log.setScriptFile(projectPath + scriptName);
	}
	
	/**
	 * Returns this so the line number can be set and the real call made in one chained expression.
	 */
	public final TaldeVioScript logbsh(int lineNo){
		currentLineNo = lineNo;
		return this;
	}
	
	// 安装应用
	public final void installPackage(String packageName){
		if(androidRunner!=null){
			androidRunner.installPackage(packageName);
		}
	}
	//卸载应用
	public final void removePackage(String packageName){
		if(androidRunner!=null){
			androidRunner.removePackage(packageName);
		}
	}
	//运行应用
	public final void startActivity(String packageName){
		if(androidRunner!=null){
			androidRunner.startActivity(packageName);
		}
	}
	//获取屏幕
	public final void getSnapshot(String fileName){
		if(androidRunner!=null){
			androidRunner.getSnapshot(fileName);
		}
	}
	//点击
	public final void touch(int x, int y){
		if(androidRunner!=null){
			androidRunner.touch(x, y);
		}
	}
	//延时
	public final void sleep(long time){
		if(androidRunner!=null){
			androidRunner.sleep(time);
		}
	}
	//长按
	public final void longTouch(int x, int y, long time){
		if(androidRunner!=null){
			androidRunner.longTouch(x, y, time);
		}
	}
	//滑动
	public final void touchMove(int xStart, int yStart, int xEnd, int yEnd, int step, long time){
		if(androidRunner!=null){
			androidRunner.touchMove(xStart, yStart, xEnd, yEnd, step, time);
		}
	}
	//截图时检查点
	public final void checkPoint(String fileName, int x, int y, int width, int height) throws TaldeVioException{
		if(androidRunner!=null){
			// The full script path is passed so the runner can find the image folder next to the
			// script. The result becomes a pass or fail record; with no runner, nothing is checked
			// or logged.
			if(androidRunner.checkPoint(projectPath + scriptName, fileName, x, y, width, height)){
				checkPassed("checkPoint", fileName);
			}else{
				checkFailed("checkPoint", fileName, StringManager.getSringById("TestScript.run failed"));
			}
		}
	}
	//进入上下文
	public final void enterContext(String context){
		if(androidRunner!=null){
			// The context text is sent as typed key input.
			androidRunner.clickKeys(context);
		}
	}
	//点击按键
	public final void touchKey(String key){
		if(androidRunner!=null){
			androidRunner.clickKey(key);
		}
	}
	
	/**
	 * Begins time log.
	 * 
	 * @param tag
	 * 
	 * @return	boolean	true if succeed to begin.
	 */
	public final boolean beginTime(String tag){
		// A tag already running logs a Failed record and returns false without restarting its
		// clock. It is neither added to errorList nor thrown.
		if(mapTime.get(tag) != null){
			if(log!=null){
				String strRecord = String.format(
					"<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>Failed</Result><Time>%s</Time><Remark>%s</Remark></Record>",
					currentLineNo,
					ConvertUtil.toXmlText(tag),
					"beginTime",
					getTimeString(new Date()),
					StringManager.getSringById("TestScript.error beginTime")
				);
				log.addLogRecord(strRecord);
			}
			return false;
		}else{
			mapTime.put(tag, System.currentTimeMillis());
			if(log!=null){
				String strRecord = String.format(
					"<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>Successed</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo,
					ConvertUtil.toXmlText(tag),
					"beginTime",
					getTimeString(new Date())
				);
				log.addLogRecord(strRecord);
			}
			return true;
		}
	}
	/**
	 * Specify whether the script should stop when error occurs. default is true.
	 * 
	 * @param	boolean
	 * 
	 */
	public final void setStopWhenError(boolean b){
		 bStopWhenError = b;
	}
	public final void setAndroidRunner(IAndroidRunner runner){
		androidRunner = runner;
	}
	public final void setCaptureScreenWhenError(boolean b){
		bCaptureScreenWhenError = b;
	}
	// 每步操作后的延时(毫秒)
	public final void setTimeSpan(int millis){
		// This delay follows each engine step. It only waits while an Android runner is set,
		// because sleep goes through the runner.
		defaultTimeSpan = millis;
	}

	/**
	 * Each shorter overload delegates to the full form, filling in defaultX and defaultY (5, 5)
	 * and defaultType "left".
	 */
	public class FuzzyControl {
		public final void setValue(String strValue) throws TaldeVioException{
		}
		public final void clickControl(int x, int y,String type) throws TaldeVioException{
		}
		public final void clickControl(int x, int y) throws TaldeVioException{
			clickControl(x,y,defaultType);
		}
		public final void clickControl() throws TaldeVioException{
			clickControl(defaultX, defaultY, defaultType);
		}
		public final void dragControl(int x1,int y1,int x2,int y2,String type) throws TaldeVioException{
		}
		public final void dragControl(int x1,int y1,int x2,int y2) throws TaldeVioException{
			dragControl(x1,y1,x2,y2,defaultType);
		}
		public final void pressKey(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void pressKey(String strValue,int x,int y) throws TaldeVioException{
			pressKey(strValue,x,y,defaultType);
		}
		public final void pressKey(String strValue) throws TaldeVioException{
			pressKey(strValue, defaultX, defaultY, defaultType);
		}
		public final void pressString(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void pressString(String strValue,int x,int y) throws TaldeVioException{
			pressString(strValue,x,y,defaultType);
		}
		public final void pressString(String strValue) throws TaldeVioException{
			pressString(strValue, defaultX, defaultY, defaultType);
		}
		public final void setState(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void setState(String strValue,int x,int y) throws TaldeVioException{
			setState(strValue,x,y,defaultType);
		}
		public final void setState(String strValue) throws TaldeVioException{
			setState(strValue,defaultX,defaultY,defaultType);
		}
		public final void select(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void select(String strValue,int x,int y) throws TaldeVioException{
			select(strValue,x,y,defaultType);
		}
		public final void select(String strValue) throws TaldeVioException{
			select(strValue,defaultX,defaultY,defaultType);
		}
		public final void selectState(String strPath,String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void selectState(String strPath,String strValue,int x,int y) throws TaldeVioException{
			selectState(strPath,strValue,x,y,defaultType);
		}
		public final void selectState(String strPath,String strValue) throws TaldeVioException{
			selectState(strPath,strValue,defaultX,defaultY,defaultType);
		}
		public final void expand(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void expand(String strValue,int x,int y) throws TaldeVioException{
			expand(strValue,x,y,defaultType);
		}
		public final void expand(String strValue) throws TaldeVioException{
			expand(strValue,defaultX,defaultY,defaultType);
		}
		public final void collapse(String strValue,int x,int y,String type) throws TaldeVioException{
		}
		public final void collapse(String strValue,int x,int y) throws TaldeVioException{
			collapse(strValue,x,y,defaultType);
		}
		public final void collapse(String strValue) throws TaldeVioException{
			collapse(strValue,defaultX,defaultY,defaultType);
		}
	}//FuzzyControl Class

	/**
	 * One shared instance, returned by window and menu. Its methods act on controls of whatever
	 * currentWindow holds when they run.
	 */
	public class TopFrame {
		private String leftClickObject = null;
		/**
		 * 读取指定位置的文字
		 * 
		 * @param	String				
		 * @param	int					
		 * @param	int					
		 * @param	int					
		 * @param	int					
		 * 
		 * @return	String				读取到的文字
		 */
		private final String doGetRectText(String name,int x1,int y1,int x2,int y2,String cmdId) throws TaldeVioException{
			String strRet="";
			// The name "ixvavexFuzzyControl" queries with an empty element description instead of
			// resolving through the repository.
			if(name.equals("ixvavexFuzzyControl")){
				if(jniService.getElementProperty("").length()>0){
					sleep(defaultTimeSpan);//延时
					String strValue=x1+" "+y1+" "+x2+" "+y2;
					strRet = jniService.getRectText("", strValue);
				}
			}else{
				// An empty string here means transferControlToString has already reported the
				// failure, so the engine is not asked.
				String strElement = transferControlToString(cmdId,name);
				if(strElement.length()>0
					&& jniService.getElementProperty(strElement).length()>0){
						sleep(defaultTimeSpan);//延时
						String strValue=x1+" "+y1+" "+x2+" "+y2;
						strRet = jniService.getRectText(strElement, strValue);
				}
			}
			sleep(defaultTimeSpan);//延时
			return strRet;
		}
		private final String doGetRectText(ObjectElement oe,int x1,int y1,int x2,int y2,String cmdId) throws TaldeVioException{
			String strRet="";
			String str = oe.toXmlString();
			if(jniService.getElementProperty(str).length()>0){
				sleep(defaultTimeSpan);//延时
				String strValue=x1+" "+y1+" "+x2+" "+y2;
				strRet = jniService.getRectText(str, strValue);
			}
			sleep(defaultTimeSpan);//延时
			return strRet;
		}

		/**
		 * 检查对象的属性值，例如 ar.window("Login").checkProperty("OK", "name", "OK")。
		 * The engine's answer for the object is read as an element, and its value under key is
		 * compared with expected.
		 */
		public final boolean checkProperty(String name, String key, String expected) throws TaldeVioException{
			String strElement = findElement("checkProperty", name);
			// findElement has already logged the failure when it returns "", so false is returned
			// without a second record.
			if(strElement.length()==0) return false;
			String strValue = new ObjectElement(jniService.getElementProperty(strElement)).getPropertyValue(key);
			return checkResult("checkProperty", name, expected, strValue);
		}
		/**
		 * 检查对象指定区域(左,上,右,下)内的文字
		 */
		public final boolean checkRectText(String name,int x1,int y1,int x2,int y2,String expected) throws TaldeVioException{
			// findElement validates the object first; doGetRectText then resolves the name again
			// itself.
			if(findElement("checkRectText", name).length()==0) return false;
			return checkResult("checkRectText", name, expected, doGetRectText(name, x1, y1, x2, y2, "checkRectText"));
		}
		// The verbs the keyword view writes, e.g. ar.window("Login").setValue("User", "admin").
		public final void clickControl(String name) throws TaldeVioException{
			// defaultType is passed as the value of a click.
			runControl("clickControl", name, defaultType);
		}
		public final void setValue(String name, String value) throws TaldeVioException{
			runControl("setValue", name, value);
		}
		public final void setState(String name, String value) throws TaldeVioException{
			runControl("setState", name, value);
		}
		public final void select(String name, String value) throws TaldeVioException{
			runControl("select", name, value);
		}

	}// TopFrame Class
	/**
	 * Resolves a control name to the engine's element string by searching the current window's
	 * sub-elements by full name, then the window itself. A missing current window is added to
	 * errorList without a log record, while an unknown name is also logged. With stop-on-error
	 * either case throws; otherwise "" is returned.
	 */
	private String transferControlToString(String strAction, String strName)
			throws TaldeVioException {
		String strError = "";
		// 如果当前父窗口为空，则无法操作，写入日志
		if (currentWindow == null) {
			strError = String.format(StringManager.getSringById("TestScript.error template"),
					strAction, strName, StringManager.getSringById("TestScript.first setWindow") );
			errorList.add(strError);
			if (bStopWhenError) {
				throw new TaldeVioException(strError);
			} else {
				return "";
			}
		}
		// Sub-elements are searched before the window, so a control sharing the window's name
		// wins.
		Iterator<ObjectElement> itr = currentWindow.getSubElementSet().iterator();
		while (itr.hasNext()) {
			ObjectElement ele = itr.next();
			if (ele.getFullName().equals(strName)) {
				return ele.toXmlString();
			}
		}
		if (currentWindow.getFullName().equals(strName)) {
			return currentWindow.toXmlString();
		}
		strError = String.format(StringManager.getSringById("TestScript.error template"),strAction, strName,
				StringManager.getSringById("TestScript.object not in repository"));
		errorList.add(strError);
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
				currentLineNo,
				ConvertUtil.toXmlText(strName),
				ConvertUtil.toXmlText(strAction),
				"Failed",
				getTimeString(new Date()),
				ConvertUtil.toXmlText(strError)
			);
			log.addLogRecord(strRecord);
		}
		if (bStopWhenError) {
			throw new TaldeVioException(strError);
		} else {
			return "";
		}

	}
	/**
	 * 格式指定日期的时间
	 * 
	 * @param	Date				时间
	 * 
	 * @return	String				格式化的时间字符串
	 */
	private final String getTimeString(Date date) {
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(date);
	}

	/**
	 * 执行其他脚本
	 * 
	 * @param	String				脚本文件名
	 */
	public final void callScript(String script){
		if(jniService == null) return;
		// The called script runs with this script's parameters, device, error settings and step
		// delay. A failure counts as this script's error.
		boolean bSucceeded = BshUtil.run(projectPath, script, parameterData,androidRunner,bStopWhenError,bCaptureScreenWhenError,defaultTimeSpan);
		// A failed called script is added to errorList and logged as Failed, but never thrown,
		// even with stop-on-error set.
		if(!bSucceeded){
			errorList.add(String.format(StringManager.getSringById("TestScript.error template"),
					"callScript", script, StringManager.getSringById("TestScript.run failed")));
		}
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo,
				ConvertUtil.toXmlText(script),
				"callScript",
				bSucceeded ? "Successed":"Failed",
				getTimeString(new Date())
			);
			log.addLogRecord(strRecord);
		}
		
	}
	/**
	 * 设置同步时间(AutoRunner服务的API)
	 * 
	 * @param	int				同步时间阀值(毫秒)
	 */
	public final void setSynchronizationTime(int millis){
		if(jniService == null) return;
		// The call is logged as Successed unconditionally, and the step delay follows.
		jniService.setSynchronizationTime(millis);
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo,
				"setSynchronizationTime",
				"Successed",
				getTimeString(new Date())
			);
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);//延时
	}
	/**
	 * 获取当前AutoRunner服务的同步时间(AutoRunner服务的API)
	 * 
	 * @return	int				当前设置的同步时间阀值(毫秒)
	 */
	public final int getSynchronizationTime(){
		// Returns 0 when no engine is attached, with no log record.
		if(jniService == null) return 0;
		int iRet = jniService.getSynchronizationTime();
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%d(ms)</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo,
				"getSynchronizationTime",
				iRet,
				getTimeString(new Date())
			);
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);//延时
		return iRet;
	}
	/**
	 * 开启低级输入(AutoRunner服务的API)
	 * 
	 */
	public final void openLowLog(){
		if(jniService == null) return;
		jniService.openLowLog();
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo,
				"openLowLog",
				"Successed",
				getTimeString(new Date())
			);
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);//延时
	}
	/**
	 * 关闭低级输入(AutoRunner服务的API)
	 * 
	 */
	public final void closeLowLog(){
		if(jniService == null) return;
		jniService.closeLowLog();
		if(log!=null){
			String strRecord = String.format(
				"<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo,
				"closeLowLog",
				"Successed",
				getTimeString(new Date())
			);
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);//延时
	}
	//暂停运行(即正常停止)
	public final void stopRunning() throws TaldeVioException{
		// Without an engine the call returns and the script keeps going.
		if(jniService == null) return;
		throw new TaldeVioException("stopRunning");//没发生异常,用抛异常的方式正常停止
	}
	// 运行中止或出错：记入错误列表，摘要为失败
	public final void failRunning(String reason){
		// Nothing is logged or thrown, but the entry alone makes overRunning report failure.
		errorList.add(reason);
	}
	//结束运行
	public final void overRunning(){
		if(jniService == null) return;
		System.out.println("-------------------------------");
		long currentTime = System.currentTimeMillis();
		// Elapsed time is counted in whole seconds with a minimum of 1. For example, 2500 ms gives
		// 2, and 400 ms gives 0, which is raised to 1.
		int iTime = (int) ((currentTime - startTime)/1000);
		if(iTime==0) iTime=1;
		// Any entry in errorList selects the failed summary and prints every message; otherwise
		// the succeeded summary is used.
		if(errorList.isEmpty()==false){
			System.out.println(String.format(
				StringManager.getSringById("TestScript.running finished"),
				getTimeString(new Date()), scriptName,iTime,
				StringManager.getSringById("TestScript.run failed"))
			);
			if(log!=null){
				String strSummary = String.format(
					"<Summary start=\"%s\" over=\"%s\" usedtime=\"%d\">%s</Summary>",
					getTimeString(new Date(startTime)),
					getTimeString(new Date(currentTime)),
					iTime,
					StringManager.getSringById("TestScript.run failed")
				);
				log.setSummary(strSummary);
			}
			System.out.println(StringManager.getSringById("TestScript.error list"));
			Iterator<String> itr = errorList.iterator();
			while(itr.hasNext()){
				System.out.println(itr.next());
			}
		}else{
			System.out.println(String.format(
				StringManager.getSringById("TestScript.running finished"),
				getTimeString(new Date()), scriptName,iTime,
				StringManager.getSringById("TestScript.run succeeded"))
			);
			if(log!=null){
				String strSummary = String.format(
					"<Summary start=\"%s\" over=\"%s\" usedtime=\"%d\">%s</Summary>",
					getTimeString(new Date(startTime)),
					getTimeString(new Date(currentTime)),
					iTime,
					StringManager.getSringById("TestScript.run succeeded")
				);
				log.setSummary(strSummary);
			}
		}
	}
	/**
	 * 设置当前窗口：在对象库中查找窗口，之后的 TopFrame 调用都在它之中查找对象。
	 * A name not in the repository leaves no current window.
	 */
	public final TopFrame window(String name) throws TaldeVioException{
		// The shared TopFrame is returned even after a failed lookup without stop-on-error. Later
		// calls then hit the missing-window error.
		findWindow("window", name);
		return topFrame;
	}
	/**
	 * 设置当前菜单窗口(菜单在对象库中也是窗口)
	 */
	public final TopFrame menu(String name) throws TaldeVioException{
		findWindow("menu", name);
		return topFrame;
	}
	/**
	 * 检查窗口弹出的消息框文字
	 */
	public final boolean checkMessageBox(String window, String expected) throws TaldeVioException{
		if(!findWindow("checkMessageBox", window)) return false;
		String strText = jniService.getMessageBox();
		// An empty message-box text counts as the object not being found.
		if(strText.length()==0){
			return checkFailed("checkMessageBox", window, StringManager.getSringById("TestScript.object not found"));
		}
		return checkResult("checkMessageBox", window, expected, strText);
	}
	/**
	 * 数据库检查点：执行用户的 SQL，比较第一行第一列与期望值。
	 * The type only names the server; the driver on the class path that accepts the URL answers,
	 * e.g. MySQL with jdbc:mariadb://host:3306/db, PostgreSQL with jdbc:postgresql://host:5432/db.
	 */
	public final boolean checkDatabase(String type, String url, String user, String password, String sql, String expected) throws TaldeVioException{
		if(jniService == null) return false;
		String strValue;
		// The connection, statement and result set are closed in reverse order by the try block.
		try(Connection conn = DriverManager.getConnection(url, user, password);
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)){
			// Only the first column of the first row is read. With no row the value is null, which
			// never equals expected, so the check fails.
			strValue = rs.next() ? rs.getString(1) : null;
		}catch(SQLException e){
			// A driver or SQL error becomes a failed check carrying the driver's message.
			return checkFailed("checkDatabase", type + " " + url, e.getMessage());
		}
		return checkResult("checkDatabase", type + " " + url, expected, strValue);
	}
	/**
	 * Excel(.xls)检查点：第一个工作表中 x 列 y 行的单元格(从0开始)
	 */
	public final boolean checkExcelCell(String file, int x, int y, String expected) throws TaldeVioException{
		if(jniService == null) return false;
		String strValue;
		try{
			// The reader takes the row before the column, so x=2, y=0 reads row 0, column 2.
			strValue = RawExcelUtil.readCellFromFile(file, y, x);
		}catch(Exception e){
			return checkFailed("checkExcelCell", file, e.toString());
		}
		return checkResult("checkExcelCell", file, expected, strValue);
	}
	/**
	 * 文本文件检查点：第 line 行从第 column 列起(都从1开始)的文字与期望值相同。
	 * The formats are those of the dialog: ANSI is the system's own encoding, Unicode is UTF-16LE,
	 * Unicode big endian is UTF-16BE; a byte order mark is skipped.
	 */
	public final boolean checkFileText(String format, String file, int line, int column, String expected) throws TaldeVioException{
		if(jniService == null) return false;
		String[] lines;
		try{
			Charset cs;
			if(format.equals("ANSI")) cs = Charset.forName(System.getProperty("native.encoding", Charset.defaultCharset().name()));
			else if(format.equals("Unicode")) cs = StandardCharsets.UTF_16LE;
			else if(format.equals("Unicode big endian")) cs = StandardCharsets.UTF_16BE;
			else cs = Charset.forName(format);
			String strText = new String(Files.readAllBytes(Paths.get(file)), cs);
			if(strText.startsWith("\uFEFF")) strText = strText.substring(1);
			// The text is split on \n or \r\n, and the limit of -1 keeps trailing empty lines, so
			// line numbers match the file.
			lines = strText.split("\r?\n", -1);
		}catch(Exception e){
			return checkFailed("checkFileText", file, e.toString());
		}
		String strValue = null;
		// The column may be one past the end of the line, which yields "". A line or column out of
		// range leaves null, so the check fails.
		if(line >= 1 && line <= lines.length && column >= 1 && column <= lines[line-1].length() + 1){
			String strLine = lines[line-1];
			// Only as many characters as expected has are taken. For example, line "xyHello",
			// column 3 and expected "abc" give substring(2, 5) = "Hel".
			strValue = strLine.substring(column-1, Math.min(strLine.length(), column-1+expected.length()));
		}
		return checkResult("checkFileText", file, expected, strValue);
	}
	/**
	 * 正则表达式检查点：整个文字与正则表达式相配
	 */
	public final boolean checkRegex(String text, String regex) throws TaldeVioException{
		if(jniService == null) return false;
		boolean bMatch;
		try{
			// The whole text must match: text "ab" with regex "a" fails. An invalid pattern
			// becomes a failed check carrying the syntax error message.
			bMatch = Pattern.matches(regex, text);
		}catch(PatternSyntaxException e){
			return checkFailed("checkRegex", text, e.getMessage());
		}
		if(!bMatch){
			return checkFailed("checkRegex", text, String.format(StringManager.getSringById("TestScript.value differs"), regex, text));
		}
		return checkPassed("checkRegex", text);
	}
	/**
	 * Looks a window up in the repository and makes it the current window. With an object replacer
	 * set (the rename pass), it only reports the name.
	 */
	private boolean findWindow(String strAction, String strName) throws TaldeVioException{
		// The name is reported before the engine test, so the rename pass records it even without
		// an engine.
		addObjectRegex(strAction, strName);
		if(jniService == null) return false;
		currentWindow = null;
		// The first element in set order with an equal full name becomes the current window.
		for(ObjectElement oe : repository){
			if(oe.getFullName().equals(strName)){
				currentWindow = oe;
				return true;
			}
		}
		return checkFailed(strAction, strName, StringManager.getSringById("TestScript.object not in repository"));
	}
	/**
	 * The object of the current window as the engine's element string, or "" once a failure has
	 * been reported (the repository lacks it, or the engine does not find it on the desktop).
	 */
	private String findElement(String strAction, String strName) throws TaldeVioException{
		addObjectRegex(strAction, strName);
		if(jniService == null) return "";
		String strElement = transferControlToString(strAction, strName);
		// A name the repository resolves but the engine cannot find on screen is reported here and
		// turned into "".
		if(strElement.length()>0 && jniService.getElementProperty(strElement).length()==0){
			checkFailed(strAction, strName, StringManager.getSringById("TestScript.object not found"));
			return "";
		}
		return strElement;
	}
	private void runControl(String strAction, String strName, String strValue) throws TaldeVioException{
		String strElement = findElement(strAction, strName);
		if(strElement.length()==0) return;
		// A negative engine result is reported as the object not being found; success logs a pass
		// and then applies the step delay.
		if(jniService.doRunner(strAction, strElement, strValue) < 0){
			checkFailed(strAction, strName, StringManager.getSringById("TestScript.object not found"));
			return;
		}
		checkPassed(strAction, strName);
		sleep(defaultTimeSpan);//延时
	}
	/**
	 * Reports the quoted name after the method name, e.g. window("Login"), so that renaming the
	 * object rewrites it in the script (RenameObject).
	 */
	private void addObjectRegex(String strAction, String strName){
		if(objectReplace != null){
			// The name is kept as a separate argument and quoted literally by \Q and \E. For
			// action "window" and name "Login", the pattern matches text such as window ( "Login".
			objectReplace.addRegex(strAction + "\\s*\\(\\s*\"\\Q%s\\E\"", strName);
		}
	}
	private boolean checkResult(String strAction, String strName, String expected, String strValue) throws TaldeVioException{
		// expected must not be null. A null strValue, for example from an empty query result,
		// fails the check.
		if(expected.equals(strValue)){
			return checkPassed(strAction, strName);
		}
		return checkFailed(strAction, strName, String.format(StringManager.getSringById("TestScript.value differs"), expected, strValue));
	}
	private boolean checkPassed(String strAction, String strName){
		if(log!=null){
			log.addLogRecord(String.format(
				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>Successed</Result><Time>%s</Time><Remark></Remark></Record>",
				currentLineNo, ConvertUtil.toXmlText(strName), strAction, getTimeString(new Date())));
		}
		return true;
	}
	/**
	 * Each failure is added to errorList and logged. It throws when stop-on-error is set and
	 * otherwise returns false, so callers can return its value directly.
	 */
	private boolean checkFailed(String strAction, String strName, String strReason) throws TaldeVioException{
		String strError = String.format(StringManager.getSringById("TestScript.error template"), strAction, strName, strReason);
		errorList.add(strError);
		if(log!=null){
			log.addLogRecord(String.format(
				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>Failed</Result><Time>%s</Time><Remark>%s</Remark></Record>",
				currentLineNo, ConvertUtil.toXmlText(strName), strAction, getTimeString(new Date()), ConvertUtil.toXmlText(strError)));
		}
		if(bStopWhenError){
			throw new TaldeVioException(strError);
		}
		return false;
	}

	public static void main(String[] args) {
		new TaldeVioScript();
	}


}
