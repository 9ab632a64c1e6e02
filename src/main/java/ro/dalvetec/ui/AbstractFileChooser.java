package ro.dalvetec.ui;

import java.awt.KeyboardFocusManager;

import javax.swing.JFileChooser;

/**
 * A file chooser shown over the active window.
 */
@SuppressWarnings("serial")
public class AbstractFileChooser extends JFileChooser {
  /**
   * Shows the open dialog.
   *
   * @return The JFileChooser answer.
   */
  public int showOpenDialog() {
    return showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
  }

  /**
   * Shows the save dialog.
   *
   * @return The JFileChooser answer.
   */
  public int showSaveDialog() {
    return showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
  }
}
