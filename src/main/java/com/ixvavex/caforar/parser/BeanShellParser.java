/*
 * Parses in two passes. First, parse runs lex until end of input or an error token, storing every
 * leaf in leaves and its code and position in infos. Then the descent methods move an index pos
 * over those lists, so lookahead of any length is just code(i). statement picks a rule from the
 * leading token: if, for, try and statement expressions build nodes with product IDs, while
 * imports, declarations and bracket groups become flat nodes of their tokens. run checks bracket
 * nesting in those runs, and any failure throws ParseSyntaxException at the token under pos.
 */
package com.ixvavex.caforar.parser;

import com.bluemarsh.jswat.parser.java.node.Token;
import com.ixvavex.caforar.parser.data.Builder;
import com.ixvavex.caforar.parser.data.IGrammarItem;
import com.ixvavex.caforar.parser.data.TreeGrammarItem;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recursive-descent parser of a BeanShell block "{ statements }". It builds the grammar tree the
 * KeyDrivenItem classes read: one node per statement rule ("_if_then_statement" ...) whose product
 * ID tells the alternative, and one leaf per token carrying the whitespace and comments before it
 * as prefix, so Builder.getSemanticString(root) gives back the source. Expressions, arguments and
 * bodies that are only turned back into text are kept as balanced runs of tokens.
 */
public class BeanShellParser implements IBeanShellParserTokens {

	/**
	 * WORD_TEXTS and WORD_CODES are parallel: the word at index i lexes to the code at index i, so
	 * an entry must go into both at the same place.
	 */
	private static final Map<String, Integer> WORDS = new HashMap<String, Integer>();
	private static final String[] WORD_TEXTS = { "abstract", "boolean", "break", "byte", "case",
			"catch", "char", "class", "const", "continue", "default", "do", "double", "else",
			"extends", "false", "final", "finally", "float", "for", "goto", "if", "implements",
			"import", "instanceof", "int", "interface", "long", "native", "new", "package", "private",
			"protected", "public", "return", "short", "static", "super", "switch", "synchronized",
			"this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while", "==",
			"!=", ">", ">=", "<", "<=", "&&", "||", "++", "--", "<<", ">>", ">>>", "+=", "-=", "*=",
			"/=", "&=", "|=", "<<=", ">>=", ">>>=", "^=", "%=" };
	private static final int[] WORD_CODES = { ABSTRACT, BOOLEAN, BREAK, BYTE, CASE, CATCH, CHAR,
			CLASS, CONST, CONTINUE, DEFAULT, DO, DOUBLE, ELSE, EXTENDS, FALSE, FINAL, FINALLY, FLOAT,
			FOR, GOTO, IF, IMPLEMENTS, IMPORT, INSTANCEOF, INT, INTERFACE, LONG, NATIVE, NEW, PACKAGE,
			PRIVATE, PROTECTED, PUBLIC, RETURN, SHORT, STATIC, SUPER, SWITCH, SYNCHRONIZED, THIS,
			THROW, THROWS, TRANSIENT, TRUE, TRY, VOID, VOLATILE, WHILE, EQUAL, NO_EQUAL, BIGGER,
			BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, AND_AND, OR_OR, ADD_ADD, REDUCE_REDUCE, MOVE_LEFT,
			MOVE_RIGHT, MOVE_MOVE, ADD_EUAL, JIAN_EUAL, STAR_EUAL, CHU_EUAL, AND_EUAL, OR_EUAL,
			ZUOYI_EUAL, YOUYI_EUAL, SANYI_EUAL, SHANG_EUAL, ZHENGCHU_EQUAL };
	/** Single characters that go as their own code. */
	private static final String SINGLES = "!%&()*+,-./:;=?[]^{|}~";

	static {
		for (int i = 0; i < WORD_TEXTS.length; i++) {
			WORDS.put(WORD_TEXTS[i], WORD_CODES[i]);
		}
	}

