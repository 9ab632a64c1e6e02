package ro.dalvetec.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ro.dalvetec.ui.tree.Swing.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.URLUtil;

/**
 * The tree editor's start, About, New, Close, and its files: open, save, reopen, reload.
 */
public class TreeEditorTest {
  /**
   * A document with a prolog, a DOCTYPE and an entity reference, in ISO-8859-1.
   */
  static final String BOOK = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<!-- before -->\n"
      + "<!DOCTYPE book [<!ENTITY auth \"Jane\"><!ELEMENT book (title, author)>"
      + "<!ATTLIST book id CDATA #REQUIRED><!ELEMENT title (#PCDATA)><!ELEMENT author (#PCDATA)>]>\n"
      + "<book id=\"b1\"><title>Caf\u00e9</title><author>&auth;</author></book>";
  /**
   * Working folder of each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The editor of each test.
   */
  private TreeMainEditor editor;
  /**
   * Set when the editor ends the program.
   */
  private boolean[] exited = new boolean[1];

  /**
   * Closes the editor of the test.
   */
  @After
  public void close() throws Exception {
    for (Frame f : Frame.getFrames()) {
      run(f::dispose);
    }
  }

  /**
   * Writes a file in the test's folder.
   */
  private File file(String name, String text, String encoding) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(encoding));
    return f;
  }

  /**
   * --help and --h print the usage and end.
   */
  @Test
  public void helpPrintsUsage() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      TreeMainEditorDescriptor.main(new String[] {"--h"});
    } finally {
      System.setOut(out);
    }
    assertTrue(captured.toString(), captured.toString().contains("treeEditor [pathToFile]\t: to open"));
    for (Frame f : Frame.getFrames()) {
      assertFalse(f.isShowing());
    }
  }

  /**
   * The start with a path opens the file; the window has its menus, toolbar and title.
   */
  @Test
  public void startOpensTheFileGiven() throws Exception {
    File book = file("book.xml", BOOK, "ISO-8859-1");
    new TreeMainEditorDescriptor().launch(new String[] {book.getPath()});
    TreeMainEditor started = null;
    for (Frame f : Frame.getFrames()) {
      started = f.isShowing() ? (TreeMainEditor) f : started;
    }
    assertEquals("Tree Editor - [" + book.getPath() + "]", started.getTitle());
    assertEquals(750, started.getWidth());
    JMenuBar bar = started.getJMenuBar();
    StringBuilder menus = new StringBuilder();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      menus.append(bar.getMenu(i).getText()).append(bar.getMenu(i).getItemCount()).append(' ');
    }
    assertEquals("File14 Edit10 Insert8 Move2 Tree4 Help1 ", menus.toString());
    assertEquals("<book>\n  id=\"b1\"\n  <title>\n  <author>\n", rows(started.treePanel.getTree()));
  }

  /**
   * With no path, an untitled document; a file that is not well-formed shows the can't-open message
   * and leaves the document in place.
   */
  @Test
  public void untitledThenBadFile() throws Exception {
    List<String> progress = new ArrayList<String>();
    editor = editor(progress, exited);
    assertEquals("[Creating menu actions... 15, Creating menu actions... 25, Creating menu actions... 45, "
        + "Initializing editor... 75, Initializing editor... 95]", progress.toString());
    assertTrue(editor.getTitle(), editor.getTitle().matches("Tree Editor - \\[.*Untitled0\\.xml\\]"));
    Future<String> message = answer("OK");
    editor.handleOpen(URLUtil.correct(file("bad.xml", "<a><b></a>", "UTF-8")));
    assertTrue(message.get(), message.get().startsWith("Error\nCan't open the specified file : "));
    assertEquals("<root>\n", rows(editor.treePanel.getTree()));
  }

  /**
   * About shows the descriptor's names.
   */
  @Test
  public void aboutShowsNames() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    Future<String> about = answer("OK");
    click(editor, "About Tree Editor");
    assertEquals("About Tree Editor\n" + new TreeMainEditorDescriptor().getApplicationName(), about.get());
  }

  /**
   * New and a dropped URL ask about unsaved changes: Cancel keeps the document, Don't save replaces
   * it.
   */
  @Test
  public void newAsksAboutUnsavedChanges() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    load(editor, "<a/>", URLUtil.correct(new File(tmp.getRoot(), "a.xml")));
    run(() -> editor.setModifiedState(1));
    assertTrue(editor.getTitle(), editor.getTitle().endsWith("a.xml *]"));
    Future<String> question = answer("Cancel");
    click(editor, "New");
    assertEquals("Unsaved changes\nThe document has unsaved changes. Save them?", question.get());
    assertEquals("<a>\n", rows(editor.treePanel.getTree()));
    answer("Cancel");
    java.net.URL dropped = URLUtil.correct(file("d.xml", "<d/>", "UTF-8"));
    run(() -> editor.urlsDropped(java.util.Collections.singletonList(dropped), null));
    assertEquals("<a>\n", rows(editor.treePanel.getTree()));
    answer("Don't save");
    click(editor, "New");
    assertEquals("<root>\n", rows(editor.treePanel.getTree()));
    assertEquals(0, editor.getModifiedState());
  }

  /**
   * Close asks, writes the options and the frame size to the user's home, and ends the program.
   */
  @Test
  public void closeWritesOptionsAndExits() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    File a = file("a.xml", "<a/>", "UTF-8");
    editor.handleOpen(URLUtil.correct(a));
    run(() -> editor.setModifiedState(1));
    answer("Don't save");
    click(editor, "Close");
    assertTrue(exited[0]);
    Properties options = new Properties();
    options.load(Files.newInputStream(new File(System.getProperty("user.home"), ".TreeOptions.properties").toPath()));
    assertEquals(URLUtil.correct(a).toString(), options.getProperty("tree.history").split("\n")[0]);
    assertTrue(options.containsKey("last.directory"));
    Properties frames = new Properties();
    frames.load(Files.newInputStream(new File(System.getProperty("user.home"), ".TreeFrames.properties").toPath()));
    assertEquals("750", frames.getProperty("frame.width"));
  }

  /**
   * Open through the chooser; Save keeps the prolog, DOCTYPE, entity reference and encoding.
   */
  @Test
  public void openAndSaveKeepWhatWasNotChanged() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    File book = file("book.xml", BOOK, "ISO-8859-1");
    Future<String> chooser = answer("Open", choose(book));
    click(editor, "Open...");
    assertTrue(chooser.get().startsWith("Open..."));
    assertEquals("<book>\n  id=\"b1\"\n  <title>\n  <author>\n", rows(editor.treePanel.getTree()));
    run(() -> editor.setModifiedState(1));
    click(editor, "Save");
    String saved = new String(Files.readAllBytes(book.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(saved, saved.startsWith(BOOK.substring(0, BOOK.indexOf("<!DOCTYPE")) + "<!DOCTYPE book ["));
    assertTrue(saved, saved.endsWith("]>\n<book id=\"b1\"><title>Caf\u00e9</title><author>&auth;</author></book>"));
    assertFalse(editor.getTitle().endsWith("*]"));
    Options.getInstance().set("editor.apply.pp.on.save.in.tree", true);
    try {
      click(editor, "Save");
    } finally {
      Options.getInstance().set("editor.apply.pp.on.save.in.tree", false);
    }
    saved = new String(Files.readAllBytes(book.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(saved, saved.endsWith("<book id=\"b1\">\n    <title>Caf\u00e9</title>\n    <author>&auth;</author>\n</book>\n"));
  }

  /**
   * Save writes what its encoding can't hold as character references; a refused open leaves the
   * document's prolog and encoding as they were.
   */
  @Test
  public void saveKeepsCharactersAndProlog() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    String text = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a t=\"&#x20ac;&#x3a9;\">\u00e9</a>";
    File a = file("a.xml", text, "ISO-8859-1");
    editor.handleOpen(URLUtil.correct(a));
    Future<String> refused = answer("OK");
    editor.handleOpen(URLUtil.correct(file("bad.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<b>", "UTF-8")));
    assertTrue(refused.get(), refused.get().startsWith("Error"));
    run(() -> editor.setModifiedState(1));
    click(editor, "Save");
    assertEquals(text, new String(Files.readAllBytes(a.toPath()), StandardCharsets.ISO_8859_1));
  }

  /**
   * An untitled document is saved through Save As; the title and the Reopen list follow, and
   * Reopen asks about unsaved changes, then opens the file chosen.
   */
  @Test
  public void saveAsAndReopen() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    File first = file("first.xml", "<first/>", "UTF-8");
    editor.handleOpen(URLUtil.correct(first));
    click(editor, "New");
    File copy = new File(tmp.getRoot(), "copy");
    answer("Save", choose(copy));
    click(editor, "Save");
    File written = new File(tmp.getRoot(), "copy.xml");
    assertEquals("<root/>", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
    assertTrue(editor.getTitle(), editor.getTitle().endsWith(written.getPath() + "]"));
    assertEquals(written.getPath(), editor.getReopenMenu().getItem(0).getText());
    assertEquals(first.getPath(), editor.getReopenMenu().getItem(1).getText());
    run(() -> editor.setModifiedState(1));
    answer("Cancel");
    run(() -> editor.getReopenMenu().getItem(1).doClick(0));
    assertEquals("<root>\n", rows(editor.treePanel.getTree()));
    answer("Don't save");
    run(() -> editor.getReopenMenu().getItem(1).doClick(0));
    assertEquals("<first>\n", rows(editor.treePanel.getTree()));
  }

  /**
   * Open URL and Save to URL over HTTP; an empty URL is refused.
   */
  @Test
  public void openAndSaveToURL() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    List<String> put = new ArrayList<String>();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      if ("PUT".equals(exchange.getRequestMethod())) {
        put.add(exchange.getRequestHeaders().getFirst("Content-Type") + " "
            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
      byte[] body = "<served/>".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String url = "http://localhost:" + server.getAddress().getPort() + "/d.xml";
    try {
      answer("OK", type(url));
      click(editor, "Open URL...");
      assertEquals("<served>\n", rows(editor.treePanel.getTree()));
      answer("OK", type(url));
      click(editor, "Save to URL...");
      assertEquals("[application/xml; charset=UTF-8 <served/>]", put.toString());
    } finally {
      server.stop(0);
    }
    Future<String> refused = answer("OK", type("")).thenCompose(first -> answer("OK"));
    click(editor, "Open URL...");
    assertEquals("Error\nThe URL is empty.", refused.get());
  }

  /**
   * A file changed by another program is offered for reload when the window is activated; a new
   * document is not.
   */
  @Test
  public void changedFileIsOfferedForReload() throws Exception {
    editor = editor(new ArrayList<String>(), exited);
    File a = file("a.xml", "<a/>", "UTF-8");
    editor.handleOpen(URLUtil.correct(a));
    // The window's own activation checks the file too: let it pass before the file changes.
    for (int i = 0; i < 100 && !editor.isActive(); i++) {
      Thread.sleep(50);
    }
    run(() -> { });
    run(() -> { });
    file("a.xml", "<changed/>", "UTF-8");
    a.setLastModified(a.lastModified() + 5000);
    Future<String> question = answer("Yes");
    run(editor::activateViewHandlers);
    assertTrue(question.get(), question.get().startsWith("Reload"));
    assertEquals("<changed>\n", rows(editor.treePanel.getTree()));
    click(editor, "New");
    SwingUtilities.invokeLater(editor::activateViewHandlers);
    run(() -> { });
    for (Window w : Window.getWindows()) {
      assertFalse(w.getName(), w instanceof JDialog && w.isShowing());
    }
  }
}
