package ro.dalvetec.exml.editor;

import java.net.URLConnection;

/**
 * Content types of files.
 */
public class ContentTypes {
  /**
   * Gives the MIME type of a file extension.
   *
   * @param extension The extension, without the dot.
   * @return The type; "text/xml" when the extension has no known type.
   */
  public static String getContentType(String extension) {
    String type = URLConnection.getFileNameMap().getContentTypeFor("file." + extension);
    return type != null ? type : "text/xml";
  }
}
