package com.ixvavex.examples.calcparser;

import com.bluemarsh.jswat.parser.java.node.Token;

/**
 * Instances of the class implements the ICalcParserTokens
 * interface, which includes all the token-ids used in the
 * syntaxes of the grammar bellowed.
 * 
 * TOKENS:
 * ================================================================================
 * %token DIGIT							// 数字
 *		IDENTIFIER					    // 标识符
 * ================================================================================
 * 
 * <strong>syntax of the calculator:</strong>
 * 
 * expr  	::=  expr '+' term
 * 			 	|		term
 * term	::=	term  '*' factor
 * 			|		factor
 * factor	::=	'(' expr ')'
 * 			|		DIGIT
 * 			
 */
class CalcParser implements ICalcParserTokens {

	/**
	 * Both stacks start at this size and double whenever a push reaches the end, so 100 becomes
	 * 200, then 400.
	 */
	private int initialStackSize = 100;
	private int tok;
	/**
	 * Must hold the first token before parse is called; parse copies it into tok and does not read
	 * the lexer first.
	 */
	int lookahead;
	private int sp = 0;
	private int[] states;
	/**
     * Number of the last error code encountered.
     */
    protected int errorNumber = -1;
    /**
     * A temporary variable used for storing the semantic value
     * of the lookahead token.
     */
    String lexValue = "";
	
