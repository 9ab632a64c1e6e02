package ro.dalvetec.exml.editor;

import java.awt.Point;

/**
 * Where a drop happened.
 */
public class DropTargetLocation {
  /**
   * The point of the drop in the target component.
   */
  public final Point point;

  /**
   * Creates the location.
   *
   * @param point The point of the drop.
   */
  public DropTargetLocation(Point point) {
    this.point = point;
  }
}
