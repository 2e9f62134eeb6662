/*
 * Checked exception whose toString gives only the message, without the class name that
 * Exception.toString adds.
 */
package com.ixvavex.util;

/**
 * runner 异常类，继承自Exception
 */
public class RunnerException extends Exception {
	private static final long serialVersionUID = 1L;

	private String strException;

	public RunnerException(String message) {
		super(message);
		strException = message;
	}

	public String toString() {
		return strException;
	}
}
