package ro.dalvetec.ui;

import java.io.File;

import ro.dalvetec.exml.options.Options;

/**
 * Holds the one file chooser the program shares.
 */
public class FileChooserSingleton {
  /**
   * The shared chooser.
   */
  private static AbstractFileChooser chooser;

  /**
   * @return The shared chooser; it starts in the option last.directory.
   */
  public static synchronized AbstractFileChooser getAbstractFileChooserInstance() {
    if (chooser == null) {
      chooser = new AbstractFileChooser();
      String last = Options.getInstance().getString("last.directory");
      if (last != null) {
        chooser.setCurrentDirectory(new File(last));
      }
    }
    return chooser;
  }
}
