package ro.dalvetec.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * XML text helpers.
 */
public class XmlUtil {
  /**
   * A document split at its root element.
   */
  public static class DocumentParts {
    /**
     * The whole document, from its start.
     */
    public Reader document;
    /**
     * The text before the root element.
     */
    public String textBeforeRoot;
  }

  /**
   * Reads a document and gives the text before its root element: the XML declaration, comments,
   * processing instructions and, when asked, the DOCTYPE.
   *
   * @param input The document.
   * @param withDocType False to leave the DOCTYPE out of the text.
   * @return The whole document and the text before its root.
   * @throws IOException When the document cannot be read.
   */
  public static DocumentParts extractTextBeforeRoot(Reader input, boolean withDocType)
      throws IOException {
    StringBuilder all = new StringBuilder();
    char[] buffer = new char[8192];
    for (int l = input.read(buffer); l != -1; l = input.read(buffer)) {
      all.append(buffer, 0, l);
    }
    String text = all.toString();
    StringBuilder before = new StringBuilder();
    int i = 0;
    while (i < text.length()) {
      int end;
      if (text.startsWith("<?", i)) {
        end = text.indexOf("?>", i) + 2;
      } else if (text.startsWith("<!--", i)) {
        end = text.indexOf("-->", i) + 3;
      } else if (text.startsWith("<!DOCTYPE", i)) {
        end = docTypeEnd(text, i);
      } else if (text.charAt(i) == '<') {
        break;
      } else {
        end = i + 1;
      }
      if (end <= i) {
        // Not closed: the rest is not a prolog.
        break;
      }
      if (withDocType || !text.startsWith("<!DOCTYPE", i)) {
        before.append(text, i, end);
      } else {
        // The line break after the DOCTYPE goes with it, as it is written back after it.
        while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
          end++;
        }
      }
      i = end;
    }
    DocumentParts result = new DocumentParts();
    result.document = new StringReader(text);
    result.textBeforeRoot = before.toString();
    return result;
  }

  /**
   * Gives the index after the DOCTYPE starting at the index, past its internal subset.
   */
  private static int docTypeEnd(String text, int start) {
    char quote = 0;
    boolean inSubset = false;
    for (int i = start; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '[') {
        inSubset = true;
      } else if (c == ']') {
        inSubset = false;
      } else if (c == '>' && !inSubset) {
        return i + 1;
      }
    }
    return -1;
  }
}