	/**
	 * Supplies the raw tokens, comments and whitespace included; parse closes it once all leaves
	 * are read.
	 */
	striplex lexer;
	/** The leaf made by the last lex() call. */
	IGrammarItem lexValue;
	private int lexLine;
	private int lexPos;
	/**
	 * leaves and infos grow together, one entry per token including the final end or error token,
	 * so one index fits both.
	 */
	private final List<IGrammarItem> leaves = new ArrayList<IGrammarItem>();
	/** Code, line and column of each leaf. */
	private final List<int[]> infos = new ArrayList<int[]>();
	private int pos = 0;
	private IGrammarItem root = null;

	public static BeanShellParser doParse(char[] source) throws ParseSyntaxException {
		BeanShellParser parser = new BeanShellParser();
		return parser.init(source) ? parser.parse() : null;
	}

	public static BeanShellParser doParse(String fileName) throws ParseSyntaxException {
		BeanShellParser parser = new BeanShellParser();
		return parser.init(fileName) ? parser.parse() : null;
	}

	public boolean init(char[] source) {
		lexer = new striplex();
		return lexer.init(source);
	}

	public boolean init(String fileName) {
		lexer = new striplex();
		return lexer.init(fileName);
	}

	/**
	 * The "_block" node of the whole input, or null before a successful parse.
	 */
	public IGrammarItem getRoot() {
		return root;
	}

	/**
	 * Reads the next real token into lexValue, with the whitespace and comments before it as its
	 * prefix, and returns its code.
	 */
	int lex() {
		// Whitespace and comments gather here and become the prefix of the next real token, so the
		// end-of-input leaf carries any trailing whitespace.
		StringBuilder prifix = new StringBuilder();
		while (true) {
			Token token;
			try {
				// A lexer failure becomes the error code, which ends the lexing loop in parse.
				token = lexer.lexer.next();
			} catch (Exception ex) {
				return error;
			}
			String text = token.getText();
			lexValue = new TreeGrammarItem(text);
			lexValue.setName("_token");
			lexValue.setPrifix(prifix.toString());
			lexLine = token.getLine();
			lexPos = token.getPos();
			if (text.length() == 0) {
				return ENDINPUT;
			}
			char c = text.charAt(0);
			if (text.trim().length() == 0 || text.startsWith("//")
					|| (text.startsWith("/*") && text.length() > 3 && text.endsWith("*/"))) {
				prifix.append(text);
				continue;
			}
			// Words are tried before identifiers, so "if" or "true" never come back as IDENTIFIER.
			if (WORDS.containsKey(text)) {
				return WORDS.get(text);
			}
			if (Character.isJavaIdentifierStart(c)) {
				return IDENTIFIER;
			}
			// A number starts with a digit or with a dot followed by more, as in ".5". "017" gives
			// OCT_DIGITS; "0x1F", "42L" and "08" give DIGITS; "1.5" and "1e3" give FLOAT_DIGITS.
			if (Character.isDigit(c) || (c == '.' && text.length() > 1)) {
				if (text.matches("0[0-7]+[lL]?")) {
					return OCT_DIGITS;
				}
				return text.matches("0[xX]\\p{XDigit}+[lL]?|\\d+[lL]?") ? DIGITS : FLOAT_DIGITS;
			}
			if (c == '"' || c == '\'') {
				// closed only when the first unescaped quote is the last character
				int i = 1;
				// A backslash skips two characters. In the six characters "a\"b" the escaped quote
				// is passed over and i stops at the last quote, index 5, so the token is a STRING;
				// "ab without a closing quote ends with i at 3, not 2, and is an error.
				while (i < text.length() && text.charAt(i) != c) {
					i += text.charAt(i) == '\\' ? 2 : 1;
				}
				return i == text.length() - 1 ? STRING : error;
			}
			// Anything else is either one of the single-character codes, which equal the character
			// itself, or error; '<' and '>' never get here because WORDS holds them.
			return text.length() == 1 && SINGLES.indexOf(c) >= 0 ? c : error;
		}
	}

