package ro.dalvetec.exml;

/**
 * Gives the shared texts.
 */
public class MessagesProvider {
  /**
   * The shared texts.
   */
  private static Messages messages;

  /**
   * @return The shared texts.
   */
  public static synchronized Messages getMessages() {
    if (messages == null) {
      messages = new Messages();
    }
    return messages;
  }
}
