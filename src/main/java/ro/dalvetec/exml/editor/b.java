package ro.dalvetec.exml.editor;

/**
 * Signals that the user cancelled a save.
 */
@SuppressWarnings("serial")
public class b extends Exception {
  /**
   * Creates the exception.
   *
   * @param message What was cancelled.
   */
  public b(String message) {
    super(message);
  }
}
