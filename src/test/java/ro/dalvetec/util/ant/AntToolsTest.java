/*
 * Runs each command-line tool's main method on files built in a fresh temporary folder, then
 * checks the files or console output it leaves. Helpers write and read UTF-8 text relative to that
 * folder. Each test creates its inputs, calls main with paths as arguments, then asserts on the
 * result. The link test also starts a local HTTP server and swaps System.out, restoring both in a
 * finally block so a failing check does not carry them into later tests.
 */
package ro.dalvetec.util.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs each command-line tool on a small input made here.
 */
public class AntToolsTest {
  /**
   * Working folder of each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes a UTF-8 text file, making its folders.
   */
  private File write(String path, String text) throws IOException {
    File f = new File(tmp.getRoot(), path);
    // mkdirs lets a path such as htm/sub/b.html be written in one call; its result is ignored, so
    // an existing folder is fine.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /**
   * Reads a UTF-8 text file.
   */
  private static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Every anchor of the pages in the folder tree becomes a line with the page's relative path.
   */
  @Test
  public void helpIDFinderWritesAnchorsWithRelativePaths() throws Exception {
    // The double space and the name x#tail check that extra whitespace is tolerated and that only
    // the part before # becomes the key, giving x=a.html#x.
    write("htm/a.html", "<a name=\"intro\"></a><a  name=\"x#tail\">x</a>");
    write("htm/sub/b.html", "<a name=\"deep\">d</a>");
    HelpIDFinder.main(new String[] {tmp.getRoot() + "/htm", "ids.properties"});
    // The second argument is a bare file name, and the output lands inside the scanned htm folder.
    List<String> lines = new ArrayList<>(Files.readAllLines(new File(tmp.getRoot(), "htm/ids.properties").toPath()));
    // Sorting makes the check independent of the order in which the tree is walked.
    Collections.sort(lines);
    assertEquals("[deep=sub/b.html#deep, intro=a.html#intro, x=a.html#x]", lines.toString());
  }

  /**
   * The first topic of each context gets the page of its anchor; the file is written back in UTF-8,
   * indented, without a declaration.
   */
  @Test
  public void helpIDXMLFinderSetsTopicHrefs() throws Exception {
    write("htm/a.html", "<a name=\"intro\">i</a>");
    File contexts = new File(tmp.getRoot(), "contexts.xml");
    // The input is written as ISO-8859-1, so reading é back as UTF-8 in the assertion shows the
    // tool re-encodes the file rather than copying its bytes.
    Files.write(contexts.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><help-contexts>"
        + "<context id=\"intro\"><topic href=\"\" title=\"\u00e9\"/><topic href=\"\"/></context>"
        + "</help-contexts>").getBytes(StandardCharsets.ISO_8859_1));
    HelpIDXMLFinder.main(new String[] {tmp.getRoot() + "/htm", contexts.getPath()});
    String out = read(contexts);
    assertFalse(out, out.startsWith("<?xml"));
    // Only the first topic gets help/html/a.html#intro; the second keeps its empty href, and each
    // nesting level is indented by four spaces.
    assertTrue(out, out.contains("\n    <context id=\"intro\">\n        "
        + "<topic href=\"help/html/a.html#intro\" title=\"\u00e9\"/>\n        <topic href=\"\"/>"));
  }

  /**
   * Empty anchors get a non-breaking space; others stay.
   */
  @Test
  public void javahelpIndexCorrecterFillsEmptyAnchors() throws Exception {
    // The space before > and the lone space inside the first anchor check that the tag is
    // rewritten and that whitespace-only content counts as empty.
    File page = write("htm/a.html", "<a name=\"x\" > </a><a name=\"y\">y</a>");
    JavahelpIndexCorrecter.main(new String[] {page.getParent()});
    assertEquals("<a name=\"x\">&nbsp;</a><a name=\"y\">y</a>", read(page));
  }

