package ro.dalvetec.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ro.dalvetec.ui.tree.Swing.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.URLUtil;

/**
 * The tree panel's view and actions, and the printer of the tree.
 */
public class TreePanelTest {
  /**
   * A document with every kind of node.
   */
  private static final String DOC = "<!DOCTYPE a [<!ENTITY e \"ent\">]><a x=\"1\">\n  <b>t</b>\n  "
      + "<!--c--><![CDATA[<d>]]><?p q?>&e;</a>";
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
   * Its tree.
   */
  private JTree tree;

  /**
   * Starts an editor.
   */
  @Before
  public void start() throws Exception {
    editor = editor(new ArrayList<String>(), new boolean[1]);
    tree = editor.treePanel.getTree();
  }

  /**
   * Closes the windows of the test.
   */
  @After
  public void close() throws Exception {
    for (Window w : Window.getWindows()) {
      run(w::dispose);
    }
  }

  /**
   * Loads a document as a.xml in the test's folder and expands it.
   */
  private void load(String xml) throws Exception {
    Swing.load(editor, xml, URLUtil.correct(new File(tmp.getRoot(), "a.xml")));
    act(editor, "ExpandAll");
  }

  /**
   * Selects the row.
   */
  private void select(int row) throws Exception {
    run(() -> tree.setSelectionRow(row));
  }

  /**
   * Edits the row in place to the text through Edit > Start editing and End editing.
   */
  private void edit(int row, String text) throws Exception {
    select(row);
    act(editor, "StartEditing");
    run(() -> components(tree).stream().filter(c -> c instanceof JTextField)
        .forEach(c -> ((JTextField) c).setText(text)));
    act(editor, "EndEditing");
  }

  /**
   * The tree shows every node as XML writes it; expand and collapse all.
   */
  @Test
  public void showsEveryNode() throws Exception {
    load(DOC);
    assertEquals("<a>\n  x=\"1\"\n  <b>\n    t\n  <!--c-->\n  <![CDATA[<d>]]>\n  <?p q?>\n  &e;\n",
        rows(tree));
    act(editor, "CollapseAll");
    assertEquals("<a>\n", rows(tree));
  }

  /**
   * Copy, paste, cut, delete and in-place edits, each undone and redone in order; every change
   * marks the document modified.
   */
  @Test
  public void editsAreUndoneInOrder() throws Exception {
    load("<a><b/><c/></a>");
    select(1);
    act(editor, "copy");
    select(2);
    act(editor, "paste");
    act(editor, "ExpandAll");
    assertEquals("<a>\n  <b>\n  <c>\n    <b>\n", rows(tree));
    assertTrue(editor.getTitle(), editor.getTitle().endsWith("a.xml *]"));
    select(1);
    act(editor, "cut");
    edit(1, "renamed");
    act(editor, "ExpandAll");
    assertEquals("<a>\n  <renamed>\n    <b>\n", rows(tree));
    select(2);
    act(editor, "delete");
    assertEquals("<a>\n  <renamed>\n", rows(tree));
    for (String expected : new String[] {"<a>\n  <renamed>\n    <b>\n", "<a>\n  <c>\n    <b>\n",
        "<a>\n  <b>\n  <c>\n    <b>\n", "<a>\n  <b>\n  <c>\n"}) {
      act(editor, "Undo");
      act(editor, "ExpandAll");
      assertEquals(expected, rows(tree));
    }
    act(editor, "Redo");
    act(editor, "Redo");
    assertEquals("<a>\n  <c>\n    <b>\n", rows(tree));
  }

  /**
   * An in-place edit that changes nothing leaves a text with line breaks as it was; renaming an
   * attribute onto another's name is undone with both attributes back; a refused rename changes nothing.
   */
  @Test
  public void inPlaceEditsKeepData() throws Exception {
    load("<shelf floor=\"3\" id=\"s1\">line one\nline two</shelf>");
    select(3);
    act(editor, "StartEditing");
    act(editor, "EndEditing");
    assertFalse(editor.getTitle(), editor.getTitle().endsWith("*]"));
    String shelf = "<shelf>\n  floor=\"3\"\n  id=\"s1\"\n  line one\nline two\n";
    assertEquals(shelf, rows(tree));
    edit(1, "id=\"3\"");
    assertEquals("<shelf>\n  id=\"3\"\n  line one\nline two\n", rows(tree));
    act(editor, "Undo");
    act(editor, "ExpandAll");
    assertEquals(shelf, rows(tree));
    for (int row : new int[] {1, 0}) {
      java.util.concurrent.Future<String> error = answer("OK");
      edit(row, "1bad=\"3\"");
      assertTrue(error.get(), error.get().startsWith("Error\n"));
      act(editor, "ExpandAll");
      assertEquals(shelf, rows(tree));
    }
  }

