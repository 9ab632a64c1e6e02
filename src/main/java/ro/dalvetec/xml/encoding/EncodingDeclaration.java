package ro.dalvetec.xml.encoding;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the encoding named by an XML declaration.
 */
public class EncodingDeclaration {
  /**
   * The XML declaration with its encoding pseudo-attribute.
   */
  private static final Pattern DECLARATION =
      Pattern.compile("^\\s*<\\?xml\\s[^>]*?encoding\\s*=\\s*[\"']([^\"']+)[\"']");

  /**
   * Gives the encoding named by the XML declaration at the start of the prolog.
   *
   * @param prolog The text at the start of the document.
   * @param problems Receives a message when Java does not support the named encoding.
   * @return The encoding, or <code>null</code> when none is named or it is not supported.
   * @throws IOException When the prolog cannot be read.
   */
  public static String getEncoding(Reader prolog, List problems) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (int c = prolog.read(); c != -1 && sb.indexOf("?>") == -1; c = prolog.read()) {
      sb.append((char) c);
    }
    Matcher matcher = DECLARATION.matcher(sb);
    String encoding = null;
    if (matcher.find()) {
      encoding = matcher.group(1);
      boolean supported;
      try {
        supported = Charset.isSupported(encoding);
      } catch (IllegalArgumentException e) {
        supported = false;
      }
      if (!supported) {
        problems.add("Unsupported encoding: " + encoding);
        encoding = null;
      }
    }
    return encoding;
  }
}
