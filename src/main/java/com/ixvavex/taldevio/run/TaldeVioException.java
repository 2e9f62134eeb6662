/*
 * Checked exception that stops a running script, on failure or stopRunning.
 */
package com.ixvavex.taldevio.run;

/**
 * 运行脚本时使用的异常类。
 */
public class TaldeVioException extends Exception{

	private static final long serialVersionUID = 1L;
	public TaldeVioException(String str) {  
        super(str);  
    }    
}
