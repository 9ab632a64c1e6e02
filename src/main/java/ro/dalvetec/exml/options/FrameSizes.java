package ro.dalvetec.exml.options;

/**
 * The remembered sizes of the frames, kept like the options in a file of their own.
 */
public class FrameSizes extends Options {
  /**
   * The shared store.
   */
  private static FrameSizes sizes;

  /**
   * Reads the store.
   */
  private FrameSizes() {
    super("Frames");
  }

  /**
   * @return The shared store.
   */
  public static synchronized FrameSizes getInstance() {
    if (sizes == null) {
      sizes = new FrameSizes();
    }
    return sizes;
  }
}
