package ro.dalvetec.util.editorvars.expander;

/**
 * Signals that an operation was cancelled.
 */
@SuppressWarnings("serial")
public class OperationCancelledException extends Exception {

}