	private BeanShellParser parse() throws ParseSyntaxException {
		int code;
		do {
			// Lexes the whole input up front so the descent can look any distance ahead; an error
			// token stops the loop and stays last, where checkRunToken or expect throws on it.
			code = lex();
			leaves.add(lexValue);
			infos.add(new int[] { code, lexLine, lexPos });
		} while (code != ENDINPUT && code != error);
		lexer.close();
		IGrammarItem block = block();
		if (code(pos) != ENDINPUT) {
			throw syntaxError();
		}
		root = block;
		return this;
	}

	private IGrammarItem block() throws ParseSyntaxException {
		IGrammarItem open = expect('{');
		List<IGrammarItem> statements = new ArrayList<IGrammarItem>();
		while (code(pos) != '}') {
			statements.add(statement());
		}
		if (statements.isEmpty()) {
			return item("_block", 1, open, take());
		}
		IGrammarItem body = item("_block_statements", 1, statements.toArray(new IGrammarItem[0]));
		return item("_block", 1, open, body, take());
	}

	private IGrammarItem statement() throws ParseSyntaxException {
		int from = pos;
		switch (code(pos)) {
		case '{':
			return block();
		case ';':
			return item("_empty_statement", 1, take());
		case IF:
			return ifStatement();
		case WHILE:
			return item("_while_statement", 1, take(), expect('('), expression(')'), expect(')'),
					statement());
		case DO:
			return item("_do_statement", 1, take(), statement(), expect(WHILE), expect('('),
					expression(')'), expect(')'), expect(';'));
		case FOR:
			return forStatement();
		case SWITCH:
			return item("_switch_statement", 1, take(), expect('('), expression(')'), expect(')'),
					group("_switch_block", '{'));
		case TRY:
			return tryStatement();
		case BREAK:
			// The optional label or value becomes an empty item when ';' follows directly, so
			// these nodes always have three children.
			return item("_break_statement", 1, take(), optional(';', true), expect(';'));
		case CONTINUE:
			return item("_continue_statement", 1, take(), optional(';', true), expect(';'));
		case RETURN:
			return item("_return_statement", 1, take(), optional(';', true), expect(';'));
		case THROW:
			return item("_throws_statement", 1, take(), expression(';'), expect(';'));
		case IMPORT:
			run(';', false);
			pos++;
			return node("_import_declaration", from);
		case IDENTIFIER:
			if (code(pos + 1) == ':') {
				return item("_labeled_statement", 1, take(), take(), statement());
			}
			break;
		case SYNCHRONIZED:
			if (code(pos + 1) == '(') {
				return item("_synchronized_statement", 1, take(), expect('('), expression(')'),
						expect(')'), block());
			}
			break;
		default:
			break;
		}
		return declarationOrExpression();
	}

	private IGrammarItem ifStatement() throws ParseSyntaxException {
		IGrammarItem[] head = { take(), expect('('), expression(')'), expect(')'), statement() };
		if (code(pos) != ELSE) {
			return item("_if_then_statement", 1, head);
		}
		// The then-branch is followed by else, so its trailing if, while or for is renamed before
		// the else part is parsed.
		noShortIf(head[4]);
		IGrammarItem elseWord = take();
		IGrammarItem elsePart = statement();
		// Statement product 3 is an if-then, 4 an if-then-else: the else-if chain ParserUtil walks
		int product = elsePart.getName().equals("_if_then_statement") ? 3
				: elsePart.getName().equals("_if_then_else_statement") ? 4 : 1;
		// For "if (a) x(); else if (b) y();" the else part is an _if_then_statement, so the
		// wrapping _statement gets product 3.
		return item("_if_then_else_statement", 1, head[0], head[1], head[2], head[3], head[4],
				elseWord, item("_statement", product, elsePart));
	}

	/**
	 * A statement followed by "else" ends in no short if: its trailing if/while/for get the
	 * "_no_short_if" names.
	 */
	private static void noShortIf(IGrammarItem statement) {
		String name = statement.getName();
		int last = statement.getChildrenCount() - 1;
		if (name.equals("_if_then_else_statement") || name.equals("_while_statement")
				|| name.equals("_for_statement")) {
			statement.setName(name + "_no_short_if");
		} else if (!name.equals("_statement") && !name.equals("_labeled_statement")) {
			return;
		}
		// Descends through the last child: the body of a renamed statement, or the content of a
		// wrapper. In "if (a) while (b) x(); else y();" the while is renamed and the descent stops
		// at x();.
		noShortIf(statement.getChildren().get(last));
	}

