package ro.dalvetec.exml;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.URLUtil;

/**
 * File &gt; Reopen: the URLs opened and saved, newest first, kept in the options.
 */
@SuppressWarnings("serial")
public class ReopenMenu extends JMenu {
  private static final Logger logger = Logger.getLogger(ReopenMenu.class.getName());
  /**
   * How many URLs the menu keeps.
   */
  private static final int SIZE = 10;
  /**
   * The editor that reopens the URLs.
   */
  private final Editor editor;
  /**
   * The option the URLs are kept under.
   */
  private final String optionKey;
  /**
   * The URLs, newest first.
   */
  private final List<URL> urls = new ArrayList<URL>();

  /**
   * Creates the menu with the URLs kept in the options.
   *
   * @param text The menu's text.
   * @param editor The editor that reopens the URLs.
   * @param optionKey The option the URLs are kept under.
   */
  public ReopenMenu(String text, Editor editor, String optionKey) {
    super(text);
    this.editor = editor;
    this.optionKey = optionKey;
    String kept = Options.getInstance().getString(optionKey);
    if (kept != null) {
      for (String url : kept.split("\n")) {
        try {
          urls.add(new URL(url));
        } catch (MalformedURLException e) {
          logger.warn(e, e);
        }
      }
    }
    rebuild();
  }

  /**
   * Puts a URL first in the menu and keeps the list in the options.
   *
   * @param url The URL opened or saved.
   */
  public void addURL(URL url) {
    urls.remove(url);
    urls.add(0, url);
    if (urls.size() > SIZE) {
      urls.remove(SIZE);
    }
    rebuild();
    saveHistory();
  }

  /**
   * Stores the list in the options.
   */
  public void saveHistory() {
    StringBuilder kept = new StringBuilder();
    for (URL url : urls) {
      kept.append(kept.length() > 0 ? "\n" : "").append(url);
    }
    Options.getInstance().set(optionKey, kept.toString());
  }

  /**
   * Makes an item for each URL.
   */
  private void rebuild() {
    removeAll();
    for (final URL url : urls) {
      JMenuItem item = add(URLUtil.getDescription(url));
      item.addActionListener(e -> {
        try {
          editor.reopen(url);
        } catch (IOException ex) {
          logger.error(ex, ex);
        }
      });
    }
    setEnabled(!urls.isEmpty());
  }
}
