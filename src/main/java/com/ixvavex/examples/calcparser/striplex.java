package com.ixvavex.examples.calcparser;

import com.bluemarsh.jswat.parser.java.lexer.Lexer;

import java.io.CharArrayReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Wraps the Lexer over an input read from a file
 * or given as a char array.
 */
public class striplex {
	
	/**
     * Reader used to read input.
     */
	public Reader reader;
    
	/**
	 * 用于词法分析
	 */
	public Lexer lexer;
	/**
	 * Our pushback reader .
	 */
	private PushbackReader pbr;
    /**
     * Initializes this striplex by preparing the given
     * filename.
     * 
     * @param filename the file to be read.
     * 
     * @return <code>true</code> if succeeded to init
     */
	public boolean init(String filename){
		// Only the characters returned by this single read call are lexed, at most 800 * 100 =
		// 80,000.
		char[] tmp = new char[800 * 100];
		striplex jlex = new striplex();
		int length = 0;
		try {
		    jlex.reader = new FileReader(filename);
		    try {
		        length = jlex.reader.read(tmp);
		    } finally {
		        jlex.reader.close();
		    }
		} catch (IOException ioe) {
		    jlex.reader = null;
		    ioe.printStackTrace();
		    return false;
		}
		
		// The buffer is trimmed to exactly the characters read, so the lexer sees no trailing zero
		// chars.
		// An empty file reads -1, which gives an empty buffer.
		char[] buffer = new char[Math.max(length, 0)];
        for (int i = 0; i < length; i++) {
            buffer[i] = tmp[i];
        }
        
        pbr = new PushbackReader(new CharArrayReader(buffer));
        lexer = new Lexer(pbr);
		
		return true;
	}
	public boolean init(char[] str){
		int index = 0;
		// Input ends at the first NUL character or at the array end; e.g. {'1','+','2',0,'x'} is
		// lexed as "1+2".
		while(index < str.length && str[index]!=0){
			index++;
		}
		char[] buffer = new char[index];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = str[i];
        }
		
        pbr = new PushbackReader(new CharArrayReader(buffer));
        lexer = new Lexer(pbr);
		return true;
	}
    
    /**
     * Close the striplex's <code>PushbackReader</code>
     */
    public void close() {
        try {
            pbr.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
