package ro.dalvetec.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the folders and the files with the given extensions.
 */
public class SimpleFileFilter extends FileFilter {
  /**
   * The accepted extensions, without the dot.
   */
  private final String[] extensions;
  /**
   * The description of the filter.
   */
  private final String description;

  /**
   * Creates the filter.
   *
   * @param extensions The accepted extensions.
   * @param description The description shown in the chooser.
   */
  public SimpleFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    this.description = description;
  }

  /**
   * @see FileFilter#accept(File)
   */
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    for (String extension : extensions) {
      if (extension.equalsIgnoreCase(URLUtil.getExtension(f.getName()))) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see FileFilter#getDescription()
   */
  public String getDescription() {
    return description;
  }
}
