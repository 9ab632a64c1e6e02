package ro.dalvetec.exml.options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The options, kept in a properties file in the user's home and read back at the next start.
 */
public class Options {
  private static final Logger logger = Logger.getLogger(Options.class.getName());
  /**
   * The name the files are named after; the main frame sets it from its descriptor.
   */
  private static String optionsName = "Application";
  /**
   * The shared options.
   */
  private static Options options;
  /**
   * The values.
   */
  protected final Properties values = new Properties();
  /**
   * The file the values are kept in.
   */
  private final File file;

  /**
   * Reads the store from its file, when there is one.
   *
   * @param kind The kind of store, part of the file's name.
   */
  protected Options(String kind) {
    file = new File(System.getProperty("user.home"), "." + optionsName + kind + ".properties");
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        values.load(in);
      } catch (IOException e) {
        logger.warn(e, e);
      }
    }
  }

  /**
   * Names the options files after the application.
   *
   * @param name The descriptor's options name.
   */
  public static void init(String name) {
    optionsName = name;
  }

  /**
   * @return The shared options.
   */
  public static synchronized Options getInstance() {
    if (options == null) {
      options = new Options("Options");
    }
    return options;
  }

  /**
   * Gives a boolean option.
   *
   * @param key The option's key.
   * @param defaultValue The value when the option is not set.
   * @return The value.
   */
  public boolean getBoolean(String key, boolean defaultValue) {
    String value = values.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  /**
   * Gives an option's text.
   *
   * @param key The option's key.
   * @return The text, or <code>null</code> when the option is not set.
   */
  public String getString(String key) {
    return values.getProperty(key);
  }

  /**
   * Sets an option.
   *
   * @param key The option's key.
   * @param value The value, kept as text; <code>null</code> removes the option.
   */
  public void set(String key, Object value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.setProperty(key, value.toString());
    }
  }

  /**
   * Writes the options to their file.
   *
   * @throws IOException When the file cannot be written.
   */
  public void save() throws IOException {
    try (OutputStream out = new FileOutputStream(file)) {
      values.store(out, null);
    }
  }
}
