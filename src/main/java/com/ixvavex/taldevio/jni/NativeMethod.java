/*
 * Declares the Java signatures of the MobileRunner native functions. Every method is native and
 * has no Java body; JNI binds each one to a library symbol built from this package, class and
 * method name. The class is package-private, so code outside the package reaches these functions
 * through JniService, which also loads the library first.
 */
package com.ixvavex.taldevio.jni;

class NativeMethod {

	public native int doRecorder(int nAction, String strPara);

	public native int pauseContinueRecorder();

	public native int stopRecorder();

	public native int doRunner(String strAction, String strObjectName,
			String strObjectType);

	public native String getElementProperty(String strName);

	public native String getMessageBox();

	public native String getRecordString();

	public native int startApplication(String strPara, String strFlag);

	public native int runRecordObject(String strCode, String strResult,
			String strOutPutFile);

	public native int compareObject(String strPair);

	/**
	 * Mode is a Java byte, a signed 8-bit value that the native side receives as jbyte.
	 */
	public native int setSerialPortPassword(String strComName, int nBaudRate,
			byte Mode, String strIdentify);

	public native String getRectText(String strElement, String strText);

	public native int ieControl(String tagName, String elementName,
			int Controlevent, int Timeout);

	public native int ieWindow(String strTop, String strSub,
			String strAddressUrl);

	public native void setSynchronizationTime(int time);

	public native int getSynchronizationTime();

	public native void openLowLog();

	public native void closeLowLog();

	public native int scanJdkJre();

	public native String getVersion();

	/**
	 * JniService passes a value it names imageZoom into this parameter; only the position matters
	 * to JNI.
	 */
	public native void captureImage(String savepath);

	public native String getProductType();

	public native int login(String serialnumber, String password);

	public native void information(int show, int state);
}
