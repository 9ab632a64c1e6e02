package ro.dalvetec.A;

import java.awt.KeyboardFocusManager;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.ui.application.Dialogs;

/**
 * The dialog that asks for a URL.
 */
public class URLDialog {
  /**
   * The URL the user gave.
   */
  private URL url;

  /**
   * @return A new dialog.
   */
  public static URLDialog create() {
    return new URLDialog();
  }

  /**
   * Shows the dialog.
   *
   * @param option The JOptionPane option that confirms.
   * @return True when the user confirmed with that option and gave a valid URL.
   */
  public boolean showDialog(int option) {
    Messages messages = MessagesProvider.getMessages();
    JTextField field = new JTextField(40);
    int answer = JOptionPane.showConfirmDialog(
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
        new Object[] {messages.getString("Enter_URL"), field}, messages.getString("URL"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer != option) {
      return false;
    }
    String text = field.getText().trim();
    if (text.isEmpty()) {
      Dialogs.showMessage(messages.getString("Empty_URL"), messages.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    try {
      url = new URL(text);
      return true;
    } catch (MalformedURLException e) {
      Dialogs.showMessage(messages.getString("Malformed_URL") + ": " + e.getMessage(),
          messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * @return The URL the user gave.
   */
  public URL getURL() {
    return url;
  }
}
