package ro.dalvetec.ui.application;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * Describes an application to the framework that starts it.
 */
public interface ApplicationMainFrameDescriptor {
  /**
   * @return The application's name.
   */
  String getApplicationName();

  /**
   * @return The name shown in the About dialog.
   */
  String getAboutName();

  /**
   * @return The name of the command that starts the application.
   */
  String getExecutableName();

  /**
   * @return The resource path of the splash image.
   */
  String getSplashImageResource();

  /**
   * @return The fully qualified name of the main frame class.
   */
  String getAMFClassName();

  /**
   * @return The resource path of the application's icon.
   */
  String getIconResource();

  /**
   * @return The size of the main frame when none is remembered.
   */
  Dimension getDefaultWindowSize();

  /**
   * Prints the command line usage.
   *
   * @param layout Text written after the executable name.
   */
  void printCommandLineHelp(String layout);

  /**
   * @return The name the options files are named after.
   */
  String getOptionsName();
}
