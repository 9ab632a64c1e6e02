package ro.dalvetec.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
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
}
