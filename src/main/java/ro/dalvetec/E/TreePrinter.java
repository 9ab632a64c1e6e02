package ro.dalvetec.E;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.ui.AbstractFileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.application.Dialogs;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.URLUtil;

/**
 * Prints a tree on pages with a title header, previews the pages, and saves the tree as an image.
 */
public class TreePrinter {
  private static final Logger logger = Logger.getLogger(TreePrinter.class.getName());
  /**
   * Height of the header of each page.
   */
  private static final int HEADER = 24;
  /**
   * The tree to print.
   */
  private final JTree tree;

  /**
   * Creates the printer.
   *
   * @param tree The tree to print.
   */
  public TreePrinter(JTree tree) {
    this.tree = tree;
  }

  /**
   * Prints the tree through the print dialog, or shows the pages in a preview window.
   *
   * @param title The header of each page.
   * @param preview True to show the preview window.
   */
  public void print(String title, boolean preview) {
    PrinterJob job = PrinterJob.getPrinterJob();
    Pages pages = new Pages(title);
    if (preview) {
      PageFormat format = job.defaultPage();
      JPanel panel = new JPanel(new GridLayout(0, 1, 0, 10));
      for (int i = 0; i < pages.count(format); i++) {
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        pages.print(g, format, i);
        g.dispose();
        panel.add(new JLabel(new ImageIcon(image)));
      }
      JDialog window = new JDialog(SwingUtilities.getWindowAncestor(tree),
          MessagesProvider.getMessages().getString("Print_preview") + " - " + title);
      JScrollPane scroll = new JScrollPane(panel);
      scroll.getVerticalScrollBar().setUnitIncrement((int) Math.ceil(
          tree.getPreferredSize().height * pages.scale(format) / Math.max(1, tree.getRowCount())));
      window.getContentPane().add(scroll);
      window.setSize(new Dimension((int) format.getWidth() + 40, 700));
      window.setLocationRelativeTo(tree);
      window.setVisible(true);
    } else {
      job.setPrintable(pages);
      try {
        if (job.printDialog()) {
          job.print();
        }
      } catch (PrinterException e) {
        logger.warn(e, e);
        Dialogs.showMessage(e.getMessage(), MessagesProvider.getMessages().getString("Error"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Saves the whole tree, expanded rows included, as a PNG image.
   *
   * @param title The document's URL, which names the image by default.
   * @param file The image file, or <code>null</code> to ask for it.
   */
  public void saveAsImage(String title, File file) {
    if (file == null) {
      AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance();
      chooser.setDialogTitle(MessagesProvider.getMessages().getString("Save_as_Image"));
      chooser.resetChoosableFileFilters();
      chooser.addChoosableFileFilter(new SimpleFileFilter(new String[] {"png"}, "PNG"));
      String name = URLUtil.decode(title.substring(title.lastIndexOf('/') + 1));
      int dot = name.lastIndexOf('.');
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
          (dot == -1 ? name : name.substring(0, dot)) + ".png"));
      if (chooser.showSaveDialog() != JFileChooser.APPROVE_OPTION) {
        return;
      }
      file = chooser.getSelectedFile();
    }
    Dimension size = tree.getPreferredSize();
    BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, size.width, size.height);
    g.setClip(0, 0, size.width, size.height);
    paintTree(g, size);
    g.dispose();
    try {
      ImageIO.write(image, "png", file);
    } catch (IOException e) {
      logger.warn(e, e);
      Dialogs.showMessage(e.getMessage(), MessagesProvider.getMessages().getString("Error"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Paints the whole tree at its preferred size.
   */
  private void paintTree(Graphics g, Dimension size) {
    Dimension old = tree.getSize();
    tree.setSize(size);
    tree.print(g);
    tree.setSize(old);
  }

  /**
   * The pages of the tree: vertical slices of it that end at a row's end, scaled to the page's
   * width, under a header.
   */
  private class Pages implements Printable {
    /**
     * The header of each page.
     */
    private final String title;

    /**
     * Creates the pages.
     */
    Pages(String title) {
      this.title = title;
    }

    /**
     * @return The scale that fits the tree in the page's width.
     */
    private double scale(PageFormat format) {
      return Math.min(1, format.getImageableWidth() / tree.getPreferredSize().width);
    }

    /**
     * @return The tree's y at which each page starts, and last the tree's height: a page ends
     *         after the last row that fits in it whole.
     */
    private List<Integer> starts(PageFormat format) {
      double body = (format.getImageableHeight() - HEADER) / scale(format);
      List<Integer> starts = new ArrayList<Integer>();
      starts.add(0);
      for (int i = 0; i < tree.getRowCount(); i++) {
        Rectangle row = tree.getRowBounds(i);
        int start = starts.get(starts.size() - 1);
        if (row.y > start && row.y + row.height - start > body) {
          starts.add(row.y);
        }
      }
      starts.add(tree.getPreferredSize().height);
      return starts;
    }

    /**
     * @return The number of pages the tree needs.
     */
    int count(PageFormat format) {
      return starts(format).size() - 1;
    }

    /**
     * @see Printable#print(Graphics, PageFormat, int)
     */
    public int print(Graphics graphics, PageFormat format, int page) {
      List<Integer> starts = starts(format);
      if (page >= starts.size() - 1) {
        return NO_SUCH_PAGE;
      }
      Graphics2D g = (Graphics2D) graphics.create();
      g.translate(format.getImageableX(), format.getImageableY());
      g.setColor(Color.BLACK);
      g.drawString(title + "  (" + (page + 1) + "/" + (starts.size() - 1) + ")", 0, HEADER - 8);
      double body = format.getImageableHeight() - HEADER;
      g.clipRect(0, HEADER, (int) format.getImageableWidth(), (int) body);
      double scale = scale(format);
      g.translate(0, HEADER - starts.get(page) * scale);
      g.scale(scale, scale);
      g.clipRect(0, starts.get(page), tree.getPreferredSize().width,
          starts.get(page + 1) - starts.get(page));
      paintTree(g, tree.getPreferredSize());
      g.dispose();
      return PAGE_EXISTS;
    }
  }
}