	private IGrammarItem forStatement() throws ParseSyntaxException {
		IGrammarItem forWord = take();
		IGrammarItem open = expect('(');
		int i = pos;
		// Scans for the first top-level ';' or ')' without moving pos. A ')' first, as in "for
		// (String s : list)", means the enhanced form.
		for (int depth = 0; depth > 0 || (code(i) != ';' && code(i) != ')'); i++) {
			if (code(i) == ENDINPUT) {
				break;
			}
			depth += "([{".indexOf(code(i)) >= 0 ? 1 : ")]}".indexOf(code(i)) >= 0 ? -1 : 0;
		}
		// The variable part is read with check off, because a type followed by a name would
		// otherwise count as a missing ';'.
		if (code(i) != ';') {
			// for ( var : expr ) statement
			return item("_for_statement", 3, forWord, open, expression(':', false), expect(':'),
					expression(')'), expect(')'), statement());
		}
		IGrammarItem init = optional(';', false);
		IGrammarItem semicolon = expect(';');
		// Product 2 has nothing between the two ';', while product 1 has a condition there; in
		// both, the init and update may be empty items.
		if (code(pos) == ';') {
			return item("_for_statement", 2, forWord, open, init, semicolon, take(),
					optional(')', true), expect(')'), statement());
		}
		return item("_for_statement", 1, forWord, open, init, semicolon, expression(';'),
				expect(';'), optional(')', true), expect(')'), statement());
	}

	private IGrammarItem tryStatement() throws ParseSyntaxException {
		IGrammarItem tryWord = take();
		IGrammarItem body = block();
		IGrammarItem catches = null;
		while (code(pos) == CATCH) {
			// The catch parameter also skips the check. Each further catch wraps the previous
			// _catches as product 2, so the list is left-recursive.
			IGrammarItem clause = item("_catch_clause", 1, take(), expect('('),
					expression(')', false), expect(')'), block());
			catches = catches == null ? item("_catches", 1, clause)
					: item("_catches", 2, catches, clause);
		}
		IGrammarItem finallyPart = code(pos) == FINALLY ? item("_finally", 1, take(), block()) : null;
		if (catches == null && finallyPart == null) {
			throw syntaxError();
		}
		if (catches == null) {
			return item("_try_statement", 3, tryWord, body, finallyPart);
		}
		return finallyPart == null ? item("_try_statement", 1, tryWord, body, catches)
				: item("_try_statement", 2, tryWord, body, catches, finallyPart);
	}

	/**
	 * Class and method declarations, local variable declarations and expression statements.
	 */
	private IGrammarItem declarationOrExpression() throws ParseSyntaxException {
		int from = pos;
		int i = pos;
		while (isModifier(code(i))) {
			i++;
		}
		if (code(i) == CLASS || code(i) == INTERFACE) {
			// Class and interface declarations are kept whole, from the modifiers through the
			// closing brace; a ';' before the '{' is an error.
			skipTo('{');
			skipGroup('{');
			return node("_class_declaration", from);
		}
		int type = typeEnd(i);
		// name is an identifier directly before '(', or the identifier right after a type, or -1:
		// in "int x = 1;" it is x, and in "foo(1);" it is foo.
		int name = code(i) == IDENTIFIER && code(i + 1) == '(' ? i : type > 0 && code(type) == IDENTIFIER ? type : -1;
		if (name >= 0 && code(name + 1) == '(') {
			// Finds the ')' matching the '(' after name. A '{' or throws after it makes a method
			// declaration, as in "void run() {...}", while "run();" falls through.
			int close = name + 1;
			for (int depth = 1; depth > 0 && code(close) != ENDINPUT;) {
				close++;
				depth += code(close) == '(' ? 1 : code(close) == ')' ? -1 : 0;
			}
			if (code(close + 1) == '{' || code(close + 1) == THROWS) {
				pos = name + 1;
				skipGroup('(');
				skipTo('{');
				skipGroup('{');
				return node("_method_declaration", from);
			}
		}
		int next = name >= 0 ? code(name + 1) : -1;
		// Modifiers always mean a variable declaration here. Otherwise name must be the identifier
		// after a type, followed by '=', ';', ',' or '['. In "x = 1;" name is -1 while type is
		// not, so it stays an expression.
		if (i > from || (name == type && (next == '=' || next == ';' || next == ',' || next == '['))) {
			run(';', false);
			pos++;
			return node("_local_variable_declaration_statement", from);
		}
		IGrammarItem expression = statementExpression(expression(';'));
		return item("_expression_statement", 1, expression, expect(';'));
	}

