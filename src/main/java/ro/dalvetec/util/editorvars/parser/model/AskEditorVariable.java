package ro.dalvetec.util.editorvars.parser.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor variable used to ask user for input
 * <p>
 * ${ask(message, input_type[, param1[, param2]])}
 */
public class AskEditorVariable extends EditorVariable {
  /**
   * Editor variable name
   * Equivalent to "ask"
   */
  private static final String ASK_NAME = "ask";

  ///// arguments
  /**
   * Custom message to display when asking user for input
   */
  private LexicalItem message;
  /**
   * Input type that the user has to provide
   */
  private LexicalItem inputType;
  /**
   * Map of enumeration of values for the variable
   * and (optionally) their corresponding label
   */
  private Map<LexicalItem, LexicalItem> valueEnumeration;
  /**
   * Pending value enumeration from the provided arguments
   * Initially the argument is known but the actual values
   * cannot be known yet.
   */
  private LexicalItem pendingValueEnumeration;
  /**
   * Default value for the variable
   */
  private LexicalItem defaultValue;
  /**
   * Parameter of "ask" variables which they need
   * for matching with their corresponding "answer" variables.
   * Associates the answer variable to the corresponding ask variable
   */
  private LexicalItem answerId;

  /**
   * Create a variable ask with user-supplied input values
   *
   * @param message           custom message to display when asking for this variable
   * @param inputType         input type
   * @param valueEnumeration  map of enumeration values and their corresponding label (can be null)
   * @param defaultValue      default value (can be null)
   * @param answerId          answer id (can be null)
   */
  public AskEditorVariable(
      LexicalItem message, LexicalItem inputType, Map<LexicalItem, LexicalItem> valueEnumeration,
      LexicalItem defaultValue, LexicalItem answerId)
  {
    super(ASK_NAME, Type.ASK_EDITOR_VARIABLE);
    this.message = message;
    this.inputType = inputType;
    this.valueEnumeration = valueEnumeration;
    // A null map is replaced by an empty one, so objects made by this constructor never report a
    // pending enumeration from getParams.
    if (valueEnumeration == null) {
      this.valueEnumeration = new HashMap<>();
    }
    this.defaultValue = defaultValue;
    this.answerId = answerId;
  }

  /**
   * Constructor for values that are not yet known at this time;
   * only the argument describing them is provided
   *
   * @param message                   custom message to display when asking for this variable
   * @param inputType                 input type
   * @param pendingValueEnumeration   argument from which the values for the
   *                                  corresponding map of enumeration are to be obtained
   * @param defaultValue              default value (can be null)
   * @param answerId                  answer id (can be null)
   */
  public AskEditorVariable(
      LexicalItem message, LexicalItem inputType, LexicalItem pendingValueEnumeration,
      LexicalItem defaultValue, LexicalItem answerId)
  {
    // This constructor leaves the value enumeration null, which lets getParams fall back to the
    // pending argument; getValueEnumeration then returns null.
    super(ASK_NAME, Type.ASK_EDITOR_VARIABLE);
    this.message = message;
    this.inputType = inputType;
    this.pendingValueEnumeration = pendingValueEnumeration;
    this.defaultValue = defaultValue;
    this.answerId = answerId;
  }

  public LexicalItem getMessage() {
    return message;
  }

  public LexicalItem getInputType() {
    return inputType;
  }

  public Map<LexicalItem, LexicalItem> getValueEnumeration() {
    return valueEnumeration;
  }

  /**
   * True only for objects built with a non-null pending argument.
   */
  public boolean hasPendingValue() {
    return pendingValueEnumeration != null;
  }

  public LexicalItem getPendingValueEnumeration() {
    return pendingValueEnumeration;
  }

  public LexicalItem getDefaultValue() {
    return defaultValue;
  }

  public LexicalItem getAnswerId() {
    return answerId;
  }

  @Override
  public List<LexicalItem> getParams() {
    // Order is message, input type, enumeration values each followed by its label when present,
    // default value, answer id. Null items are left out, so positions are not fixed: with no
    // message, the input type comes first.
    List<LexicalItem> params = new LinkedList<>();
    if (message != null) {
      params.add(message);
    }
    if (inputType != null) {
      params.add(inputType);
    }
    // add value enumeration
    if (valueEnumeration != null) {
      // Values appear in the iteration order of the map supplied by the caller.
      Set<LexicalItem> keySet = valueEnumeration.keySet();
      for (LexicalItem lexicalItem : keySet) {
        params.add(lexicalItem);
        LexicalItem label = valueEnumeration.get(lexicalItem);
        if (label != null) {
          params.add(label);
        }
      }
    } else if (pendingValueEnumeration != null){
      // Only reached when the enumeration is null, that is, for objects built with the pending
      // constructor.
      params.add(pendingValueEnumeration);
    }
    // add default value
    if (defaultValue != null) {
      params.add(defaultValue);
    }
    // add answer id
    if (answerId != null) {
      params.add(answerId);
    }

    return params;
  }

  @Override
  public void setParams(List<LexicalItem> params) {
    throw new IllegalStateException("Unimplemented");
  }
}
