package ro.dalvetec.ui.application.A;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.exml.Messages;

/**
 * An action that hands its events to a listener.
 */
@SuppressWarnings("serial")
public class ListenerAction extends ApplicationAction {
  /**
   * The listener that does the action's work.
   */
  private final ActionListener listener;

  /**
   * Creates the action.
   *
   * @param messages The texts.
   * @param key The key of the action's name.
   * @param toolbarIcon The icon on the toolbar.
   * @param menuIcon The icon in the menu.
   * @param category The group of the action; not used here.
   * @param b Not used here.
   * @param listener Does the action's work.
   */
  public ListenerAction(Messages messages, String key, Icon toolbarIcon, Icon menuIcon, String category,
      boolean b, ActionListener listener) {
    super(messages, key, toolbarIcon, menuIcon, category, b);
    this.listener = listener;
  }

  /**
   * Creates the action.
   *
   * @param messages The texts.
   * @param key The key of the action's name.
   * @param toolbarIcon The icon on the toolbar.
   * @param menuIcon The icon in the menu.
   * @param category The group of the action; not used here.
   * @param listener Does the action's work.
   */
  public ListenerAction(Messages messages, String key, Icon toolbarIcon, Icon menuIcon, String category,
      ActionListener listener) {
    this(messages, key, toolbarIcon, menuIcon, category, true, listener);
  }

  /**
   * Hands the event to the listener.
   */
  public void actionPerformed(ActionEvent e) {
    listener.actionPerformed(e);
  }
}
