package ro.dalvetec.util.editorvars.parser.model;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.util.editorvars.expander.EditorVariableUtil;

/**
 * Basic structural model of an editor variable
 */
public class EditorVariable extends LexicalItem {
  /**
   * Variable name
   */
  private String name;
  /**
   * Variable parameters
   */
  private List<LexicalItem> params;

  /**
   * Constructor
   * @param name      variable name
   * @param params    variable parameters
   */
  public EditorVariable(String name, List<LexicalItem> params) {
    super(Type.EDITOR_VARIABLE);
    this.name = name;
    setParams(params);
  }

  /**
   * Leaves params null; subclasses built this way supply their own getParams, and toString guards
   * against the null field.
   */
  protected EditorVariable(String name, Type type) {
    super(type);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<LexicalItem> getParams() {
    return params;
  }

  public void setParams(List<LexicalItem> params) {
    // A null argument becomes an immutable empty list, so callers cannot add to it.
    this.params = params != null ? params : Collections.<LexicalItem>emptyList();
  }

  /**
   * @return arguments of this editor variables as a String
   */
  private String paramsToString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("(");
    for (int i = 0, size = params.size(); i < size; i ++) {
      LexicalItem param = params.get(i);
      stringBuilder.append("\n    ").append(param.toString());
    }
    stringBuilder.append("\n  )");
    return stringBuilder.toString();
  }

  @Override
  public String toString(){
    // Parameters are printed only when the field is non-null and non-empty; a parameterless
    // variable prints as '${name}'.
    return "'${" + name + ((params != null && !params.isEmpty()) ? paramsToString() + "\n" : "") + "}', type: " + this.getType();
  }

  /**
   * get the variable as an unexpanded string
   */
  @Override
  public String getStringValue() {
    return EditorVariableUtil.serialize(this);
  }
}
