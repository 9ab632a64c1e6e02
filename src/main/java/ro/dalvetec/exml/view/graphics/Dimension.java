package ro.dalvetec.exml.view.graphics;

/**
 * A width and a height.
 */
@SuppressWarnings("serial")
public class Dimension extends java.awt.Dimension {
  /**
   * Creates the size.
   *
   * @param width The width.
   * @param height The height.
   */
  public Dimension(int width, int height) {
    super(width, height);
  }
}
