package ro.dalvetec.xml;

import java.io.FilterReader;
import java.io.Reader;

/**
 * A reader over the one it is handed.
 */
public class ReaderWrapper extends FilterReader {
  /**
   * Creates the reader.
   *
   * @param in The reader it reads from.
   */
  public ReaderWrapper(Reader in) {
    super(in);
  }
}
