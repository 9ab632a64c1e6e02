package ro.dalvetec.ui;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.I.ViewHandler;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.editor.Editor;

/**
 * Offers to reload the current file when another program changed it.
 */
public class FileReloadHandler implements ViewHandler {
  private static final Logger logger = Logger.getLogger(FileReloadHandler.class.getName());
  /**
   * The editor of the file.
   */
  private final Editor editor;
  /**
   * The file last opened or saved, or <code>null</code>.
   */
  private File file;
  /**
   * Its modification time then.
   */
  private long lastModified;

  /**
   * Creates the handler.
   *
   * @param editor The editor of the file.
   */
  public FileReloadHandler(Editor editor) {
    this.editor = editor;
  }

  /**
   * @return The file of the current document, or <code>null</code> when it is not a file.
   */
  private File file() {
    URL url = editor.getURL();
    try {
      return url != null && "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
    } catch (URISyntaxException e) {
      return null;
    }
  }

  /**
   * @see ViewHandler#rememberFileTime(boolean)
   */
  public void rememberFileTime(boolean saved) {
    file = file();
    lastModified = file != null ? file.lastModified() : 0;
  }

  /**
   * @see ViewHandler#checkFileChanged(boolean)
   */
  public void checkFileChanged(boolean activated) {
    File file = file();
    if (file != null && file.equals(this.file) && lastModified != 0
        && file.lastModified() != lastModified) {
      lastModified = file.lastModified();
      int answer = JOptionPane.showConfirmDialog(editor.getParentFrame(),
          MessagesProvider.getMessages().getString("File_changed_reload") + "\n" + file,
          MessagesProvider.getMessages().getString("Reload"),
          JOptionPane.YES_NO_OPTION);
      if (answer == JOptionPane.YES_OPTION) {
        try {
          editor.reopen(editor.getURL());
        } catch (IOException e) {
          logger.error(e, e);
        }
      }
    }
  }
}
