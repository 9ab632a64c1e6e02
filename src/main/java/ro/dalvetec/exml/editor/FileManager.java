package ro.dalvetec.exml.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ro.dalvetec.A.URLDialog;
import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.ui.AbstractFileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.application.Dialogs;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.URLUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * The file manager of an editor: opens, saves and asks about unsaved changes.
 */
public class FileManager {
  private static final Logger logger = Logger.getLogger(FileManager.class.getName());
  /**
   * The editor of the document.
   */
  private final Editor editor;
  /**
   * The texts.
   */
  private final Messages messages = MessagesProvider.getMessages();
  /**
   * True when the document has a location to save to.
   */
  private boolean hasLocation;

  /**
   * Creates the file manager.
   *
   * @param editor The editor of the document.
   * @param a Not used here.
   * @param b Not used here.
   */
  public FileManager(Editor editor, Object a, Object b) {
    this.editor = editor;
  }

  /**
   * Opens a URL in the editor, in the encoding of the document.
   *
   * @param url The URL.
   * @param addToHistory True to add it to the reopen menu.
   * @param b Not used here.
   * @throws IOException When the URL cannot be read or parsed.
   */
  public void open(URL url, boolean addToHistory, boolean b) throws IOException {
    try (Reader reader = EncodingDetector.createReader(url.openStream(), editor.getDefaultEncoding())) {
      editor.readDocument(reader, url);
    }
    editor.setURL(url);
    editor.setModifiedState(0);
    editor.discardUndoableEdits();
    hasLocation = true;
    if (addToHistory) {
      editor.getReopenMenu().addURL(url);
    }
    editor.rememberFileTime();
  }

  /**
   * Tells whether the document may be left: nothing is unsaved, or the user saved it or chose
   * not to.
   *
   * @param ask True to ask the user when something is unsaved.
   * @return True when the document may be left.
   */
  public boolean canLeaveDocument(boolean ask) {
    if (editor.getModifiedState() == 0) {
      return true;
    }
    if (!ask) {
      return false;
    }
    Object[] options = {messages.getString("Save"), messages.getString("Dont_save"),
        messages.getString("Cancel")};
    int answer = JOptionPane.showOptionDialog(editor.getParentFrame(),
        messages.getString("Save_changes_question"), messages.getString("Unsaved_changes"),
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    if (answer == JOptionPane.YES_OPTION) {
      try {
        save();
        return true;
      } catch (IOException e) {
        logger.warn(e, e);
        Dialogs.showMessage(messages.getString("Cant_save_the_file") + ": " + e.getMessage(),
            messages.getString("Cant_save_the_file"), JOptionPane.ERROR_MESSAGE);
      } catch (SaveCancelledException e) {
        logger.debug(e.getMessage());
      }
      return false;
    }
    return answer == JOptionPane.NO_OPTION;
  }

  /**
   * Tells whether the document has a location to save to (false after New).
   *
   * @param hasLocation True when it has one.
   */
  public void setHasLocation(boolean hasLocation) {
    this.hasLocation = hasLocation;
  }

  /**
   * Saves the document to its location, or asks for one.
   *
   * @throws IOException When it cannot be written.
   * @throws SaveCancelledException When the user cancels.
   */
  public void save() throws IOException, SaveCancelledException {
    if (hasLocation) {
      save(editor.getURL());
    } else {
      saveAs();
    }
  }

  /**
   * Saves the document to a file the user chooses.
   *
   * @throws IOException When it cannot be written.
   * @throws SaveCancelledException When the user cancels.
   */
  public void saveAs() throws IOException, SaveCancelledException {
    AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance();
    chooser.setDialogTitle(messages.getString("File_Save_As"));
    chooser.setMultiSelectionEnabled(false);
    chooser.resetChoosableFileFilters();
    chooser.addChoosableFileFilter(
        new SimpleFileFilter(editor.getExtensions(), messages.getString("Supported_files")));
    if (chooser.showSaveDialog() != JFileChooser.APPROVE_OPTION) {
      throw new SaveCancelledException("Save As cancelled");
    }
    File file = chooser.getSelectedFile();
    if (URLUtil.getExtension(file.getName()).isEmpty()) {
      file = new File(file.getPath() + "." + editor.getDefaultExtension());
    }
    save(URLUtil.correct(file));
  }

  /**
   * Saves the document to a URL the user gives.
   *
   * @throws IOException When it cannot be written.
   * @throws SaveCancelledException When the user cancels.
   */
  public void saveToURL() throws IOException, SaveCancelledException {
    URLDialog dialog = URLDialog.create();
    if (!dialog.showDialog(JOptionPane.OK_OPTION)) {
      throw new SaveCancelledException("Save to URL cancelled");
    }
    save(dialog.getURL());
  }

  /**
   * @return Nothing: the tree editor has no pretty printer of its own.
   */
  public PrettyPrinter getPrettyPrinter() {
    return null;
  }

  /**
   * Writes the document to a URL: a file, or an HTTP PUT.
   */
  private void save(URL url) throws IOException {
    List problems = new ArrayList();
    String encoding = editor.getSaveEncoding(problems);
    if (!problems.isEmpty()) {
      logger.warn(problems);
    }
    URLConnection connection = null;
    OutputStream out;
    if ("file".equals(url.getProtocol())) {
      try {
        out = new FileOutputStream(new File(url.toURI()));
      } catch (URISyntaxException e) {
        throw new IOException(e.getMessage());
      }
    } else {
      connection = url.openConnection();
      connection.setDoOutput(true);
      if (connection instanceof HttpURLConnection) {
        ((HttpURLConnection) connection).setRequestMethod("PUT");
      }
      connection.setRequestProperty("Content-Type",
          editor.getContentType() + "; charset=" + java.nio.charset.Charset.forName(encoding).name());
      out = connection.getOutputStream();
    }
    try (Writer writer = new OutputStreamWriter(out, encoding)) {
      editor.writeDocument(writer, url, encoding);
    }
    if (connection instanceof HttpURLConnection) {
      HttpURLConnection http = (HttpURLConnection) connection;
      if (http.getResponseCode() >= 300) {
        throw new IOException(http.getResponseCode() + " " + http.getResponseMessage());
      }
    }
    editor.setURL(url);
    editor.setModifiedState(0);
    hasLocation = true;
    editor.getReopenMenu().addURL(url);
    editor.rememberFileTime();
  }
}
