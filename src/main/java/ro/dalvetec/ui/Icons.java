/*
 * Supplies the actions' icons as transparent squares, each built once at class load.
 */
package ro.dalvetec.ui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the actions: blank placeholders.
 */
public class Icons {
  /**
   * Toolbar icons are 24 pixels square, menu icons 16; each constant holds its own image.
   */
  public static final Icon NEW_TOOLBAR = blank(24);
  public static final Icon NEW_MENU = blank(16);
  public static final Icon OPEN_TOOLBAR = blank(24);
  public static final Icon OPEN_MENU = blank(16);
  public static final Icon OPENURL_TOOLBAR = blank(24);
  public static final Icon OPENURL_MENU = blank(16);
  public static final Icon SAVE_TOOLBAR = blank(24);
  public static final Icon SAVE_MENU = blank(16);
  public static final Icon SAVE_TO_URL_TOOLBAR = blank(24);
  public static final Icon SAVE_TO_URL_MENU = blank(16);
  public static final Icon EMPTY_MENU = blank(16);

  /**
   * Creates a transparent square icon.
   */
  private static Icon blank(int size) {
    // A new ARGB image starts with every pixel at zero alpha, so the icon is fully transparent.
    return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
  }
}
