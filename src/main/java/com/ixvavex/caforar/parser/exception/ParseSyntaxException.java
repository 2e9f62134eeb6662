/*
 * Checked exception carrying the row and column where a syntax error was found; its message is
 * built from those two numbers.
 */
package com.ixvavex.caforar.parser.exception;

public class ParseSyntaxException extends Exception{
	/**
	 *  出错的短语行号
	 */
	private int row = 0;
	/**
	 *  语错的短语列号
	 */
	private int col = 0;
	private static final long serialVersionUID = -8673542670670345805L;
	public ParseSyntaxException(final int rownum, int colnum){
		this.row = rownum;
		this.col = colnum;
	}
	public int getRow(){
		return row;
	}
	public int getCol(){
		return col;
	}
	/**
	 * See superclass method.
	 * 
	 */
	@Override
	public String getMessage() {
	    // The constructor passes no text to the superclass, so this message is the only one.
	    return "A syntax error occured, at row:" 
            + row + ", col:" + col + ".";
	}
}
