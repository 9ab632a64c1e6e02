package ro.dalvetec.util.editorvars.parser.model;

/**
 * Text without variables.
 */
public class PlainText extends LexicalItem {
  /**
   * The text.
   */
  private String text;

  /**
   * Constructor
   * @param text the text
   */
  public PlainText(String text) {
    super(Type.PLAIN_TEXT);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String getStringValue() {
    return text;
  }

  @Override
  public String toString() {
    return "'" + text + "', type: " + this.getType();
  }
}
