package ro.dalvetec.util.editorvars.parser;

/** Token literal values and constants. */
public interface EditorVariablesParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int PLAIN_TEXT = 1;
  /** RegularExpression Id. */
  int EDITOR_VAR_START = 2;
  /** RegularExpression Id. */
  int ANSWER_VAR_PREFIX = 3;
  /** RegularExpression Id. */
  int DATE_VAR_PREFIX = 4;
  /** RegularExpression Id. */
  int XPATH_EVAL_VAR_PREFIX = 5;
  /** RegularExpression Id. */
  int ASK_VAR_PREFIX = 6;
  /** RegularExpression Id. */
  int NAME = 7;
  /** RegularExpression Id. */
  int PARAMS_START = 8;
  /** RegularExpression Id. */
  int EDITOR_VAR_END = 9;
  /** RegularExpression Id. */
  int UNEXPECTED_VAR_CHAR = 10;
  /** RegularExpression Id. */
  int PARAMS_END = 11;
  /** RegularExpression Id. */
  int ANSWER_PARAM_VALUE = 12;
  /** RegularExpression Id. */
  int PARAM_VALUE = 13;
  /** RegularExpression Id. */
  int PARAM_SEP = 14;
  /** RegularExpression Id. */
  int DATE_SUFFIX = 15;
  /** RegularExpression Id. */
  int DATE_FORMAT = 16;
  /** RegularExpression Id. */
  int S = 17;
  /** RegularExpression Id. */
  int PARANTHESYS_START = 18;
  /** RegularExpression Id. */
  int PARANTHESYS_END = 19;
  /** RegularExpression Id. */
  int COLON = 20;
  /** RegularExpression Id. */
  int SEMICOLON = 21;
  /** RegularExpression Id. */
  int ASK_MESS_START = 22;
  /** RegularExpression Id. */
  int S_TYPE = 23;
  /** RegularExpression Id. */
  int C_TYPE = 24;
  /** RegularExpression Id. */
  int ASK_PARAMS_SUFFIX = 25;
  /** RegularExpression Id. */
  int _PARAM_VALUE = 26;
  /** RegularExpression Id. */
  int ANSWER_ID = 27;
  /** RegularExpression Id. */
  int UNKNOWN_TYPE_CHAR = 28;
  /** RegularExpression Id. */
  int UNEXPECTED_CHAR = 29;
  /** RegularExpression Id. */
  int MESSAGE_CHARS = 30;
  /** RegularExpression Id. */
  int ASK_MESS_END = 31;
  /** RegularExpression Id. */
  int XPATH_FUNCTION_PART = 32;
  /** RegularExpression Id. */
  int XPATH_EVAL_PARAMS_SUFFIX = 33;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int XPATH_EVAL_PARAMS = 1;
  /** Lexical state. */
  int PARAMETERS = 2;
  /** Lexical state. */
  int ASK_MESSAGE = 3;
  /** Lexical state. */
  int ASK_PARAMS = 4;
  /** Lexical state. */
  int DATE_PARAMETERS = 5;
  /** Lexical state. */
  int EDITOR_VAR = 6;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<PLAIN_TEXT>",
    "\"${\"",
    "\"${answer\"",
    "\"${date(\"",
    "\"${xpath_eval(\"",
    "\"${ask(\"",
    "<NAME>",
    "\"(\"",
    "\"}\"",
    "<UNEXPECTED_VAR_CHAR>",
    "\")\"",
    "<ANSWER_PARAM_VALUE>",
    "<PARAM_VALUE>",
    "<PARAM_SEP>",
    "\")}\"",
    "<DATE_FORMAT>",
    "<S>",
    "\"(\"",
    "\")\"",
    "\":\"",
    "\";\"",
    "\"\\\'\"",
    "<S_TYPE>",
    "<C_TYPE>",
    "\")}\"",
    "<_PARAM_VALUE>",
    "<ANSWER_ID>",
    "<UNKNOWN_TYPE_CHAR>",
    "<UNEXPECTED_CHAR>",
    "<MESSAGE_CHARS>",
    "\"\\\'\"",
    "<XPATH_FUNCTION_PART>",
    "\")}\"",
  };

}
