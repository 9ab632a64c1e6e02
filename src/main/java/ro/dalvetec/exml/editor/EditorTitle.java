package ro.dalvetec.exml.editor;

/**
 * Titles of the editors.
 */
public class EditorTitle {
  /**
   * Marks a title when the document is modified.
   *
   * @param title The title.
   * @param modified 1 when the document is modified.
   * @return The title, with " *" when modified.
   */
  public static String markModified(String title, int modified) {
    return modified == 1 ? title + " *" : title;
  }
}
