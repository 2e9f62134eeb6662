/*
 * Loads the log4j settings from config/log4j.properties under the directory the JVM was started
 * in.
 */
package com.ixvavex.log;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class Log4jInstance {

	public static void configure() { 
		String userdir = System.getProperty("user.dir");
		PropertyConfigurator.configure(userdir + File.separator + "config/log4j.properties");
	}


}
