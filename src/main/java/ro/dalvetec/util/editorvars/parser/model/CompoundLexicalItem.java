package ro.dalvetec.util.editorvars.parser.model;

import java.util.List;

/**
 * Represents a list of lexical items
 */
public class CompoundLexicalItem extends LexicalItem {
  /**
   * Items that compose this item
   */
  private List<LexicalItem> lexicalItems;

  /**
   * Constructor
   * @param lexicalItems list of lexical items
   */
  public CompoundLexicalItem(List<LexicalItem> lexicalItems) {
    super(Type.COMPOUND_ITEM);
    // The list is stored as given, not copied; it must not be null, as toString and getStringValue
    // dereference it.
    this.lexicalItems = lexicalItems;
  }

  public List<LexicalItem> getLexicalItems() {
    return lexicalItems;
  }

  @Override
  public String toString(){
    return "'" + lexicalItems.toString() + "', type: " + this.getType();
  }

  @Override
  public String getStringValue() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0, size = lexicalItems.size(); i < size; i++) {
      LexicalItem item = lexicalItems.get(i);
      // Values are joined with no separator; an empty list yields an empty string.
      sb.append(item.getStringValue());
    }
    return sb.toString();
  }
}
