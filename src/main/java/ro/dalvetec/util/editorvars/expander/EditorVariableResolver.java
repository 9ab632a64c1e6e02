package ro.dalvetec.util.editorvars.expander;

import ro.dalvetec.util.editorvars.parser.model.EditorVariable;

/**
 * Gives the value of the editor variables registered to it.
 */
public interface EditorVariableResolver {
  /**
   * Resolves a variable whose parameters are already expanded.
   *
   * @param editorVariable the variable
   * @return its value, or <code>null</code> when it is not handled
   * @throws OperationCancelledException when the user cancels
   */
  String resolve(EditorVariable editorVariable) throws OperationCancelledException;
}
