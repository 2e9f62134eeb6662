/*
 * Drains an input stream on its own thread, line by line. Each line is echoed to standard output
 * with a dash suffix and logged at error level through log4j. Construct it with the stream, start
 * it, and call setRunning(false) to stop it.
 */
package com.ixvavex.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class StreamGobbler extends Thread
{
    InputStream is;
    String type;
    boolean running = true;
    Logger logger = Logger.getLogger(StreamGobbler.class); 
    public void setRunning(boolean running)
    {
    	this.running = running;
    }
    public StreamGobbler(InputStream is, String type)
    {
        this.is = is;
        this.type = type;
		// Configures log4j from log4j.properties, resolved against the working directory, each
		// time a gobbler is constructed.
		PropertyConfigurator.configure("log4j.properties");
    }
    
    @Override
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            // Stops when the stream ends (the run destroys the logcat process) or, after
            // setRunning(false), at the next line.
            while (running && (line = br.readLine()) != null)
            {
            		System.out.println(line+"-------------");
            		logger.error(line);
            }
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}
