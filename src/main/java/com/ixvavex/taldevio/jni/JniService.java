package com.ixvavex.taldevio.jni;

/**
 * Process-wide wrapper around NativeMethod. Every method forwards its arguments unchanged and
 * returns the native result. The native library is loaded only when the first instance is created.
 */
public class JniService {

	private static NativeMethod nativeMethod;

	private static JniService self = null;

	private JniService() {
		// Must run before nativeMethod is created or used, because native calls on NativeMethod
		// resolve against this library. If loading throws, self stays null and the next
		// getInstance call tries again.
		System.loadLibrary("MobileRunner");
		nativeMethod = new NativeMethod();
	}

	/**
	 * Lazy creation: the first call loads the native library, and later calls return the same
	 * instance.
	 */
	public static JniService getInstance() {
		// There is no locking, so this must be called from one thread, or already be initialised,
		// before concurrent use.
		if (null == self)
			self = new JniService();

		return self;
	}

	// recorder
	public int doRecorder(int nAction, String strPara) {
		int res = nativeMethod.doRecorder(nAction, strPara);
		return res;
	}

	public int pauseContinueRecorder() {
		int res = nativeMethod.pauseContinueRecorder();
		return res;
	}

	public int stopRecorder() {
		int res = nativeMethod.stopRecorder();
		return res;
	}

	// runner
	public int doRunner(String strAction, String strObjectName,
			String strObjectType) {
		int res = nativeMethod.doRunner(strAction, strObjectName, strObjectType);
		return res;
	}

	public String getElementProperty(String strName) {
		String res = nativeMethod.getElementProperty(strName);
		return res;
	}

	public String getMessageBox() {
		String res = nativeMethod.getMessageBox();
		return res;
	}

	public String getRecordString() {
		String res = nativeMethod.getRecordString();
		return res;
	}

	public int startApplication(String strPath, String strParam) {
		int res = nativeMethod.startApplication(strPath, strParam);
		return res;
	}

	public int runRecordObject(String strCode, String strResult,
			String strOutPutFile) {
		int res = nativeMethod.runRecordObject(strCode, strResult,
				strOutPutFile);
		return res;
	}

	public int compareObject(String strPair) {
		int res = nativeMethod.compareObject(strPair);
		return res;
	}

	public int setSerialPortPassword(String strComName, int nBaudRate,
			byte Mode, String strIdentify) {
		int res = nativeMethod.setSerialPortPassword(strComName, nBaudRate,
				Mode, strIdentify);
		return res;
	}

	public String getRectText(String strElement, String strText) {
		String res = nativeMethod.getRectText(strElement, strText);
		return res;
	}

	public int ieControl(String tagName, String elementName, int nEvent,
			int timeout) {
		int res = nativeMethod.ieControl(tagName, elementName, nEvent, timeout);
		return res;
	}

	public int ieWindow(String iePath, String iePara, String strUrl) {
		int res = nativeMethod.ieWindow(iePath, iePara, strUrl);
		return res;
	}

	public void setSynchronizationTime(int time) {
		nativeMethod.setSynchronizationTime(time);
	}

	public int getSynchronizationTime() {
		int res = nativeMethod.getSynchronizationTime();
		return res;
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
