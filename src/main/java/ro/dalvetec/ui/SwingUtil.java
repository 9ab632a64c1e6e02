package ro.dalvetec.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Swing helpers.
 */
public class SwingUtil {
  /**
   * Sets the mnemonic of a menu.
   *
   * @param menu The menu.
   * @param mnemonic The key code.
   */
  public static void setMnemonic(JMenu menu, int mnemonic) {
    menu.setMnemonic(mnemonic);
  }

  /**
   * Runs the code later on the event thread.
   *
   * @param r The code.
   */
  public static void invokeLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs the code on the event thread and waits for it.
   *
   * @param r The code.
   */
  public static void invokeAndWait(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(r);
      } catch (InterruptedException | InvocationTargetException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
