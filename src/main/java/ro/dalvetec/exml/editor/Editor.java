package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.List;

import javax.swing.JFrame;

import ro.dalvetec.exml.ReopenMenu;
import ro.dalvetec.io.DocumentReader;

/**
 * An editor as its file manager, reopen menu, view handler and tree panel use it.
 */
public interface Editor {
  /**
   * Loads the document from a reader.
   *
   * @param input The document's text.
   * @param systemId The document's URL.
   * @throws IOException When the document cannot be read.
   */
  void readDocument(Reader input, URL systemId) throws IOException;

  /**
   * Writes the document.
   *
   * @param output Where the document is written.
   * @param systemId The document's URL.
   * @param encoding The encoding of the output.
   * @throws IOException When the document cannot be written.
   */
  void writeDocument(Writer output, URL systemId, String encoding) throws IOException;

  /**
   * Gives the encoding to save the document in.
   *
   * @param problems Receives the problems found.
   * @return The encoding.
   * @throws IOException When the prolog cannot be read.
   */
  String getSaveEncoding(List problems) throws IOException;

  /**
   * @return 1 when the document is modified, 0 otherwise.
   */
  int getModifiedState();

  /**
   * Sets the modified state.
   *
   * @param state 1 for modified, 0 otherwise.
   */
  void setModifiedState(int state);

  /**
   * Sets the document's URL.
   *
   * @param fileURL The URL.
   */
  void setURL(URL fileURL);

  /**
   * Tells the view handler that the document was opened or saved.
   */
  void rememberFileTime();

  /**
   * Opens a URL.
   *
   * @param url The URL.
   * @throws IOException When it cannot be opened.
   */
  void reopen(URL url) throws IOException;

  /**
   * @return The reopen menu.
   */
  ReopenMenu getReopenMenu();

  /**
   * @return The encoding used when the document names none.
   */
  String getDefaultEncoding();

  /**
   * Forgets the undoable changes.
   */
  void discardUndoableEdits();

  /**
   * @return The extensions of the files the editor saves.
   */
  String[] getExtensions();

  /**
   * @return The default extension.
   */
  String getDefaultExtension();

  /**
   * @return The document's URL.
   */
  URL getURL();

  /**
   * @return The content type of the document.
   */
  String getContentType();

  /**
   * @return The document's text.
   */
  DocumentReader getDocumentText();

  /**
   * @return The editor's frame.
   */
  JFrame getParentFrame();
}
