package com.ixvavex.examples.calcparser;

/**
 * Instances of the class implements the ICalcParserTokens
 * interface, which includes all the token-ids used in the
 * syntaxes of the grammar.
 * 
 * TOKENS:
 * <p/>
 * ================================================================================
 * %token DIGIT							// 数字
 *		IDENTIFIER					    // 标识符
 * ================================================================================
 */
interface ICalcParserTokens
{
    /**
     * Punctuation tokens use their character codes, e.g. '+' is 43.
     */
    int ENDINPUT        =  0;
    int DIGIT           =  1;
    int IDENTIFIER      = 2;
    
    int error           = 3;
}
