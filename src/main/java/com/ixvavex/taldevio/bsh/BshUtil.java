/*
 * Runs BeanShell scripts from a project directory, with a TaldeVioScript object bound to the
 * script variable ar. Each entry point builds a fresh interpreter and a namespace that imports the
 * run, util and object-repository types, binds ar, then sources projPath joined to the script
 * name. runPass uses the plain bsh Interpreter and a replace handler. The two run methods use
 * MyInterpreter, so a script can start at a given line and each ar call carries its line number.
 * The first run reports the outcome through ar's failRunning and overRunning, while the
 * parameterized run returns a flag and rethrows a stop.
 */
package com.ixvavex.taldevio.bsh;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;
import bsh.TargetError;

import com.ixvavex.taldevio.run.TaldeVioScript;
import com.ixvavex.taldevio.run.IAndroidRunner;
import com.ixvavex.taldevio.run.Log_Info;
import com.ixvavex.taldevio.run.ObjectReplaceInterface;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.StringManager;

import java.io.IOException;
import java.util.HashMap;

// 解释运行 BSH 文件
public class BshUtil {

	// dummy运行
	public static void runPass(String projPath, String script, ObjectReplaceInterface replaceHandler) {
		
		// ar holds the project path, script name and replace handler; scripts reach it under the
		// name ar.
		TaldeVioScript ar = new TaldeVioScript(projPath, script, replaceHandler);

		Interpreter interpreter = new Interpreter();
		
		// Each call builds its own namespace, so names bound by one script are not seen by the
		// next run.
		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");

		// The namespace must be installed before set("ar", ...), because set binds into the
		// interpreter's current global namespace.
		interpreter.setNameSpace(ns);

		try {
			interpreter.set("ar", ar);
			// The path is plain concatenation, so projPath must end with a separator, for example
			// "proj/" + "a.bsh".
			interpreter.source(projPath + script);
		} catch (TargetError ex) {
			System.out.println(ex.toString());
		} catch (EvalError ex) {
			System.out.println(ex.toString());
		} catch (IOException ex) {
			System.out.println(ex.toString());
		} finally {
			// The finally block prints this message on every path, including after an exception
			// was printed.
			System.out.println("修改对象名成功!");
		}
	}
	
	public static void run(String projPath, String name, int start, IAndroidRunner androidRun, 
			Log_Info log_info, boolean beWriteLog, boolean beStop, boolean isCapt, int interval, int maxwaittime) {
		// An empty parameter map is used, so this run has no parameter data.
		TaldeVioScript ar = new TaldeVioScript(projPath, name, new ParameterData(new HashMap<String, String>()));

		// MyInterpreter is needed for the source overload that takes a start line.
		MyInterpreter interpreter = new MyInterpreter();
		
		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");

		interpreter.setNameSpace(ns);
		
		boolean bSucceeded = true;
		int iErrorLine = -1;
		// The failure text starts as the "running stopped" string, and the ThreadDeath paths leave
		// it that way when reporting to failRunning.
		String strFailure = StringManager.getSringById("running stopped");
		try {
			// Low-level logging is switched explicitly either way, so the outcome does not depend
			// on the script object's default.
			if (beWriteLog) {
				ar.openLowLog();
			} else {
				ar.closeLowLog();
			}
			ar.setStopWhenError(beStop);
			ar.setAndroidRunner(androidRun);
			ar.setCaptureScreenWhenError(isCapt);
			ar.setTimeSpan(interval);
			// interval goes to the time span between steps, and maxwaittime goes to the
			// synchronization wait.
			ar.setSynchronizationTime(maxwaittime);
			ar.SetLogHandler(log_info);
			interpreter.set("ar", ar);
			// Lines before start are blanked in the temporary copy, so reported error lines still
			// match the original file.
			interpreter.source(projPath + name, start);
		} catch (TargetError ex) {
			// A ThreadDeath from a stopped thread counts as failure. An TaldeVioException still
			// counts as success and records its line unless its text contains stopRunning. Any
			// other exception is a failure.
			String targetClass = ex.getTarget().getClass().getName();
			if (targetClass.equals("java.lang.ThreadDeath")) {
				bSucceeded = false;
				System.out.println(StringManager.getSringById("running stopped"));
			} else {
				if (targetClass.equals("com.ixvavex.taldevio.run.TaldeVioException")) {
					// A TaldeVioException whose text contains stopRunning records no line; the run
					// then ends as a success with nothing extra printed.
					if (ex.getErrorText().indexOf("stopRunning") < 0) {
						iErrorLine = ex.getErrorLineNumber(); 
					}
				} else {
				bSucceeded = false;
				strFailure = ex.toString();
				System.out.println(ex.toString());
				}
			}
		} catch (EvalError ex) {
			bSucceeded = false;
			// A syntax error is reported to failRunning as the localized "syntax error" text, not
			// as the exception text.
			strFailure = StringManager.getSringById("syntax error");
			System.out.println(StringManager.getSringById("syntax error"));
			System.out.println(ex.toString());
		} catch (IOException ex) {
			bSucceeded = false;
			strFailure = ex.toString();
			System.out.println(ex.toString());
		} catch (ThreadDeath ex) {
			// stopped outside a call the interpreter wraps
			bSucceeded = false;
			System.out.println(StringManager.getSringById("running stopped"));
		} finally {
			// overRunning runs on both paths; a stopped or broken run is summed up as failed. On
			// success the recorded error line is also printed when one was set.
			if (bSucceeded) {
				ar.overRunning();
				if (iErrorLine != -1)
					System.out.println(String.format(
							StringManager.getSringById("TestScript.error line number"),
							iErrorLine));
				System.out.println("\n");
			} else {
				ar.failRunning(strFailure);
				ar.overRunning();
			}
		}
	}
	