  /**
   * Each insert adds a child of the selected element and starts editing it; Insert after adds a
   * sibling of the same kind; Move up and down.
   */
  @Test
  public void insertAndMove() throws Exception {
    load("<a/>");
    for (String kind : new String[] {"Element", "Attribute", "Comment", "CDATA", "PI", "Text"}) {
      select(0);
      act(editor, "Insert" + kind);
      assertTrue(kind, tree.isEditing());
      act(editor, "EndEditing");
    }
    select(1);
    act(editor, "InsertAfter");
    act(editor, "EndEditing");
    select(3);
    act(editor, "InsertAfter");
    act(editor, "EndEditing");
    assertEquals("<a>\n  attribute=\"\"\n  attribute1=\"\"\n  <element>\n  <element>\n  <!--comment-->\n"
        + "  <![CDATA[cdata]]>\n  <?pi data?>\n  text\n", rows(tree));
    select(5);
    act(editor, "MoveUp");
    select(7);
    act(editor, "MoveDown");
    assertEquals("<a>\n  attribute=\"\"\n  attribute1=\"\"\n  <element>\n  <!--comment-->\n  <element>\n"
        + "  <![CDATA[cdata]]>\n  text\n  <?pi data?>\n", rows(tree));
  }

  /**
   * Validate checks the DTD or XML Schema the document names, else well-formedness, and lists the
   * errors with their lines.
   */
  @Test
  public void validateAgainstGrammar() throws Exception {
    Files.write(new File(tmp.getRoot(), "s.xsd").toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
        + "<xs:element name=\"a\" type=\"xs:int\"/></xs:schema>").getBytes());
    Files.write(new File(tmp.getRoot(), "a.dtd").toPath(), "<!ELEMENT a EMPTY>".getBytes());
    String[][] cases = {
        {"<!DOCTYPE a [<!ELEMENT a EMPTY>]><a/>", "Validate\nThe document is valid against its DTD."},
        {"<!DOCTYPE a SYSTEM \"a.dtd\">\n<a><b/></a>", "Validate\nThe document has errors:\nLine 2: "},
        {"<a xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"s.xsd\">"
            + "12</a>", "Validate\nThe document is valid against its XML Schema."},
        {"<a><b/></a>", "Validate\nThe document is well-formed."}};
    for (String[] c : cases) {
      load(c[0]);
      java.util.concurrent.CompletableFuture<String> result = answer("OK");
      act(editor, "ValidateTree");
      assertTrue(result.get(), result.get().startsWith(c[1]));
    }
  }

  /**
   * A file that can't be written opens with every changing action off, and New turns them on; a
   * dropped file opens.
   */
  @Test
  public void readOnlyFileAndDrop() throws Exception {
    File file = new File(tmp.getRoot(), "r.xml");
    Files.write(file.toPath(), "<r/>".getBytes());
    file.setWritable(false);
    // Root writes any file but an immutable one.
    boolean immutable = file.canWrite() && new ProcessBuilder("chattr", "+i", file.getPath()).start().waitFor() == 0;
    try {
      editor.filesDropped(Collections.singletonList(file), null);
      assertEquals("<r>\n", rows(tree));
      assertFalse(tree.getActionMap().get("delete").isEnabled());
      assertTrue(tree.getActionMap().get("copy").isEnabled());
      assertFalse(tree.isEditable());
      click(editor, "New");
      assertTrue(tree.getActionMap().get("delete").isEnabled());
      assertTrue(tree.isEditable());
    } finally {
      if (immutable) {
        new ProcessBuilder("chattr", "-i", file.getPath()).start().waitFor();
      }
    }
  }

  /**
   * File > Print preview shows pages that end at a row's end, each with the title, and scrolls by a
   * row; File > Save as Image suggests the document's name and writes the whole tree as a PNG.
   */
  @Test
  public void previewAndImage() throws Exception {
    load("<a/>");
    PageFormat format = PrinterJob.getPrinterJob().defaultPage();
    double body = format.getImageableHeight() - 24;
    int row = tree.getRowBounds(0).height;
    int perPage = (int) (body / row);
    // Enough pages that slices of the page's height would need one page less than whole rows do.
    int pages = (int) Math.ceil(row / (body - perPage * row)) + 1;
    StringBuilder xml = new StringBuilder("<a>");
    for (int i = 0; i < perPage * (pages - 1); i++) {
      xml.append("<b").append(i).append("/>");
    }
    Swing.load(editor, xml.append("</a>").toString(), URLUtil.correct(new File(tmp.getRoot(), "my doc")));
    act(editor, "ExpandAll");
    click(editor, "Print preview");
    JDialog preview = null;
    for (Window w : Window.getWindows()) {
      preview = w instanceof JDialog && w.isShowing() ? (JDialog) w : preview;
    }
    assertTrue(preview.getTitle(), preview.getTitle().startsWith("Print preview - file:"));
    assertEquals(pages, components(preview).stream().filter(c -> c instanceof JLabel).count());
    assertEquals(row, ((JScrollPane) preview.getContentPane().getComponent(0)).getVerticalScrollBar().getUnitIncrement());
    String[] suggested = new String[1];
    File png = new File(tmp.getRoot(), "t.png");
    answer("", c -> {
      for (Component f : components(c)) {
        if (f instanceof JFileChooser) {
          suggested[0] = ((JFileChooser) f).getSelectedFile().getName();
          ((JFileChooser) f).setSelectedFile(png);
        }
      }
    });
    click(editor, "Save as Image...");
    assertEquals("my doc.png", suggested[0]);
    assertEquals(tree.getPreferredSize().height, ImageIO.read(png).getHeight());
  }
}
