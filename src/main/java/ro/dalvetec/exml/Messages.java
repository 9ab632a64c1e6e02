package ro.dalvetec.exml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The texts the program shows, by key.
 */
public class Messages {
  /**
   * The texts, read from messages.properties beside this class.
   */
  private final Properties texts = new Properties();

  /**
   * Reads the texts.
   */
  Messages() {
    try (InputStream in = Messages.class.getResourceAsStream("messages.properties")) {
      texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Gives the text of a key, or the key when it has none.
   *
   * @param key The key.
   * @return The text.
   */
  public String getString(String key) {
    return texts.getProperty(key, key);
  }
}
