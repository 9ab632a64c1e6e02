package ro.dalvetec.io;

import java.io.Reader;

/**
 * The text of a document.
 */
public abstract class E extends Reader {
}
