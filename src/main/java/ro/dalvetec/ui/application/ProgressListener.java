package ro.dalvetec.ui.application;

/**
 * Told of the progress of the application's start.
 */
public interface ProgressListener {
  /**
   * Shows the progress.
   *
   * @param message What is being done.
   * @param percent How much is done, from 0 to 100.
   */
  void showProgress(String message, int percent);
}
