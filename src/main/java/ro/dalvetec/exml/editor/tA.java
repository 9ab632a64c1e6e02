package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.List;

import javax.swing.JFrame;

import ro.dalvetec.exml.ReopenMenu;

/**
 * An editor as its file manager, reopen menu, view handler and tree panel use it.
 */
public interface tA {
  /**
   * Loads the document from a reader.
   *
   * @param input The document's text.
   * @param systemId The document's URL.
   * @throws IOException When the document cannot be read.
   */
  void K(Reader input, URL systemId) throws IOException;

  /**
   * Writes the document.
   *
   * @param output Where the document is written.
   * @param systemId The document's URL.
   * @param encoding The encoding of the output.
   * @throws IOException When the document cannot be written.
   */
  void K(Writer output, URL systemId, String encoding) throws IOException;

  /**
   * Gives the encoding to save the document in.
   *
   * @param problems Receives the problems found.
   * @return The encoding.
   * @throws IOException When the prolog cannot be read.
   */
  String Q(List problems) throws IOException;

  /**
   * @return 1 when the document is modified, 0 otherwise.
   */
  int σ();

  /**
   * Sets the modified state.
   *
   * @param state 1 for modified, 0 otherwise.
   */
  void Ã(int state);

  /**
   * Sets the document's URL.
   *
   * @param fileURL The URL.
   */
  void d(URL fileURL);

  /**
   * Tells the view handler that the document was opened or saved.
   */
  void ρ();

  /**
   * Opens a URL.
   *
   * @param url The URL.
   * @throws IOException When it cannot be opened.
   */
  void ___2(URL url) throws IOException;

  /**
   * @return The reopen menu.
   */
  ReopenMenu ϧ();

  /**
   * @return The encoding used when the document names none.
   */
  String ϫ();

  /**
   * Forgets the undoable changes.
   */
  void ϰ();

  /**
   * @return The extensions of the files the editor saves.
   */
  String[] ϯ();

  /**
   * @return The default extension.
   */
  String ϱ();

  /**
   * @return The document's URL.
   */
  URL Ů();

  /**
   * @return The content type of the document.
   */
  String ů();

  /**
   * @return The document's text.
   */
  ro.dalvetec.io.E ŭ();

  /**
   * @return The editor's frame.
   */
  JFrame getParentFrame();
}
