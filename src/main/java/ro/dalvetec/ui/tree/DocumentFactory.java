package ro.dalvetec.ui.tree;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Creates the documents of the tree editor.
 */
public class DocumentFactory {
  /**
   * @return The document File &gt; New shows: one empty root element.
   */
  public static Document newDocument() {
    try {
      Document doc = ParserCreator.newDocumentBuilder().newDocument();
      doc.appendChild(doc.createElementNS(null, "root"));
      return doc;
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }
}
