package ro.dalvetec.xml.encoding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Creates readers and writers in the encoding of an XML file.
 */
public class EncodingDetector {
  /**
   * Number of bytes read to find the encoding.
   */
  private static final int PROLOG_SIZE = 1024;

  /**
   * Creates a reader for the file in its own encoding: a byte-order mark, else the encoding of its
   * XML declaration, else UTF-8.
   *
   * @param file The XML file.
   * @return The reader, positioned after any byte-order mark.
   * @throws IOException When the file cannot be read.
   */
  public static InputStreamReader createReader(File file) throws IOException {
    return createReader(new FileInputStream(file), "UTF-8");
  }

  /**
   * Creates a reader for an XML stream in its own encoding: a byte-order mark, else the encoding of
   * its XML declaration, else the fallback.
   *
   * @param stream The XML stream.
   * @param fallback The encoding when the stream names none.
   * @return The reader, positioned after any byte-order mark.
   * @throws IOException When the stream cannot be read.
   */
  public static InputStreamReader createReader(InputStream stream, String fallback) throws IOException {
    InputStream in = new BufferedInputStream(stream);
    in.mark(PROLOG_SIZE);
    byte[] start = new byte[PROLOG_SIZE];
    int length = Math.max(in.readNBytes(start, 0, PROLOG_SIZE), 0);
    in.reset();
    String encoding;
    if (length >= 3 && (start[0] & 0xFF) == 0xEF && (start[1] & 0xFF) == 0xBB
        && (start[2] & 0xFF) == 0xBF) {
      in.skip(3);
      encoding = "UTF-8";
    } else if (length >= 2 && ((start[0] & 0xFF) == 0xFE && (start[1] & 0xFF) == 0xFF
        || (start[0] & 0xFF) == 0xFF && (start[1] & 0xFF) == 0xFE)) {
      // The UTF-16 decoder reads the mark and takes the byte order from it.
      encoding = "UTF-16";
    } else {
      encoding = EncodingDeclaration.getEncoding(
          new StringReader(new String(start, 0, length, StandardCharsets.ISO_8859_1)), new ArrayList());
      if (encoding == null) {
        encoding = fallback;
      }
    }
    return new InputStreamReader(in, encoding);
  }

  /**
   * Gives the default charset of this Java platform.
   *
   * @return The charset name.
   */
  public static String getJavaPlatformEncoding() {
    return Charset.defaultCharset().name();
  }

  /**
   * Creates a writer in the given encoding, or in the fallback one when Java does not support it.
   *
   * @param out The stream to write to.
   * @param encoding The wanted encoding.
   * @param fallback The encoding used when the wanted one is not supported.
   * @param reserved Taken for the callers' form; it changes nothing.
   * @return The writer.
   * @throws UnsupportedEncodingException When the fallback is not supported either.
   */
  public static OutputStreamWriter createWriter(OutputStream out, String encoding, String fallback,
      boolean reserved) throws UnsupportedEncodingException {
    boolean supported;
    try {
      supported = Charset.isSupported(encoding);
    } catch (IllegalArgumentException e) {
      supported = false;
    }
    return new OutputStreamWriter(out, supported ? encoding : fallback);
  }
}
