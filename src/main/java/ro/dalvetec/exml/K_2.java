package ro.dalvetec.exml;

/**
 * Gives the shared texts.
 */
public class K_2 {
  /**
   * The shared texts.
   */
  private static s messages;

  /**
   * @return The shared texts.
   */
  public static synchronized s A() {
    if (messages == null) {
      messages = new s();
    }
    return messages;
  }
}
