package ro.dalvetec.xml.parser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;

/**
 * Creates the DOM parsers used by the tools.
 */
public class ParserCreator {
  /**
   * Creates a namespace-aware document builder.
   *
   * @return The builder.
   * @throws ParserConfigurationException When no builder can be created.
   */
  public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    return newFactory().newDocumentBuilder();
  }

  /**
   * Creates a builder that answers every external entity (DTDs) with empty input.
   *
   * @return The builder.
   * @throws ParserConfigurationException When no builder can be created.
   */
  public static DocumentBuilder newDocumentBuilderFakeResolver() throws ParserConfigurationException {
    DocumentBuilder builder = newDocumentBuilder();
    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    return builder;
  }

  /**
   * Creates a builder that keeps the entity references as nodes.
   *
   * @return The builder.
   * @throws ParserConfigurationException When no builder can be created.
   */
  public static DocumentBuilder newDocumentBuilderNoExpand() throws ParserConfigurationException {
    DocumentBuilderFactory factory = newFactory();
    factory.setExpandEntityReferences(false);
    return factory.newDocumentBuilder();
  }

  /**
   * Creates a namespace-aware factory.
   */
  private static DocumentBuilderFactory newFactory() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory;
  }
}
