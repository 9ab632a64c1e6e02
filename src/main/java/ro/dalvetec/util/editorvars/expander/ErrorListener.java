package ro.dalvetec.util.editorvars.expander;

/**
 * Told of the errors found while parsing the editor variables.
 */
public interface ErrorListener {
  /**
   * An error was found.
   *
   * @param message what was found
   * @param line the line where it starts, from 1
   * @param column the column where it starts, from 1
   */
  void error(String message, int line, int column);
}