	/**
	 * Wraps an expression in a statement-expression node. Product 6 (a method invocation) holds a
	 * "_method_invocation" node: product 1/2 "name ( args )", 3/4 "receiver . name ( args )",
	 * the even ones without arguments.
	 */
	private IGrammarItem statementExpression(IGrammarItem expression) throws ParseSyntaxException {
		// The expression node holds exactly the leaves of its run and pos sits just after it, so
		// from and last index into leaves.
		int from = pos - expression.getChildrenCount();
		int last = pos - 1;
		int first = code(from);
		// The first token is tested before the last: "++i" gives 2, "i++" 4, "new X()" 7 and "x =
		// 1" 1.
		int product = first == NEW ? 7 : first == ADD_ADD ? 2 : first == REDUCE_REDUCE ? 3
				: code(last) == ADD_ADD ? 4 : code(last) == REDUCE_REDUCE ? 5 : 1;
		int open = last;
		// Walks back from a final ')' to its '(' and stops one token before it, on the candidate
		// name: for "a.b(c, d)", tokens 0 to 7, at 2.
		for (int depth = 0; code(last) == ')' && (open == last || depth > 0); open--) {
			depth += "([{".indexOf(code(open)) >= 0 ? -1 : ")]}".indexOf(code(open)) >= 0 ? 1 : 0;
		}
		int name = open;
		boolean call = code(last) == ')' && name >= from && code(name) == IDENTIFIER;
		// A name not at the start must follow a '.' after a valid receiver; in "x = foo(1)" it
		// follows '=', so the statement stays product 1.
		if (call && name > from && !(code(name - 1) == '.' && isReceiver(from, name - 1))) {
			call = false;
		}
		if (!call) {
			return item("_statement_expression", product, expression);
		}
		List<IGrammarItem> children = new ArrayList<IGrammarItem>();
		int invocation = 1;
		// A receiver gives products 3 and 4, with a _primary of its tokens and the '.'; a call
		// with nothing between its parentheses takes the even product.
		if (name > from) {
			children.add(Builder.newItem("_primary", leaves.subList(from, name - 1).toArray(new IGrammarItem[0])));
			children.add(leaves.get(name - 1));
			invocation = 3;
		}
		children.add(leaves.get(name));
		children.add(leaves.get(name + 1));
		if (name + 2 < last) {
			children.add(argumentList(name + 2, last));
		} else {
			invocation++;
		}
		children.add(leaves.get(last));
		IGrammarItem method = item("_method_invocation", invocation, children.toArray(new IGrammarItem[0]));
		return item("_statement_expression", 6, method);
	}

	/**
	 * The tokens before ". name (" are a receiver when, outside brackets, they hold only names,
	 * literals and dots; "new X" needs its argument brackets.
	 */
	private boolean isReceiver(int from, int to) {
		int depth = 0;
		boolean brackets = false;
		// true while the last top-level part ends an operand, so a name may not follow
		boolean operand = false;
		for (int i = from; i < to; i++) {
			int c = code(i);
			if ("([{".indexOf(c) >= 0) {
				brackets |= depth++ == 0 && c != '[';
			} else if (")]}".indexOf(c) >= 0) {
				// A bracket closed back to top level ends an operand: "a.b().c" is a receiver, but
				// "a() b" is not.
				operand = --depth == 0;
			} else if (depth == 0) {
				char first = leaves.get(i).getToken().charAt(0);
				if (c == '.') {
					operand = false;
				} else if (!operand && (Character.isJavaIdentifierPart(first) || first == '"' || first == '\'')) {
					operand = c != NEW;
				} else {
					return false;
				}
			}
		}
		return code(from) != NEW || brackets;
	}

