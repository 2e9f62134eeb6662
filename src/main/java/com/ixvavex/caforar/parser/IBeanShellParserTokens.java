/*
 * Defines the integer codes for this package's token kinds: end of input, keywords, operators,
 * literal forms, identifiers and an error code. Fields in an interface are implicitly public
 * static final compile-time constants. Classes that use them therefore get the values inlined and
 * must be recompiled if a number changes. The interface is package-private, so only types in this
 * package can implement it or refer to it by name.
 */
package com.ixvavex.caforar.parser;

/**
 * Codes appear in ascending order but are not contiguous: nothing here holds 33, 37 to 59 or
 * several other values. Code must not assume that a token's code equals its position in this list,
 * or that every value from 0 to 173 names a token.
 */
interface IBeanShellParserTokens {
  public static final int ENDINPUT = 0;
  public static final int ABSTRACT = 1;
  public static final int ADD_ADD = 2;
  public static final int ADD_EUAL = 3;
  public static final int AND_AND = 4;
  public static final int AND_EUAL = 5;
  public static final int BIGGER = 6;
  public static final int BIGGER_EQUAL = 7;
  public static final int BOOLEAN = 8;
  public static final int BREAK = 9;
  public static final int BYTE = 10;
  public static final int CASE = 11;
  public static final int CATCH = 12;
  public static final int CHAR = 13;
  public static final int CHECK = 14;
  public static final int CHU_EUAL = 15;
  public static final int CLASS = 16;
  public static final int CLICK = 17;
  public static final int CONST = 18;
  public static final int CONTINUE = 19;
  public static final int DEFAULT = 20;
  public static final int DIGITS = 21;
  public static final int DO = 22;
  public static final int DOUBLE = 23;
  public static final int ELSE = 24;
  public static final int EQUAL = 25;
  public static final int EXTENDS = 26;
  public static final int FALSE = 27;
  public static final int FINAL = 28;
  public static final int FINALLY = 29;
  public static final int FLOAT = 30;
  public static final int FLOAT_DIGITS = 31;
  public static final int FOR = 32;
  /**
   * GETPROPERTY holds 34 because the codes skip 33 after FOR at 32.
   */
  public static final int GETPROPERTY = 34;
  public static final int GETVALUE = 35;
  public static final int GOTO = 36;
  /**
   * IDENTIFIER holds 60; nothing is named between GOTO at 36 and this value.
   */
  public static final int IDENTIFIER = 60;
  public static final int IF = 62;
  public static final int IMPLEMENTS = 64;
  public static final int IMPORT = 74;
  public static final int INSTANCEOF = 92;
  public static final int INT = 95;
  public static final int INTERFACE = 96;
  public static final int JIAN_EUAL = 106;
  public static final int LONG = 127;
  public static final int MOVE_LEFT = 128;
  public static final int MOVE_MOVE = 129;
  public static final int MOVE_RIGHT = 130;
  public static final int NATIVE = 131;
  public static final int NEW = 132;
  public static final int NO_EQUAL = 133;
  public static final int OCT_DIGITS = 134;
  public static final int OR_EUAL = 135;
  public static final int OR_OR = 136;
  public static final int PACKAGE = 137;
  public static final int PRESSKEY = 138;
  public static final int PRIVATE = 139;
  public static final int PROTECTED = 140;
  public static final int PUBLIC = 141;
  public static final int REDUCE_REDUCE = 142;
  public static final int RETURN = 143;
  public static final int SANYI_EUAL = 144;
  public static final int SELECT = 145;
  public static final int SETTIMEOUT = 146;
  public static final int SETVALUE = 147;
  public static final int SETWINDOW = 148;
  public static final int SHANG_EUAL = 149;
  public static final int SHORT = 150;
  public static final int SLEEP = 151;
  public static final int SMALLER = 152;
  public static final int SMALLER_EQUAL = 153;
  public static final int STAR_EUAL = 154;
  public static final int STATIC = 155;
  public static final int STOPRUNNING = 156;
  public static final int STRING = 157;
  public static final int SUPER = 158;
  public static final int SWITCH = 159;
  public static final int SYNCHRONIZED = 160;
  public static final int THIS = 161;
  public static final int THROW = 162;
  public static final int THROWS = 163;
  public static final int TRANSIENT = 164;
  public static final int TRUE = 165;
  public static final int TRY = 166;
  public static final int VOID = 167;
  public static final int VOLATILE = 168;
  public static final int WHILE = 169;
  public static final int YOUYI_EUAL = 170;
  public static final int ZHENGCHU_EQUAL = 171;
  public static final int ZUOYI_EUAL = 172;
  /**
   * error holds 173, the highest code here, so an array indexed by any of these codes needs at
   * least 174 slots.
   */
  public static final int error = 173;
}
