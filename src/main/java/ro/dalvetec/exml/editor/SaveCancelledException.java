package ro.dalvetec.exml.editor;

/**
 * Signals that the user cancelled a save.
 */
@SuppressWarnings("serial")
public class SaveCancelledException extends Exception {
  /**
   * Creates the exception.
   *
   * @param message What was cancelled.
   */
  public SaveCancelledException(String message) {
    super(message);
  }
}