	/** Left-recursive "_argument_list" of the arguments between from and to, split at top-level commas. */
	private IGrammarItem argumentList(int from, int to) throws ParseSyntaxException {
		IGrammarItem list = null;
		int start = from;
		for (int i = from, depth = 0; i <= to; i++) {
			if (depth == 0 && (code(i) == ',' || i == to)) {
				// An empty argument, as in "f(a,,b)" or a trailing comma, is an error reported at
				// that token.
				if (i == start) {
					pos = i;
					throw syntaxError();
				}
				IGrammarItem argument = Builder.newItem("_expression", leaves.subList(start, i).toArray(new IGrammarItem[0]));
				// "f(a, b)" builds product 1 for a, then product 2 holding that list, the ',' and
				// b.
				list = list == null ? item("_argument_list", 1, argument)
						: item("_argument_list", 2, list, leaves.get(start - 1), argument);
				start = i + 1;
			}
			depth += "([{".indexOf(code(i)) >= 0 ? 1 : ")]}".indexOf(code(i)) >= 0 ? -1 : 0;
		}
		return list;
	}

	/** Index after the type that starts at i, or -1 when no type starts there. */
	private int typeEnd(int i) {
		int c = code(i);
		if (c == BOOLEAN || c == BYTE || c == CHAR || c == SHORT || c == INT || c == LONG
				|| c == FLOAT || c == DOUBLE || c == VOID) {
			i++;
		} else if (c == IDENTIFIER) {
			for (i++; code(i) == '.' && code(i + 1) == IDENTIFIER; i += 2) {
			}
			// Generic arguments count '<' up, and '>', '>>' and '>>>' down by 1, 2 and 3, since
			// each is one token: "Map<String, List<Integer>>" returns to 0 at '>>'.
			for (int depth = 0; code(i) == SMALLER || depth > 0; i++) {
				c = code(i);
				// A bracket, brace, ';' or '=' inside, or closing more than was opened, means no
				// type starts here; "a < b;" gives -1.
				if (c == ENDINPUT || "(){};=".indexOf(c) >= 0) {
					return -1;
				}
				depth += c == SMALLER ? 1 : c == BIGGER ? -1 : c == MOVE_RIGHT ? -2 : c == MOVE_MOVE ? -3 : 0;
				if (depth < 0) {
					return -1;
				}
			}
		} else {
			return -1;
		}
		while (code(i) == '[' && code(i + 1) == ']') {
			i += 2;
		}
		return i;
	}

	private static boolean isModifier(int c) {
		return c == PUBLIC || c == PRIVATE || c == PROTECTED || c == STATIC || c == FINAL
				|| c == ABSTRACT || c == SYNCHRONIZED || c == NATIVE || c == TRANSIENT
				|| c == VOLATILE;
	}

