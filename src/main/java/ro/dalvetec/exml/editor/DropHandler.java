package ro.dalvetec.exml.editor;

import java.util.List;

/**
 * Takes the files and URLs dropped on an editor.
 */
public interface DropHandler {
  /**
   * Files were dropped.
   *
   * @param files The dropped files.
   * @param location Where they were dropped.
   * @return True when the drop was taken.
   */
  boolean filesDropped(List files, DropTargetLocation location);

  /**
   * URLs were dropped.
   *
   * @param urls The dropped URLs.
   * @param location Where they were dropped.
   * @return True when the drop was taken.
   */
  boolean urlsDropped(List urls, DropTargetLocation location);
}
