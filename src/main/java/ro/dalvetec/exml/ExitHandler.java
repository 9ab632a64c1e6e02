package ro.dalvetec.exml;

/**
 * Called when the application must end.
 */
public interface ExitHandler {
  /**
   * Ends the application.
   */
  void handleExit();
}
