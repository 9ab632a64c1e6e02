package ro.dalvetec.exml.options;

/**
 * The remembered sizes of the frames, kept like the options in a file of their own.
 */
public class J extends o {
  /**
   * The shared store.
   */
  private static J sizes;

  /**
   * Reads the store.
   */
  private J() {
    super("Frames");
  }

  /**
   * @return The shared store.
   */
  public static synchronized J F() {
    if (sizes == null) {
      sizes = new J();
    }
    return sizes;
  }
}
