package ro.dalvetec.exml.I;

/**
 * Watches the file of the current document for changes made by other programs.
 */
public interface ViewHandler {
  /**
   * Offers to reload the file when another program changed it.
   *
   * @param activated True when the window was activated.
   */
  void checkFileChanged(boolean activated);

  /**
   * Remembers the file's modification time, after it was opened or saved.
   *
   * @param saved True after an open or save.
   */
  void rememberFileTime(boolean saved);
}
