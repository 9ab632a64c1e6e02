package ro.dalvetec.exml.view.graphics;

import java.awt.Dimension;

/**
 * A width and a height.
 */
@SuppressWarnings("serial")
public class H extends Dimension {
  /**
   * Creates the size.
   *
   * @param width The width.
   * @param height The height.
   */
  public H(int width, int height) {
    super(width, height);
  }
}
