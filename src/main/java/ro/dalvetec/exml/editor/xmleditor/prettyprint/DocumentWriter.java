package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

import ro.dalvetec.exml.serialize.OutputFormat;
import ro.dalvetec.exml.serialize.OxygenXMLSerializer;

/**
 * Writes a document: the text before its root, its DOCTYPE and its root element.
 */
public class DocumentWriter {
  /**
   * Writes the document of the root element; entity references stay references, and characters
   * that the writer's encoding can't hold are written as character references.
   *
   * @param output Where the document is written.
   * @param root The root element.
   * @param prolog The text before the root, without the DOCTYPE.
   * @param prettyPrint True to indent the elements.
   * @param b Not used here.
   * @throws IOException When the document cannot be written.
   */
  public static void write(Writer output, Element root, String prolog, boolean prettyPrint, boolean b)
      throws IOException {
    output.write(prolog);
    DocumentType docType = root.getOwnerDocument().getDoctype();
    if (docType != null) {
      output.write("<!DOCTYPE " + docType.getName());
      if (docType.getPublicId() != null) {
        output.write(" PUBLIC \"" + docType.getPublicId() + "\" \"" + docType.getSystemId() + "\"");
      } else if (docType.getSystemId() != null) {
        output.write(" SYSTEM \"" + docType.getSystemId() + "\"");
      }
      if (docType.getInternalSubset() != null && docType.getInternalSubset().length() > 0) {
        output.write(" [" + docType.getInternalSubset() + "]");
      }
      output.write(">\n");
    }
    String encoding = output instanceof OutputStreamWriter
        ? Charset.forName(((OutputStreamWriter) output).getEncoding()).name() : "UTF-8";
    OutputFormat format = new OutputFormat("xml", encoding, prettyPrint);
    format.setOmitXMLDeclaration(true);
    format.setPreserveSpace(!prettyPrint);
    format.setLineWidth(0);
    OxygenXMLSerializer serializer = new OxygenXMLSerializer(output, format);
    serializer.setNamespaces(true);
    serializer.serialize(root);
    output.flush();
  }
}
