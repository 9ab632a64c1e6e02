package ro.dalvetec.ui.application;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * Shows messages to the user.
 */
public class Dialogs {
  /**
   * Shows a message dialog over the active window.
   *
   * @param message The message.
   * @param title The dialog's title.
   * @param messageType A JOptionPane message type.
   */
  public static void showMessage(String message, String title, int messageType) {
    JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
        message, title, messageType);
  }
}
