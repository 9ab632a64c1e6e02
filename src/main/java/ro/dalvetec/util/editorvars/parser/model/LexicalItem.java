package ro.dalvetec.util.editorvars.parser.model;

/**
 * A part of a parsed text: plain text, a variable or a compound of both.
 */
public abstract class LexicalItem {
  /**
   * The kinds of lexical items.
   */
  public enum Type {
    PLAIN_TEXT, EDITOR_VARIABLE, ASK_EDITOR_VARIABLE, COMPOUND_ITEM
  }

  /**
   * The kind of this item.
   */
  private Type type;

  /**
   * Constructor
   * @param type the kind of this item
   */
  public LexicalItem(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  /**
   * @return the item as text, variables unexpanded
   */
  public abstract String getStringValue();
}
