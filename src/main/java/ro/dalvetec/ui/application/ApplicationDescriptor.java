package ro.dalvetec.ui.application;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.util.URLUtil;

/**
 * Describes an application and starts it: the command line help, the splash with the start's
 * progress, the main frame and the file given on the command line.
 */
public abstract class ApplicationDescriptor implements ApplicationMainFrameDescriptor {
  /**
   * Starts the application.
   *
   * @param args The command line: --help, --h, or the path of a file to open.
   * @throws Exception When the main frame cannot be created.
   */
  public void launch(final String[] args) throws Exception {
    if (args.length > 0 && ("--help".equals(args[0]) || "--h".equals(args[0]))) {
      printCommandLineHelp("");
      return;
    }
    SwingUtilities.invokeAndWait(() -> {
      Splash splash = new Splash();
      try {
        ApplicationMainFrame frame = (ApplicationMainFrame) Class.forName(getAMFClassName())
            .getConstructor(ApplicationMainFrameDescriptor.class, ExitHandler.class,
                ro.dalvetec.exml.V.class, ProgressListener.class, boolean.class, boolean.class)
            .newInstance(this, (ExitHandler) () -> System.exit(0), null, splash, false, false);
        frame.setVisible(true);
        if (args.length > 0) {
          frame.handleOpen(URLUtil.correct(new File(args[0])));
        }
      } catch (ReflectiveOperationException | java.net.MalformedURLException e) {
        throw new IllegalStateException(e);
      } finally {
        splash.dispose();
      }
    });
  }

  /**
   * The splash window, showing the progress of the start.
   */
  @SuppressWarnings("serial")
  private class Splash extends JWindow implements ProgressListener {
    /**
     * Shows the progress.
     */
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    /**
     * Shows the splash image.
     */
    Splash() {
      URL image = ApplicationDescriptor.class.getResource(getSplashImageResource());
      if (image != null) {
        getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
      }
      progressBar.setStringPainted(true);
      getContentPane().add(progressBar, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(null);
      setVisible(true);
    }

    /**
     * @see ProgressListener#showProgress(String, int)
     */
    public void showProgress(String message, int percent) {
      progressBar.setString(message);
      progressBar.setValue(percent);
      progressBar.paintImmediately(progressBar.getVisibleRect());
    }
  }
}
