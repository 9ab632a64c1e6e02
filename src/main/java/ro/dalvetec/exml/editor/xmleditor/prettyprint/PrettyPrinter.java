package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * A type the file manager may hand; the tree editor's hands none.
 */
public interface PrettyPrinter {
}
