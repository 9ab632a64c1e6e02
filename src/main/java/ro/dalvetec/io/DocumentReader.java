package ro.dalvetec.io;

import java.io.Reader;

/**
 * The text of a document.
 */
public abstract class DocumentReader extends Reader {
}