	/**
	 * Moves over a balanced run of tokens up to the top-level stop token (not taken). A ";"
	 * stands only inside braces or as the stop. With check, outside braces a name or literal right
	 * after another or after a call or index, or a statement keyword, is a syntax error (a missing
	 * ";").
	 */
	private void run(int stop, boolean check) throws ParseSyntaxException {
		int from = pos;
		// open brackets; 'C' is the bracket of a call
		StringBuilder open = new StringBuilder();
		int operandEnd = -1;
		while (true) {
			int c = code(pos);
			int depth = open.length();
			if (depth == 0 && c == stop) {
				return;
			}
			checkRunToken();
			// At top level a ';' is allowed only when the run ends at '}', and inside brackets
			// only when the innermost one is '{'; "a(b; c)" fails.
			if (c == ';' && (depth == 0 ? stop != '}' : open.charAt(depth - 1) != '{')) {
				throw syntaxError();
			}
			if ("([{".indexOf(c) >= 0) {
				// A '(' right after a name or literal is a call bracket, 'C'.
				open.append(c == '(' && pos > from && isPlain(code(pos - 1)) ? 'C' : (char) c);
			} else if (")]}".indexOf(c) >= 0) {
				char last = depth == 0 ? ' ' : open.charAt(depth - 1);
				// Closers are matched by ASCII: ')' is '(' + 1, while ']' and '}' are '[' + 2 and
				// '{' + 2; a closer with nothing open fails too.
				if (last != (c == ')' ? c - 1 : c - 2) && !(c == ')' && last == 'C')) {
					throw syntaxError();
				}
				open.setLength(depth - 1);
				// Only a closed call or index marks an operand end, so a cast like "(String) s"
				// passes while "foo() bar" is caught below.
				operandEnd = last == 'C' || last == '[' ? pos : -1;
			} else if (check && open.indexOf("{") < 0 && (c == IF || c == ELSE || c == FOR
					|| c == WHILE || c == DO || c == TRY || c == CATCH || c == FINALLY || c == SWITCH
					|| c == CASE || c == DEFAULT || c == BREAK || c == CONTINUE || c == RETURN
					|| c == THROW || c == IMPORT || (pos > from && isPlain(c)
							&& (isPlain(code(pos - 1)) || operandEnd == pos - 1)))) {
				// "x = 1 y = 2" fails at y, where two plain tokens meet.
				throw syntaxError();
			}
			pos++;
		}
	}

	private void checkRunToken() throws ParseSyntaxException {
		if (code(pos) == ENDINPUT || code(pos) == error) {
			throw syntaxError();
		}
	}

	private void skipTo(int code) throws ParseSyntaxException {
		while (code(pos) != code) {
			checkRunToken();
			if (code(pos) == ';') {
				throw syntaxError();
			}
			pos++;
		}
	}

	private static boolean isPlain(int c) {
		return c == IDENTIFIER || c == STRING || c == DIGITS || c == OCT_DIGITS || c == FLOAT_DIGITS;
	}

	/** A non-empty "_expression" run up to the stop token. */
	private IGrammarItem expression(int stop) throws ParseSyntaxException {
		return expression(stop, true);
	}

	private IGrammarItem expression(int stop, boolean check) throws ParseSyntaxException {
		int from = pos;
		run(stop, check);
		if (pos == from) {
			throw syntaxError();
		}
		return node("_expression", from);
	}

	/** Like expression, but an empty run gives Builder.emptyItem(). */
	private IGrammarItem optional(int stop, boolean check) throws ParseSyntaxException {
		return code(pos) == stop ? Builder.emptyItem() : expression(stop, check);
	}

	/** Moves over a bracket group from the opening token at pos to its closing token. */
	private void skipGroup(int open) throws ParseSyntaxException {
		expect(open);
		run(open == '(' ? ')' : '}', false);
		pos++;
	}

	private IGrammarItem group(String name, int open) throws ParseSyntaxException {
		int from = pos;
		skipGroup(open);
		return node(name, from);
	}

	private IGrammarItem node(String name, int from) {
		return Builder.newItem(name, leaves.subList(from, pos).toArray(new IGrammarItem[0]));
	}

	private static IGrammarItem item(String name, int productId, IGrammarItem... children) {
		IGrammarItem item = Builder.newItem(name, children);
		item.setProductID(productId);
		return item;
	}

	private int code(int i) {
		// An index past the last leaf reads as ENDINPUT, so lookahead never runs off the list.
		return i < infos.size() ? infos.get(i)[0] : ENDINPUT;
	}

	private IGrammarItem take() {
		return leaves.get(pos++);
	}

	private IGrammarItem expect(int code) throws ParseSyntaxException {
		if (code(pos) != code) {
			throw syntaxError();
		}
		return take();
	}

	private ParseSyntaxException syntaxError() {
		// pos is clamped to the last leaf, so an error at the end reports the last token's place.
		int[] info = infos.get(Math.min(pos, infos.size() - 1));
		return new ParseSyntaxException(info[1], info[2]);
	}
}
