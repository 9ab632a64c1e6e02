package ro.dalvetec.exml.serialize;

/**
 * The output format of the serializer: method, encoding and indenting.
 */
public class OutputFormat extends org.apache.xml.serialize.OutputFormat {
  /**
   * Creates the format.
   *
   * @param method The output method, such as "xml".
   * @param encoding The encoding written in the declaration.
   * @param indenting True to indent the output.
   */
  public OutputFormat(String method, String encoding, boolean indenting) {
    super(method, encoding, indenting);
  }
}