	// 使用参数数据从头运行脚本，返回是否运行成功
	public static boolean run(String projPath, String script, ParameterData pd, IAndroidRunner androidRun, boolean beStop, boolean isCapt, int datainterval) {
		
		// pd supplies the parameter data this script run reads through ar.
		TaldeVioScript ar = new TaldeVioScript(projPath, script, pd);

		MyInterpreter interpreter = new MyInterpreter();
		
		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");

		interpreter.setNameSpace(ns);
		boolean bSucceeded = true;
		int iErrorLine = -1;
		try {
			
			ar.setStopWhenError(beStop);
			ar.setAndroidRunner(androidRun);
			ar.setCaptureScreenWhenError(isCapt);
			// Unlike the other run, no log switch, synchronization time or log handler is applied
			// here.
			ar.setTimeSpan(datainterval);
			
			interpreter.set("ar", ar);
			interpreter.source(projPath + script, 0);
		} catch (TargetError ex) {
			String targetClass = ex.getTarget().getClass().getName();
			if (targetClass.equals("java.lang.ThreadDeath")) {
				bSucceeded = false;
				System.out.println(StringManager.getSringById("running stopped"));
				// the stop ends the calling script too
				throw (ThreadDeath) ex.getTarget();
			} else {
				if (targetClass.equals("com.ixvavex.taldevio.run.TaldeVioException")) {
					if (ex.getErrorText().indexOf("stopRunning") < 0) {
						iErrorLine = ex.getErrorLineNumber(); 
						// Here a TaldeVioException without stopRunning is a failure, unlike the
						// other run where it still counts as success.
						bSucceeded = false;
						System.out.println(String.format(
								StringManager.getSringById("TestScript.error line number"),
								iErrorLine));
					}
				} else {
				bSucceeded = false;
				System.out.println(ex.toString());
				}
			}
		} catch (EvalError ex) {
			bSucceeded = false;
			System.out.println(StringManager.getSringById("syntax error"));
			System.out.println(ex.toString());
		} catch (IOException ex) {
			bSucceeded = false;
			System.out.println(ex.toString());
		} finally {
			// On failure this method calls neither failRunning nor overRunning; the caller learns
			// the outcome only from the returned flag.
			if (bSucceeded) {
				ar.overRunning();
				if (iErrorLine != -1)
					System.out.println(String.format(
							StringManager.getSringById("TestScript.error line number"),
							iErrorLine));
				System.out.println("\n");
			}
		}
		// True also when stopRunning ended the script. False on a failed step (TaldeVioException),
		// syntax, I/O or other errors; a stop is thrown on.
		return bSucceeded;
	}
}
