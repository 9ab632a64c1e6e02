package ro.dalvetec.exml.editor;

/**
 * A type the editors may hand; the tree editor hands none.
 */
public interface __ {
}
