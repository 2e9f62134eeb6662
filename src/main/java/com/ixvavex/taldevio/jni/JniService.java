/*
 * Gives the rest of the program a single entry point to the native MobileRunner library. The first
 * getInstance call loads the library and creates the NativeMethod object. Every instance method
 * then passes its arguments unchanged to the native method of the same name and returns that
 * method's result. Callers must obtain the object through getInstance, because the NativeMethod
 * field is set only in the private constructor.
 */
package com.ixvavex.taldevio.jni;

public class JniService {

	/**
	 * Static, but assigned only inside the constructor, so it stays null until getInstance has run
	 * once.
	 */
	private static NativeMethod nativeMethod;

	private static JniService self = null;

	private JniService() {
		// The library has to be loaded before any NativeMethod native method is invoked, or JNI
		// throws UnsatisfiedLinkError; loading it here ties that step to creating the single
		// instance.
		System.loadLibrary("MobileRunner");
		nativeMethod = new NativeMethod();
	}

	public static JniService getInstance() {
		// Lazy creation: the library load and NativeMethod construction happen only on the first
		// call, and later calls return the stored instance.
		if (null == self)
			self = new JniService();

		return self;
	}

	// recorder
	public int doRecorder(int nAction, String strPara) {
		return nativeMethod.doRecorder(nAction, strPara);
	}

	public int pauseContinueRecorder() {
		return nativeMethod.pauseContinueRecorder();
	}

	public int stopRecorder() {
		return nativeMethod.stopRecorder();
	}

	// runner
	public int doRunner(String strAction, String strObjectName,
			String strObjectType) {
		return nativeMethod.doRunner(strAction, strObjectName, strObjectType);
	}

	public String getElementProperty(String strName) {
		return nativeMethod.getElementProperty(strName);
	}

	public String getMessageBox() {
		return nativeMethod.getMessageBox();
	}

	public String getRecordString() {
		return nativeMethod.getRecordString();
	}

	/**
	 * strPath and strParam are passed in the positions that the native declaration names strPara
	 * and strFlag; JNI matches arguments by position only.
	 */
	public int startApplication(String strPath, String strParam) {
		return nativeMethod.startApplication(strPath, strParam);
	}

	public int runRecordObject(String strCode, String strResult,
			String strOutPutFile) {
		return nativeMethod.runRecordObject(strCode, strResult,
				strOutPutFile);
	}

	public int compareObject(String strPair) {
		return nativeMethod.compareObject(strPair);
	}

	public int setSerialPortPassword(String strComName, int nBaudRate,
			byte Mode, String strIdentify) {
		int res = nativeMethod.setSerialPortPassword(strComName, nBaudRate,
				Mode, strIdentify);
		return res;
	}

	public String getRectText(String strElement, String strText) {
		return nativeMethod.getRectText(strElement, strText);
	}

	public int ieControl(String tagName, String elementName, int nEvent,
			int timeout) {
		return nativeMethod.ieControl(tagName, elementName, nEvent, timeout);
	}

	/**
	 * iePath, iePara and strUrl arrive positionally as the native strTop, strSub and
	 * strAddressUrl.
	 */
	public int ieWindow(String iePath, String iePara, String strUrl) {
		return nativeMethod.ieWindow(iePath, iePara, strUrl);
	}

	public void setSynchronizationTime(int time) {
		nativeMethod.setSynchronizationTime(time);
	}

	public int getSynchronizationTime() {
		return nativeMethod.getSynchronizationTime();
	}

	public void openLowLog() {
		nativeMethod.openLowLog();
	}

	public void closeLowLog() {
		nativeMethod.closeLowLog();
	}

	public int scanJdkJre() {
		return nativeMethod.scanJdkJre();
	}

	public String getVersion() {
		return nativeMethod.getVersion();
	}

	public void captureImage(String imageZoom) {
		nativeMethod.captureImage(imageZoom);
	}

	public String getProductType() {
		return nativeMethod.getProductType();
	}

	public int login(String serialNum, String password) {
		return nativeMethod.login(serialNum, password);
	}

	public void information(int key, int state) {
		nativeMethod.information(key, state);
	}
}
