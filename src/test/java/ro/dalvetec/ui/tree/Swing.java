package ro.dalvetec.ui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ro.dalvetec.ui.application.ProgressListener;

/**
 * Test helpers: run code on the event thread, answer the dialogs it shows, make editors.
 */
class Swing {
  /**
   * The dialogs already answered.
   */
  private static final java.util.Set<Window> ANSWERED =
      java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

  /**
   * Runs code on the event thread and waits for it.
   */
  static void run(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Creates and shows an editor as the launcher does, telling the progress to the list.
   */
  static TreeMainEditor editor(List<String> progress, boolean[] exited) throws Exception {
    TreeMainEditor[] editor = new TreeMainEditor[1];
    run(() -> {
      ProgressListener listener = (message, percent) -> progress.add(message + " " + percent);
      editor[0] = new TreeMainEditor(new TreeMainEditorDescriptor(), () -> exited[0] = true, null,
          listener, false, false);
      editor[0].setVisible(true);
    });
    return editor[0];
  }

  /**
   * Loads a document into the editor, as the file manager does.
   */
  static void load(TreeMainEditor editor, String xml, URL url) throws Exception {
    run(() -> {
      try {
        editor.readDocument(new StringReader(xml), url);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  /**
   * Answers the next dialog: fills it, then presses the button with the given text (a file chooser
   * is approved instead). The future gives the texts the dialog showed.
   */
  static CompletableFuture<String> answer(String button, Consumer<Container> fill) {
    return CompletableFuture.supplyAsync(() -> {
      for (int i = 0; i < 1200; i++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && ANSWERED.add(w)) {
            StringBuilder texts = new StringBuilder(((JDialog) w).getTitle());
            boolean[] clicked = new boolean[1];
            try {
              SwingUtilities.invokeAndWait(() -> {
                List<Component> all = components(w);
                for (Component c : all) {
                  if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                    texts.append("\n").append(((JLabel) c).getText());
                  }
                }
                for (Component c : all) {
                  if (c instanceof JFileChooser || c instanceof AbstractButton
                      && button.equals(((AbstractButton) c).getText())) {
                    fill.accept((Container) w);
                    if (c instanceof JFileChooser) {
                      ((JFileChooser) c).approveSelection();
                    } else {
                      ((AbstractButton) c).doClick();
                    }
                    clicked[0] = true;
                    return;
                  }
                }
              });
            } catch (Exception e) {
              throw new IllegalStateException(e);
            }
            if (!clicked[0]) {
              ANSWERED.remove(w);
              continue;
            }
            return texts.toString();
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          throw new IllegalStateException(e);
        }
      }
      throw new IllegalStateException("No dialog");
    });
  }

  /**
   * Answers the next dialog by pressing a button.
   */
  static CompletableFuture<String> answer(String button) {
    return answer(button, c -> { });
  }

  /**
   * Types text in the first text field of a dialog.
   */
  static Consumer<Container> type(String text) {
    return c -> {
      for (Component f : components(c)) {
        if (f instanceof JTextField) {
          ((JTextComponent) f).setText(text);
          return;
        }
      }
    };
  }

  /**
   * Picks a file in the file chooser of a dialog.
   */
  static Consumer<Container> choose(java.io.File file) {
    return c -> {
      for (Component f : components(c)) {
        if (f instanceof JFileChooser) {
          ((JFileChooser) f).setSelectedFile(file);
        }
      }
    };
  }

  /**
   * @return Every component under a container.
   */
  static List<Component> components(Container c) {
    List<Component> all = new ArrayList<Component>();
    for (Component child : c.getComponents()) {
      all.add(child);
      if (child instanceof Container) {
        all.addAll(components((Container) child));
      }
    }
    return all;
  }

  /**
   * @return The labels of the tree's rows, one a line, indented by depth.
   */
  static String rows(JTree tree) throws Exception {
    StringBuilder sb = new StringBuilder();
    run(() -> {
      for (int i = 0; i < tree.getRowCount(); i++) {
        int depth = tree.getPathForRow(i).getPathCount() - 1;
        Object node = tree.getPathForRow(i).getLastPathComponent();
        sb.append("  ".repeat(depth)).append(TreePanel.label((org.w3c.dom.Node) node)).append("\n");
      }
    });
    return sb.toString();
  }

  /**
   * Runs an action of the tree's action map on the event thread.
   */
  static void act(TreeMainEditor editor, String key) throws Exception {
    run(() -> editor.treePanel.getTree().getActionMap().get(key).actionPerformed(null));
  }

  /**
   * Clicks the menu item with the given text in the editor's menu bar.
   */
  static void click(TreeMainEditor editor, String text) throws Exception {
    run(() -> {
      for (Component c : components(editor.getJMenuBar())) {
        if (c instanceof javax.swing.JMenu) {
          for (Component item : ((javax.swing.JMenu) c).getMenuComponents()) {
            if (item instanceof javax.swing.JMenuItem && text.equals(((AbstractButton) item).getText())) {
              ((AbstractButton) item).doClick(0);
              return;
            }
          }
        }
      }
      throw new IllegalStateException("No menu item " + text);
    });
  }
}