	/**
	 * Parses the tokens delivered by the lexer.
	 * 
	 * @return <code>true</code> if succeeded to parse the
	 * 			input, otherwise, <code>false</code>
	 */
	public boolean parse(){
		// Starting at 0 pushes state 0 and then leaves the switch for the action table below it.
		int next = 0;
		sp = 0;
		states = new int[initialStackSize];
		values = new String[initialStackSize];
		tok = lookahead;
		while(true){
				switch(next){
				// goto the start state
				case 0:
					// Cases 0 to 13 push their state and fall through into cases 14 to 27, which
					// only pick the next action from tok.
					states[sp] = 0;
					// Growing right after the increment keeps sp below the array length, so the
					// next push is always in bounds.
					if(++sp >= states.length)
						expandStacks();
					break;
				case 1:
					states[sp] = 1;
					if(++sp >= states.length)
						expandStacks();
				// State 1 sits on top of a complete line; only ENDINPUT is accepted there.
				case 15:
					switch(tok){
				//若是ENDINPUT, goto state 28
						case ENDINPUT:
							next = 28;
							continue;
						// 如果不是ENDINPUT,  goto state31, 发生语法错误
						default:
							next = 31;
							continue;
					}
				case 2:
					states[sp] = 2;
					if(++sp >= states.length)
						expandStacks();
				case 16:
					switch(tok){	
						case 10:	// 换行
						case 41:	// ')'
						case 42:	// '*'
						case 43:	// '+'
							next = reduce5();
							continue;
						default:
							next = 31;
							continue;
					}
				case 3:
					states[sp] = 3;
					if(++sp >= states.length)
						expandStacks();
				case 17:
					switch(tok){
						case 43:	// '+'
							next = 7;
							continue;
						case 10:	// 换行
							next = 8;
							continue;
						default:
							next = 31;
							continue;
					}
				case 4:
					states[sp] = 4;
					if(++sp >= states.length)
						expandStacks();
				case 18:
					switch(tok){
						case 10:	// 换行
						case 41:	// ')'
						case 43:	// '+'
							next = reduce3();
							continue;
						case 42:	// '*'
							next = 9;
							continue;
						default:
							next = 31;
							continue;
					}
                case 5:
                	states[sp] = 5;
                	// The token text is saved before lex() runs because lex() overwrites lexValue.
                	// values[i] always belongs to states[i].
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
                case 19:
                	switch(tok){
                		case 10:	// 换行
                		case 41:	// ')'
                		case 42:	// '*'
                		case 43:	// '+'
                			next = reduce7();
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 6:
                	states[sp] = 6;
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
				// 如果换返回值是十进制数字,goto state 5,即“1”
                case 20:
                	switch(tok){
                		case 40:	// '('
                			next = 6;
                			continue;
                		case DIGIT:
                			next = 5;
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 7:
                	states[sp] = 7;
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
                case 21:
                	switch(tok){
                		case 40:	// '('
                			next = 6;
                			continue;
                		case DIGIT:
                			next = 5;
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 8:
                	states[sp] = 8;
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
                // 若返回ENDINPUT，按规则1规约
                case 22:
                	switch(tok){
                		case ENDINPUT:
                			next = reduce1();
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 9:
                	states[sp] = 9;
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
				// 若是十进制数字，进state_5	
                case 23:
					switch(tok){
						case 40:	// '('
							next = 6;
							continue;
						case DIGIT:
							next = 5;
							continue;
						default:
							next = 31;
							continue;
					}
                case 10:
                	// Goto states do not write values[sp]; the reduction already stored its result
                	// in that slot before returning this state.
                	states[sp] = 10;
                	if(++sp >= states.length)
						expandStacks();
                case 24:
                	switch(tok){
                		case 41:
                			next = 13;
                			continue;
                		case 43:
                			next = 7;
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 11:
                	states[sp] = 11;
                	if(++sp >= states.length)
						expandStacks();
                case 25:
                	switch(tok){
                		case 41:	// ')'
                		case 43:	// '+'
                		case 10:	// 换行
                			next = reduce2();
                			continue;
                		case 42:	// '*'
                			next = 9;
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 12:
                	states[sp] = 12;
                	if(++sp >= states.length)
						expandStacks();
                case 26:
                	switch(tok){
                		case 10:
                		case 41:
                		case 42:
                		case 43:
                			next = reduce4();
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 13:
                	states[sp] = 13;
                	values[sp] = this.lexValue;
                	tok = this.lex();
                	if(++sp >= states.length)
						expandStacks();
                case 27:
                	switch(tok){
                		case 10:
                		case 41:
                		case 42:
                		case 43:
                			next = reduce6();
                			continue;
                		default:
                			next = 31;
                			continue;
                	}
                case 14:
                	break;
                case 28:
                	return true;
                case 29:	// stack oversize
                	reportError("stack overflow");
                case 30:
                	return false;
                // goto state31: 语法错误
                case 31:
                	reportError("syntax error");
                	return false;
                default:
                	continue;
			}
			// 若是DIGIT或'('，进入对应的状态5或6，否则错误
			switch(tok){
				case DIGIT:
					next = 5;
					continue;
				case 40:	// '('
					next = 6;
					continue;
				default:
					next = 31;
					continue;
			}
		}
	}
	
	protected void expandStacks(){
		int newStates[] = new int[2*states.length];
		String newValues[] = new String[2*states.length];
		for(int i = 0; i < states.length;i++){
			newStates[i] = states[i];
			newValues[i] = values[i];
		}
		states = newStates;
		values = newValues;
	}
	
	/**
	 * After reducing to expr, state 0 beneath leads to 3; any other state, such as 6 after '(',
	 * leads to 10.
	 */
	private int gotoState_0(){
		switch(states[sp -1]){
			case 0:
				return 3;
			default:
				return 10;
		}

	}
	/**
	 * After reducing to term, state 7 beneath (after '+') leads to 11; any other leads to 4.
	 */
	private int gotoState_7(){
		switch(states[sp -1]){
			case 7:
				return 11;
			default:
				return 4;
		}

		
	}
	/**
	 * After reducing to factor, state 9 beneath (after '*') leads to 12; any other leads to 2.
	 */
	private int gotoState_9(){
		switch(states[sp -1]){
			case 9:
				return 12;
			default:
				return 2;
				
		}
	}
	/**
	 * Concatenates the two topmost values into result, then goes to state 1.
	 */
	private int reduce1() {
        // sp points one past the top. This pops expr and the line break, e.g. "1+2" and "\r\n"
        // join to "1+2\r\n"; only the start state lies beneath, so the goto is fixed.
        System.out.println("yyrv:" + (result = values[sp - 2] + values[sp - 1]));
        // 将产生的结果result替换到栈顶值
        values[sp -= 2] = result;
		return 1;
    }
	/**
     * Places a new value into result according to
     * reduction 2, then calls 'gotoState_0()' to
     * find out which state our parser should reach.
     * 
     * ' expr ::= expr "+" term '
     */
	private int reduce2(){
		// Joins the three slots, e.g. "1", "+", "2" become "1+2", stored where expr's state will
		// be pushed.
		System.out.println("yyrv:" + (result = values[sp -3] + values[sp - 2] + values[sp -1]));
        values[sp -= 3] = result;
        return gotoState_0();
	}
	/**
     * Pops the top state according to reduction 3,
     * then calls 'gotoState_0()' to find out which
     * state our parser should reach.
     * 
     * ' expr ::= term'
     */
	private int reduce3(){
		 // The term's text already sits in the slot that becomes the new top, so only the pointer
		 // moves.
		 sp--;
	     return gotoState_0();
	}
	/**
     * Places a new value into result according to
     * reduction 4, then calls 'gotoState_7()' to
     * find out which state our parser should reach.
     * 
     * ' term ::= term "*" factor '
     */
	private int reduce4(){
		System.out.println("yyrv:" + (result = values[sp - 3] + values[sp - 2] + values[sp -1]));
		values[sp -= 3] = result;
		return gotoState_7();
	}
	/**
     * Places a new value into result according to
     * reduction 5, then calls 'gotoState_7()' to
     * find out which state our parser should reach.
     * 
     * ' term ::= factor '
     */
	private int reduce5(){
		System.out.println("yyrv:" + (result = values[sp -1]));
		// One slot is popped and its text is written back to the same index for the goto state.
		values[--sp] = result;
		return gotoState_7();
	}
	/**
     * Places a new value into result according to
     * reduction 6, then calls 'gotoState_9()' to
     * find out which state our parser should reach.
     */
	private int reduce6(){
		// Covers factor ::= '(' expr ')'; e.g. "(", "1+2", ")" become "(1+2)".
		System.out.println("yyrv:" + (result = values[sp - 3] + values[sp - 2] + values[sp -1]));
		values[sp -= 3] = result;
		return gotoState_9();
	}
	/**
     * Places a new value into result according to
     * reduction 7, then calls 'gotoState_9()' to
     * find out which state our parser should reach.
     */
	private int reduce7(){
		System.out.println("yyrv:" + (result = values[sp -1]));
		values[--sp] = result;
		return gotoState_9();
	}
	
	// 错误信息数组
	protected String[] errorMessages = new String[0];
	/**
	 * 值栈
	 */
	private String[] values;
	/**
	 * 结果
	 */
	private String result;
	/**
	 * 错误报告
	 */
	private void reportError(final String msg){
		System.out.println("ERROR: " + msg);
	}
	// The codes below are wrapper(包)
    /**
     * Returns the result of the most recent reduction.
     */
    public String getRootStep() {
        // After a successful parse this is the last line's text with its line break; otherwise it
        // is whatever was reduced last.
        return result;
    }
    
    /**
     * The striplex providing the tokens.
     */
  	striplex lexer;
  	
    int lex() {
    	Token token = null;
    	try{
    		token = lexer.lexer.next();
    	}catch(Exception ex){
    		System.out.println("yylex() error!!!");
    		// -1 matches no case in any state, so a lexer failure ends parse with a syntax error.
    		return -1;
    	}
    	String text = token.getText();
    	lexValue = text;
    	if(text.length() == 0){
    		return ENDINPUT;
    	}
    	else if(text.equals("\r\n")){
    		return 10;
    	}
    	else if(text.equals("+")){
    		return 43;
    	}
    	else if(text.equals("*")){
    		return 42;
    	}
    	else if(text.equals("(")){
    		return 40;
    	}
    	else if(text.equals(")")){
    		return 41;
    	}
    	// 注释
    	else if(text.startsWith("//") || (text.startsWith("/*") && text.endsWith("*/"))){
    		System.out.println("<<Notation>>");
    		return lex();
     	}
    	// 数字
    	else {
    		try{
    			// Anything Integer.parseInt accepts, such as "-5", is DIGIT; a number outside int
    			// range, such as "3000000000", becomes IDENTIFIER.
    			Integer.parseInt(text);
    			return DIGIT;
    		}catch(NumberFormatException ex){
    			System.out.println("NaN");
    			System.out.println(text + "is IDENTIFIER");
    			// No state shifts IDENTIFIER, so any identifier in the input ends parse with a
    			// syntax error.
    			return IDENTIFIER;
    		}
    	}
    }
    public boolean init(char[] str){
        lexer = new striplex();
        return lexer.init(str);
    }
  	/**
     * Initializes this parser, instantializing all its necessary
     * components, and hence is ready for parsing the given input
     * specified by the parameter <code>filename</code>.
     * 
     * @param filename the name of the file containing the 
     * 							compilable source
     * 
     * @return <code>true</code> if succeeded to init 
     * @see #init(char[])
     */
    public boolean init(String filename) {
        lexer = new striplex();
        return lexer.init(filename);
    }
    /**
     * Just for testing. Read the given file by the path as
     * the compilable source, and parse it.
     * 
     * @param args no need of any arguments.
     */
    public static void main(String args[]) {
        CalcParser p = new CalcParser();
        
        p.init("e:\\calc.txt");
        p.lookahead = p.lex();
        p.parse();
    }
}