  /**
   * Each link is reported OK or ERROR; a relative one goes to the base URL setting.
   */
  @Test
  public void linkCheckerReportsEachLink() throws Exception {
    // Port 0 lets the system pick a free port, which is read back below to build the base URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      boolean ok = exchange.getRequestURI().getPath().equals("/ok.html");
      // The length 2 matches the two bytes of hi written next.
      exchange.sendResponseHeaders(ok ? 200 : 404, 2);
      exchange.getResponseBody().write("hi".getBytes());
      exchange.close();
    });
    server.start();
    String base = "http://localhost:" + server.getAddress().getPort();
    System.setProperty("linkchecker.baseURL", base);
    File xml = write("links.xml", "<doc><link targeturi=\"" + base + "/ok.html\"/>"
        + "<link targeturi=\"/missing.html\"/><link targeturi=\"ok.html\"/></doc>");
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      LinkChecker.main(new String[] {xml.getPath()});
    } finally {
      System.setOut(out);
      server.stop(0);
    }
    // Only two lines are expected: the link ok.html, which has no leading slash, produces no
    // output.
    assertEquals("Checking URL: " + base + "/ok.html ...  OK\nChecking URL: " + base
        + "/missing.html ...  ERROR !!!\n", captured.toString());
  }

  /**
   * Each image the pages name under img/ is copied once, into its subfolder.
   */
  @Test
  public void referencedImagesCopierCopiesNamedImages() throws Exception {
    // Both ../img/p.png and img/p.png name the same image, which must appear once; unused.png is
    // never named and must not be copied.
    write("htm/a.html", "<img src=\"../img/p.png\"/><img src=\"img/p.png\"><img src=\"img/sub/q.png\">");
    write("img/p.png", "P");
    write("img/sub/q.png", "Q");
    write("img/unused.png", "U");
    ReferencedImagesCopier.main(new String[] {tmp.getRoot() + "/htm", tmp.getRoot() + "/img",
        tmp.getRoot() + "/out"});
    String[] copied = new File(tmp.getRoot(), "out").list();
    java.util.Arrays.sort(copied);
    assertEquals("[p.png, sub]", java.util.Arrays.toString(copied));
    assertEquals("Q", read(new File(tmp.getRoot(), "out/sub/q.png")));
  }

  /**
   * Entries go to the jar of their prefix, the rest to the main jar with the rebuilt manifest.
   */
  @Test
  public void splitJarFileSplitsByPrefix() throws Exception {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
    manifest.getMainAttributes().putValue("Build-Number", "42");
    manifest.getMainAttributes().putValue("Main-Class", "Foo");
    File full = new File(tmp.getRoot(), "full.jar");
    try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(full), manifest)) {
      for (String name : new String[] {"com/A.class", "org/B.class", "Z.txt"}) {
        jos.putNextEntry(new ZipEntry(name));
        jos.write(name.getBytes());
      }
    }
    File main = new File(tmp.getRoot(), "out/main.jar");
    // The output folder is made here, before the split.
    main.getParentFile().mkdir();
    // Arguments after the two jar paths come in prefix and jar-name pairs, and each prefix jar is
    // written beside the main jar.
    SplitJarFile.main(new String[] {full.getPath(), main.getPath(), "com/", "com.jar", "org/", "org.jar"});
    try (JarFile mainJar = new JarFile(main); JarFile com = new JarFile(new File(main.getParent(), "com.jar"))) {
      assertEquals("42", mainJar.getManifest().getMainAttributes().getValue("Build-Number"));
      // Main-Class is dropped from the rebuilt manifest while Build-Number is kept.
      assertEquals(null, mainJar.getManifest().getMainAttributes().getValue("Main-Class"));
      // Z.txt matches no prefix, so it stays in the main jar after the manifest entry.
      assertEquals("[META-INF/MANIFEST.MF, Z.txt]", Collections.list(mainJar.entries()).toString());
      assertEquals("[com/A.class]", Collections.list(com.entries()).toString());
    }
  }
}
