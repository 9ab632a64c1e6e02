package ro.dalvetec.ui.application;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.D.AboutDialog;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.options.FrameSizes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.SwingUtil;
import ro.dalvetec.util.URLUtil;

/**
 * The main frame of an application: title, icon, remembered size and the quit, about, open and
 * preferences handlers.
 */
@SuppressWarnings("serial")
public abstract class ApplicationMainFrame extends JFrame {
  private static final Logger logger = Logger.getLogger(ApplicationMainFrame.class.getName());
  /**
   * Keys of the remembered frame size.
   */
  private static final String WIDTH_KEY = "frame.width";
  private static final String HEIGHT_KEY = "frame.height";
  /**
   * True while the editor runs as its own program.
   */
  protected static boolean standalone = true;
  /**
   * Called when the application must end.
   */
  protected ExitHandler exitHandler;

  /**
   * Creates the frame.
   *
   * @param amfd Describes the application.
   * @param exitHandler Ends the application.
   * @param pm Not used here.
   * @param progress Not used here.
   * @param shared Not used here.
   * @param c Not used here.
   */
  public ApplicationMainFrame(ApplicationMainFrameDescriptor amfd, ExitHandler exitHandler,
      ro.dalvetec.exml.V pm, ProgressListener progress, boolean shared, boolean c) {
    super(amfd.getApplicationName());
    Options.init(amfd.getOptionsName());
    this.exitHandler = exitHandler;
    URL icon = getClass().getResource(amfd.getIconResource());
    if (icon != null) {
      setIconImage(new ImageIcon(icon).getImage());
    }
    FrameSizes sizes = FrameSizes.getInstance();
    String width = sizes.getString(WIDTH_KEY);
    String height = sizes.getString(HEIGHT_KEY);
    if (width != null && height != null) {
      setSize(Integer.parseInt(width), Integer.parseInt(height));
    } else {
      setSize(amfd.getDefaultWindowSize());
    }
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        handleQuit();
      }
    });
    if (Desktop.isDesktopSupported()) {
      Desktop desktop = Desktop.getDesktop();
      if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
        desktop.setAboutHandler(e -> handleAbout());
      }
      if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
        desktop.setPreferencesHandler(e -> handlePrefs());
      }
      if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
        desktop.setOpenFileHandler(e -> {
          try {
            handleOpen(URLUtil.correct((File) e.getFiles().get(0)));
          } catch (MalformedURLException ex) {
            logger.error(ex, ex);
          }
        });
      }
    }
  }

  /**
   * @return True while the application runs as its own program.
   */
  public boolean isStandalone() {
    return standalone;
  }

  /**
   * Remembers the frame's size.
   *
   * @return <code>true</code>.
   */
  public boolean handleQuit() {
    FrameSizes.getInstance().set(WIDTH_KEY, getWidth());
    FrameSizes.getInstance().set(HEIGHT_KEY, getHeight());
    return true;
  }

  /**
   * Hides the frame.
   */
  public void handleCloseAllAndHide() {
    setVisible(false);
  }

  /**
   * @return The help page of the frame; none of its own.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Names the Help menu and adds the About action to it.
   *
   * @param about The About dialog.
   * @param helpMenu The Help menu.
   */
  protected void initHelpMenu(AboutDialog about, ApplicationMenu helpMenu) {
    helpMenu.setText(MessagesProvider.getMessages().getString("Help"));
    SwingUtil.setMnemonic(helpMenu, KeyEvent.VK_H);
    helpMenu.add(about.getAction());
  }

  /**
   * Sets the font of the frame's content.
   *
   * @param newFont The font.
   */
  protected abstract void setEditorFont(Font newFont);

  /**
   * Shows the About dialog.
   */
  public abstract void handleAbout();

  /**
   * Opens a resource.
   *
   * @param url The resource.
   */
  public abstract void handleOpen(URL url);

  /**
   * Shows the preferences.
   */
  public abstract void handlePrefs();
}
