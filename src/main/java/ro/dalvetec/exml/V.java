package ro.dalvetec.exml;

/**
 * A type the main frames are handed; this program hands none.
 */
public interface V {
}
