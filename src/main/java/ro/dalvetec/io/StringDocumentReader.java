package ro.dalvetec.io;

import java.io.IOException;
import java.io.StringReader;

/**
 * The text of a document held in a string.
 */
public class StringDocumentReader extends DocumentReader {
  /**
   * Reads the string.
   */
  private final StringReader reader;

  /**
   * Creates the reader.
   *
   * @param text The document's text.
   */
  public StringDocumentReader(String text) {
    reader = new StringReader(text);
  }

  /**
   * @see java.io.Reader#read(char[], int, int)
   */
  public int read(char[] buf, int off, int len) throws IOException {
    return reader.read(buf, off, len);
  }

  /**
   * @see java.io.Reader#close()
   */
  public void close() {
    reader.close();
  }
}
