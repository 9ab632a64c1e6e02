package ro.dalvetec.exml.D;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * The About dialog of an application.
 */
public class AboutDialog {
  /**
   * The action that shows the dialog.
   */
  private final Action action;

  /**
   * Creates the About dialog's action.
   *
   * @param frame The dialog's owner.
   * @param o Not used here.
   * @param amfd Describes the application.
   */
  @SuppressWarnings("serial")
  public AboutDialog(final JFrame frame, Object o, final ApplicationMainFrameDescriptor amfd) {
    URL iconURL = AboutDialog.class.getResource(amfd.getIconResource());
    final Icon icon = iconURL != null ? new ImageIcon(iconURL) : null;
    final String title = MessagesProvider.getMessages().getString("About") + " " + amfd.getAboutName();
    action = new AbstractAction(title) {
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, amfd.getApplicationName(), title,
            JOptionPane.INFORMATION_MESSAGE, icon);
      }
    };
  }

  /**
   * @return The action that shows the dialog.
   */
  public Action getAction() {
    return action;
  }
}
