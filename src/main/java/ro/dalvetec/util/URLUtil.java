package ro.dalvetec.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Utility methods for URLs.
 */
public class URLUtil {
  /**
   * Characters of the ASCII range that a URL may not hold as they are.
   */
  private static final String ILLEGAL_CHARS = " \"<>\\^`{|}";

  /**
   * Percent-encodes the characters a URL may not hold (spaces, non-ASCII), so it can be opened.
   *
   * @param url The URL to correct.
   * @return The corrected URL.
   * @throws MalformedURLException When the corrected text is not a URL.
   */
  public static URL correct(URL url) throws MalformedURLException {
    String text = url.toString();
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c < 0x80 && c > 0x20 && ILLEGAL_CHARS.indexOf(c) == -1) {
        sb.append(c);
      } else {
        int end = Character.isHighSurrogate(c) && i + 1 < text.length() ? i + 2 : i + 1;
        for (byte b : text.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
          sb.append('%').append(String.format("%02X", b & 0xFF));
        }
        i = end - 1;
      }
    }
    return new URL(sb.toString());
  }

  /**
   * Gives the URL of a file, with the characters a URL may not hold percent-encoded.
   *
   * @param file The file.
   * @return Its URL.
   * @throws MalformedURLException When no URL can be made.
   */
  public static URL correct(File file) throws MalformedURLException {
    return correct(file.getAbsoluteFile().toURI().toURL());
  }

  /**
   * Removes the user and password from a URL.
   *
   * @param url The URL's text.
   * @return The URL's text without user info.
   */
  public static String clearUserInfo(String url) {
    return url.replaceFirst("^([a-zA-Z][a-zA-Z0-9+.-]*://)[^/@]*@", "$1");
  }

  /**
   * Gives a readable name of a URL: the path of a file, else the URL without user info.
   *
   * @param url The URL.
   * @return The name.
   */
  public static String getDescription(URL url) {
    if ("file".equals(url.getProtocol())) {
      return new File(decode(url.getPath())).getPath();
    }
    return decode(clearUserInfo(url.toString()));
  }

  /**
   * Gives the extension of the last segment of a path or URL.
   *
   * @param path The path or URL.
   * @return The extension without the dot, or "" when there is none.
   */
  public static String getExtension(String path) {
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot == -1 ? "" : name.substring(dot + 1);
  }

  /**
   * Tells whether a URL is a file that cannot be written.
   *
   * @param url The URL.
   * @return True for an existing file that is not writable.
   */
  public static boolean isReadOnly(URL url) {
    if (!"file".equals(url.getProtocol())) {
      return false;
    }
    File file = new File(decode(url.getPath()));
    return file.exists() && !file.canWrite();
  }

  /**
   * Decodes the percent-encoded characters of a URL.
   */
  public static String decode(String text) {
    return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
  }
}
