package ro.dalvetec.ui.application;

import javax.swing.JMenu;

/**
 * A menu of the main frame.
 */
@SuppressWarnings("serial")
public class ApplicationMenu extends JMenu {
  /**
   * Creates the menu.
   *
   * @param text The menu's text.
   * @param ids Identifiers of the menu; not used here.
   * @param b Not used here.
   */
  public ApplicationMenu(String text, String[] ids, boolean b) {
    super(text);
  }
}
