package ro.dalvetec.exml.serialize;

import java.io.Writer;

import org.apache.xml.serialize.XMLSerializer;

/**
 * Serializes a DOM document to a writer.
 */
public class OxygenXMLSerializer extends XMLSerializer {
  /**
   * Creates the serializer.
   *
   * @param writer Where the document is written.
   * @param format The output format.
   */
  public OxygenXMLSerializer(Writer writer, OutputFormat format) {
    super(writer, format);
  }
}
