package ro.dalvetec.ui.application.A;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import ro.dalvetec.ui.SwingUtil;

/**
 * An action that runs a listener on the event thread.
 */
@SuppressWarnings("serial")
public class EventThreadAction extends AbstractAction {
  /**
   * The listener to run.
   */
  private final ActionListener listener;

  /**
   * Creates the action.
   *
   * @param listener The listener to run.
   * @param o Not used here.
   */
  public EventThreadAction(ActionListener listener, Object o) {
    this.listener = listener;
  }

  /**
   * Runs the listener on the event thread and waits for it.
   */
  public void actionPerformed(final ActionEvent e) {
    SwingUtil.invokeAndWait(new Runnable() {
      public void run() {
        listener.actionPerformed(e);
      }
    });
  }
}
