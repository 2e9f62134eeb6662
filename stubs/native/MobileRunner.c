/*
 * Plain stand-in for the vendor's desktop automation engine (the native library MobileRunner that
 * JniService loads). There is no desktop to drive here: element, message-box, rect-text and runner
 * calls answer "not found" (runRecordObject starts the project's program), recorder calls succeed
 * without recording, login always refuses.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>
#include <sys/wait.h>
#include "com_ixvavex_taldevio_jni_NativeMethod.h"

#define NOT_FOUND (-1)

static jint synchronizationTime = 0;

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_doRecorder(JNIEnv *env, jobject self, jint nAction, jstring strPara)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_pauseContinueRecorder(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_stopRecorder(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_doRunner(JNIEnv *env, jobject self, jstring strAction, jstring strObjectName, jstring strObjectType)
{
	return NOT_FOUND;
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getElementProperty(JNIEnv *env, jobject self, jstring strName)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getMessageBox(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getRecordString(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_startApplication(JNIEnv *env, jobject self, jstring strPara, jstring strFlag)
{
	return NOT_FOUND;
}

/* Starts the project's program (name, parameters, folder) through the shell, detached; no program: not found. */
JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_runRecordObject(JNIEnv *env, jobject self, jstring strCode, jstring strResult, jstring strOutPutFile)
{
	const char *program = (*env)->GetStringUTFChars(env, strCode, NULL);
	const char *param = (*env)->GetStringUTFChars(env, strResult, NULL);
	const char *folder = (*env)->GetStringUTFChars(env, strOutPutFile, NULL);
	jint ret = NOT_FOUND;
	if (program[0] != '\0') {
		char cmd[4096];
		snprintf(cmd, sizeof cmd, "%s %s", program, param);
		pid_t pid = fork();
		if (pid == 0) {
			/* grandchild runs the program, so nothing is left to reap */
			if (fork() == 0) {
				setsid();
				if (folder[0] != '\0' && chdir(folder) != 0)
					_exit(127);
				execl("/bin/sh", "sh", "-c", cmd, (char *) NULL);
			}
			_exit(0);
		}
		if (pid > 0) {
			waitpid(pid, NULL, 0);
			ret = 0;
		}
	}
	(*env)->ReleaseStringUTFChars(env, strCode, program);
	(*env)->ReleaseStringUTFChars(env, strResult, param);
	(*env)->ReleaseStringUTFChars(env, strOutPutFile, folder);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_compareObject(JNIEnv *env, jobject self, jstring strPair)
{
	return NOT_FOUND;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_setSerialPortPassword(JNIEnv *env, jobject self, jstring strComName, jint nBaudRate, jbyte mode, jstring strIdentify)
{
	return NOT_FOUND;
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getRectText(JNIEnv *env, jobject self, jstring strElement, jstring strText)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_ieControl(JNIEnv *env, jobject self, jstring tagName, jstring elementName, jint controlEvent, jint timeout)
{
	return NOT_FOUND;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_ieWindow(JNIEnv *env, jobject self, jstring strTop, jstring strSub, jstring strAddressUrl)
{
	return NOT_FOUND;
}

JNIEXPORT void JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_setSynchronizationTime(JNIEnv *env, jobject self, jint time)
{
	synchronizationTime = time;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getSynchronizationTime(JNIEnv *env, jobject self)
{
	return synchronizationTime;
}

JNIEXPORT void JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_openLowLog(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_closeLowLog(JNIEnv *env, jobject self)
{
}

/* 0 when the Java runtime this library runs in has its java program in place, 1 otherwise. */
JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_scanJdkJre(JNIEnv *env, jobject self)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring home = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "java.home"));
	char path[4096];
	const char *chars;
	int found;
	if (home == NULL)
		return 1;
	chars = (*env)->GetStringUTFChars(env, home, NULL);
	snprintf(path, sizeof(path), "%s/bin/java", chars);
	(*env)->ReleaseStringUTFChars(env, home, chars);
	found = access(path, X_OK) == 0;
	return found ? 0 : 1;
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getVersion(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "1.0 (stand-in engine)");
}

JNIEXPORT void JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_captureImage(JNIEnv *env, jobject self, jstring savepath)
{
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_getProductType(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "Android;");
}

/* The sign-in service is not here: every login is refused (1 would mean success). */
JNIEXPORT jint JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_login(JNIEnv *env, jobject self, jstring serialnumber, jstring password)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_ixvavex_taldevio_jni_NativeMethod_information(JNIEnv *env, jobject self, jint show, jint state)
{
}
