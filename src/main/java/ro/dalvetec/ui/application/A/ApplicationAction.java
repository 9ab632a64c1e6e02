package ro.dalvetec.ui.application.A;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import ro.dalvetec.exml.Messages;
import ro.dalvetec.ui.application.ApplicationMenu;

/**
 * An action named from the program's texts, with a toolbar and a menu icon.
 */
@SuppressWarnings("serial")
public abstract class ApplicationAction extends AbstractAction {
  /**
   * Creates the action.
   *
   * @param messages The texts.
   * @param key The key of the action's name.
   * @param toolbarIcon The icon on the toolbar.
   * @param menuIcon The icon in the menu.
   * @param category The group of the action; not used here.
   * @param b Not used here.
   */
  public ApplicationAction(Messages messages, String key, Icon toolbarIcon, Icon menuIcon, String category,
      boolean b) {
    super(messages.getString(key), menuIcon);
    putValue(LARGE_ICON_KEY, toolbarIcon);
  }

  /**
   * Adds the action to a menu with a mnemonic.
   *
   * @param menu The menu.
   * @param mnemonic The key code.
   */
  public void addToMenu(ApplicationMenu menu, int mnemonic) {
    JMenuItem item = menu.add(this);
    item.setMnemonic(mnemonic);
  }

  /**
   * Adds the action to a menu.
   *
   * @param menu The menu.
   */
  public void addToMenu(ApplicationMenu menu) {
    menu.add(this);
  }
}
