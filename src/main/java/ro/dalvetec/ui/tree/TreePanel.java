package ro.dalvetec.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.editor.DropHandler;
import ro.dalvetec.exml.editor.DropTargetLocation;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.A.ListenerAction;
import ro.dalvetec.ui.application.Dialogs;

/**
 * The tree panel: a toolbar and a tree of the document's nodes, with the actions that edit them.
 */
@SuppressWarnings("serial")
public class TreePanel extends JPanel {
  private static final Logger logger = Logger.getLogger(TreePanel.class.getName());
  /**
   * The attribute text as edited in place: name="value".
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("\\s*([^\\s=]+)\\s*=\\s*\"?(.*?)\"?\\s*");
  /**
   * The tree of the document.
   */
  private final JTree tree;
  /**
   * The editor of the document.
   */
  private final Editor editor;
  /**
   * The texts.
   */
  private final Messages messages = MessagesProvider.getMessages();
  /**
   * Every change of the document is posted here.
   */
  private final UndoManager undoManager = new UndoManager();
  /**
   * The tree's model over the document.
   */
  private final DomModel model = new DomModel();
  /**
   * The actions that change the document.
   */
  private final List<Action> changingActions = new ArrayList<Action>();
  /**
   * The document's URL.
   */
  private String url;
  /**
   * True when the document has unsaved changes.
   */
  private boolean modified;
  /**
   * The node copied or cut last.
   */
  private Node clipboard;
  /**
   * The selection kept while the frame is shown.
   */
  private TreePath keptSelection;

  /**
   * Creates the panel.
   *
   * @param editor The editor of the document.
   * @param toolbarActions The actions of the toolbar.
   * @param drop Takes the files and URLs dropped on the tree.
   */
  public TreePanel(Editor editor, List toolbarActions, final DropHandler drop) {
    super(new BorderLayout());
    this.editor = editor;
    JToolBar toolbar = new JToolBar();
    for (Object action : toolbarActions) {
      JButton button = toolbar.add((Action) action);
      button.setHideActionText(false);
    }
    add(toolbar, BorderLayout.NORTH);
    tree = new JTree(model) {
      public String convertValueToText(Object value, boolean selected, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {
        return editText((Node) value);
      }

      public boolean isPathEditable(TreePath path) {
        return super.isPathEditable(path)
            && ((Node) path.getLastPathComponent()).getNodeType() != Node.ENTITY_REFERENCE_NODE;
      }
    };
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
          boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        setText(label((Node) value));
        return this;
      }
    });
    tree.setEditable(true);
    tree.setInvokesStopCellEditing(true);
    tree.setTransferHandler(new TransferHandler() {
      public boolean canImport(TransferSupport support) {
        return support.isDrop() && (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
            || support.isDataFlavorSupported(DataFlavor.stringFlavor));
      }

      public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
          return false;
        }
        DropTargetLocation where =
            new DropTargetLocation(support.getDropLocation().getDropPoint());
        try {
          if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return drop.filesDropped(
                (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor), where);
          }
          List<URL> urls = new ArrayList<URL>();
          String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
          for (String line : text.split("\\s+")) {
            if (!line.isEmpty()) {
              urls.add(new URL(line));
            }
          }
          return drop.urlsDropped(urls, where);
        } catch (Exception ex) {
          logger.warn(ex, ex);
          return false;
        }
      }
    });
    add(new JScrollPane(tree), BorderLayout.CENTER);
    createActions();
  }

  /**
   * Puts the editing actions in the tree's action map.
   */
  private void createActions() {
    put("cut", true, ev -> {
      Node node = selected();
      if (node != model.root) {
        clipboard = node.cloneNode(true);
        delete(node);
      }
    });
    put("copy", false, ev -> clipboard = selected().cloneNode(true));
    put("paste", true, ev -> paste());
    put("delete", true, ev -> {
      if (selected() != model.root) {
        delete(selected());
      }
    });
    put("StartEditing", true, ev -> tree.startEditingAtPath(pathTo(selected())));
    put("EndEditing", true, ev -> tree.stopEditing());
    put("Undo", true, ev -> {
      if (undoManager.canUndo()) {
        undoManager.undo();
      }
    });
    put("Redo", true, ev -> {
      if (undoManager.canRedo()) {
        undoManager.redo();
      }
    });
    put("InsertAfter", true, ev -> insertAfter(selected()));
    put("InsertElement", true, ev -> insert(Node.ELEMENT_NODE));
    put("InsertAttribute", true, ev -> insert(Node.ATTRIBUTE_NODE));
    put("InsertComment", true, ev -> insert(Node.COMMENT_NODE));
    put("InsertCDATA", true, ev -> insert(Node.CDATA_SECTION_NODE));
    put("InsertPI", true, ev -> insert(Node.PROCESSING_INSTRUCTION_NODE));
    put("InsertText", true, ev -> insert(Node.TEXT_NODE));
    put("MoveUp", true, ev -> move(selected(), true));
    put("MoveDown", true, ev -> move(selected(), false));
    put("ExpandAll", false, ev -> {
      for (int i = 0; i < tree.getRowCount(); i++) {
        tree.expandRow(i);
      }
    });
    put("CollapseAll", false, ev -> {
      for (int i = tree.getRowCount() - 1; i >= 0; i--) {
        tree.collapseRow(i);
      }
    });
    put("ValidateTree", false, ev -> checkDocument());
  }

  /**
   * Puts an action in the tree's action map.
   */
  private void put(String key, boolean changes, ActionListener listener) {
    Action action =
        new ListenerAction(messages, key, null, Icons.EMPTY_MENU, "Tree", true, listener);
    tree.getActionMap().put(key, action);
    if (changes) {
      changingActions.add(action);
    }
  }

  /**
   * @return The selected node, or the root element when none is selected.
   */
  private Node selected() {
    TreePath path = tree.getSelectionPath();
    return path != null ? (Node) path.getLastPathComponent() : model.root;
  }

  /**
   * Changes the document and posts the change to the undo manager.
   *
   * @param doIt Makes the change.
   * @param undoIt Takes it back.
   * @return True when the change was made.
   */
  private boolean change(final Runnable doIt, final Runnable undoIt) {
    try {
      doIt.run();
    } catch (DOMException ex) {
      Dialogs.showMessage(ex.getMessage(), messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    undoManager.addEdit(new AbstractUndoableEdit() {
      public void undo() {
        super.undo();
        undoIt.run();
        changed();
      }

      public void redo() {
        super.redo();
        doIt.run();
        changed();
      }
    });
    changed();
    return true;
  }

  /**
   * Marks the document modified and shows its new structure, keeping the expanded nodes.
   */
  private void changed() {
    setModified(true);
    TreePath selection = tree.getSelectionPath();
    Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(model.root));
    model.fireStructureChanged();
    while (expanded != null && expanded.hasMoreElements()) {
      TreePath path = expanded.nextElement();
      if (isShown(path)) {
        tree.expandPath(path);
      }
    }
    if (selection != null && isShown(selection)) {
      tree.setSelectionPath(selection);
    }
  }

  /**
   * @return True when each node of the path is still a child of the one before it.
   */
  private boolean isShown(TreePath path) {
    for (int i = 1; i < path.getPathCount(); i++) {
      if (model.getIndexOfChild(path.getPathComponent(i - 1), path.getPathComponent(i)) < 0) {
        return false;
      }
    }
    return path.getPathComponent(0) == model.root;
  }

  /**
   * @return The path of the node from the root element.
   */
  private TreePath pathTo(Node node) {
    List<Object> nodes = new ArrayList<Object>();
    for (Node n = node; n != null && n.getNodeType() != Node.DOCUMENT_NODE; n = parentOf(n)) {
      nodes.add(0, n);
    }
    return new TreePath(nodes.toArray());
  }

  /**
   * @return The parent of a node; the owner element of an attribute.
   */
  private static Node parentOf(Node node) {
    return node instanceof Attr ? ((Attr) node).getOwnerElement() : node.getParentNode();
  }

  /**
   * Removes a node, undoably.
   */
  private void delete(final Node node) {
    final Node parent = parentOf(node);
    if (node instanceof Attr) {
      change(() -> ((Element) parent).removeAttributeNode((Attr) node),
          () -> ((Element) parent).setAttributeNodeNS((Attr) node));
    } else {
      final Node next = node.getNextSibling();
      change(() -> parent.removeChild(node), () -> parent.insertBefore(node, next));
    }
  }

  /**
   * Adds a node to an element, or after a node that is not an element, undoably.
   *
   * @return True when the node was added.
   */
  private boolean add(final Node target, final Node node) {
    if (node instanceof Attr) {
      final Element owner = (Element) (target instanceof Element ? target : parentOf(target));
      final Attr replaced = owner.getAttributeNodeNS(node.getNamespaceURI(), node.getLocalName());
      return change(() -> owner.setAttributeNodeNS((Attr) node), () -> {
        owner.removeAttributeNode((Attr) node);
        if (replaced != null) {
          owner.setAttributeNodeNS(replaced);
        }
      });
    }
    final Node parent = target instanceof Element ? target : parentOf(target);
    final Node before = target instanceof Element ? null : target.getNextSibling();
    return change(() -> parent.insertBefore(node, before), () -> parent.removeChild(node));
  }

  /**
   * Pastes the node copied last into the selected element, or after the selected node.
   */
  private void paste() {
    if (clipboard != null) {
      add(selected(), model.root.getOwnerDocument().importNode(clipboard, true));
    }
  }

  /**
   * Creates a new node of a kind, with a name not taken in the element.
   */
  private Node newNode(short type, Element parent) {
    Document doc = model.root.getOwnerDocument();
    switch (type) {
      case Node.ELEMENT_NODE:
        String prefix = parent.getPrefix();
        return doc.createElementNS(parent.getNamespaceURI(), prefix != null ? prefix + ":element" : "element");
      case Node.ATTRIBUTE_NODE:
        String name = "attribute";
        for (int i = 1; parent.hasAttribute(name); i++) {
          name = "attribute" + i;
        }
        return doc.createAttributeNS(null, name);
      case Node.COMMENT_NODE:
        return doc.createComment("comment");
      case Node.CDATA_SECTION_NODE:
        return doc.createCDATASection("cdata");
      case Node.PROCESSING_INSTRUCTION_NODE:
        return doc.createProcessingInstruction("pi", "data");
      default:
        return doc.createTextNode("text");
    }
  }

  /**
   * Adds a new child of a kind to the selected element and starts editing it.
   */
  private void insert(short type) {
    Node target = selected();
    Element parent = (Element) (target instanceof Element ? target : parentOf(target));
    Node node = newNode(type, parent);
    if (add(parent, node)) {
      edit(node);
    }
  }

  /**
   * Adds a new sibling of the same kind after a node and starts editing it.
   */
  private void insertAfter(Node node) {
    if (node == model.root || node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
      return;
    }
    Node created = newNode(node.getNodeType(), (Element) parentOf(node));
    boolean added = node instanceof Attr ? add(parentOf(node), created) : change(
        () -> node.getParentNode().insertBefore(created, node.getNextSibling()),
        () -> node.getParentNode().removeChild(created));
    if (added) {
      edit(created);
    }
  }

  /**
   * Selects a node and starts editing it.
   */
  private void edit(Node node) {
    TreePath path = pathTo(node);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
    tree.startEditingAtPath(path);
  }

  /**
   * Moves a node before the sibling shown before it, or after the one shown after it.
   */
  private void move(final Node node, boolean up) {
    if (node == model.root || node instanceof Attr) {
      return;
    }
    final Node parent = node.getParentNode();
    List<Node> siblings = model.children(parent);
    int index = siblings.indexOf(node) + (up ? -1 : 1);
    if (index < 0 || index >= siblings.size() || siblings.get(index) instanceof Attr) {
      return;
    }
    final Node first = up ? node : siblings.get(index);
    final Node second = up ? siblings.get(index) : node;
    final Node next = first.getNextSibling();
    change(() -> parent.insertBefore(first, second), () -> parent.insertBefore(first, next));
  }

  /**
   * Renames an element or attribute; when the DOM refuses the name, the node is left as it was.
   *
   * @throws DOMException The DOM's refusal.
   */
  private static void rename(Node node, String name) {
    String oldName = node.getNodeName();
    Element owner = node instanceof Attr ? ((Attr) node).getOwnerElement() : null;
    try {
      node.getOwnerDocument().renameNode(node, node.getNamespaceURI(), name);
    } catch (DOMException ex) {
      // Xerces gives an element the new name, or takes an attribute off its element, and then throws.
      node.getOwnerDocument().renameNode(node, node.getNamespaceURI(), oldName);
      if (owner != null) {
        owner.setAttributeNodeNS((Attr) node);
      }
      throw ex;
    }
  }

  /**
   * Changes a node to the text edited in place, undoably.
   */
  private void edit(final Node node, String text) {
    // The field shows each line break as a space.
    if (text.equals(editText(node).replace('\n', ' '))) {
      return;
    }
    final Document doc = node.getOwnerDocument();
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
        final String oldName = node.getNodeName();
        change(() -> rename(node, text), () -> doc.renameNode(node, node.getNamespaceURI(), oldName));
        break;
      case Node.ATTRIBUTE_NODE:
        Matcher matcher = ATTRIBUTE.matcher(text);
        final String name = matcher.matches() ? matcher.group(1) : node.getNodeName();
        final String value = matcher.matches() ? matcher.group(2) : text;
        final String oldAttrName = node.getNodeName();
        final String oldValue = node.getNodeValue();
        final Element owner = ((Attr) node).getOwnerElement();
        final Attr replaced = name.equals(oldAttrName) ? null : owner.getAttributeNode(name);
        change(() -> {
          rename(node, name);
          node.setNodeValue(value);
        }, () -> {
          doc.renameNode(node, node.getNamespaceURI(), oldAttrName);
          node.setNodeValue(oldValue);
          if (replaced != null) {
            owner.setAttributeNodeNS(replaced);
          }
        });
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        String[] parts = text.trim().split("\\s+", 2);
        final Node pi = doc.createProcessingInstruction(parts[0], parts.length > 1 ? parts[1] : "");
        change(() -> node.getParentNode().replaceChild(pi, node),
            () -> pi.getParentNode().replaceChild(node, pi));
        break;
      default:
        final String oldText = node.getNodeValue();
        change(() -> node.setNodeValue(text), () -> node.setNodeValue(oldText));
    }
  }

  /**
   * @return The text of a node as it is edited in place.
   */
  private static String editText(Node node) {
    switch (node.getNodeType()) {
      case Node.ATTRIBUTE_NODE:
        return node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
      case Node.PROCESSING_INSTRUCTION_NODE:
        return ((ProcessingInstruction) node).getTarget() + " " + ((ProcessingInstruction) node).getData();
      case Node.ELEMENT_NODE:
      case Node.ENTITY_REFERENCE_NODE:
        return node.getNodeName();
      default:
        return node.getNodeValue();
    }
  }

  /**
   * @return The text of a node as XML writes it.
   */
  static String label(Node node) {
    String text = editText(node);
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
        return "<" + text + ">";
      case Node.COMMENT_NODE:
        return "<!--" + text + "-->";
      case Node.CDATA_SECTION_NODE:
        return "<![CDATA[" + text + "]]>";
      case Node.PROCESSING_INSTRUCTION_NODE:
        return "<?" + text + "?>";
      case Node.ENTITY_REFERENCE_NODE:
        return "&" + text + ";";
      default:
        return text;
    }
  }

  /**
   * Checks the document against the DTD or XML Schema it names, else for well-formedness, and shows
   * the result.
   */
  private void checkDocument() {
    Element root = model.root;
    final List<String> errors = new ArrayList<String>();
    boolean dtd = root.getOwnerDocument().getDoctype() != null;
    boolean schema = root.hasAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation")
        || root.hasAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation");
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(dtd || schema);
      if (schema && !dtd) {
        factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
            XMLConstants.W3C_XML_SCHEMA_NS_URI);
      }
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new ErrorHandler() {
        public void warning(SAXParseException ex) {
        }

        public void error(SAXParseException ex) {
          errors.add(messages.getString("Line") + " " + ex.getLineNumber() + ": " + ex.getMessage());
        }

        public void fatalError(SAXParseException ex) throws SAXParseException {
          error(ex);
          throw ex;
        }
      });
      InputSource source = new InputSource(editor.getDocumentText());
      URL systemId = editor.getURL();
      if (systemId != null) {
        source.setSystemId(systemId.toString());
      }
      builder.parse(source);
    } catch (SAXParseException ex) {
      // Already listed.
    } catch (Exception ex) {
      errors.add(ex.toString());
    }
    String kind = messages.getString(dtd ? "Valid_DTD" : schema ? "Valid_schema" : "Well_formed");
    if (errors.isEmpty()) {
      Dialogs.showMessage(kind, messages.getString("ValidateTree"), JOptionPane.INFORMATION_MESSAGE);
    } else {
      Dialogs.showMessage(messages.getString("Validation_errors") + "\n" + String.join("\n", errors),
          messages.getString("ValidateTree"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * @return The tree of the document.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * Shows a document.
   *
   * @param doc The document.
   * @param url Its URL.
   */
  public void setDocument(Document doc, String url) {
    tree.cancelEditing();
    model.root = doc.getDocumentElement();
    this.url = url;
    undoManager.discardAllEdits();
    model.fireStructureChanged();
    tree.setSelectionRow(0);
  }

  /**
   * @return The document's URL.
   */
  public String getURL() {
    return url;
  }

  /**
   * Sets the document's URL.
   *
   * @param url The URL.
   */
  public void setURL(String url) {
    this.url = url;
  }

  /**
   * Sets the modified flag.
   *
   * @param modified True when the document has unsaved changes.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * @return True when the document has unsaved changes.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * @return The manager every change is posted to.
   */
  public UndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * Turns the actions that change the document off or on.
   *
   * @param readOnly True to turn them off.
   */
  public void setReadOnly(boolean readOnly) {
    for (Action action : changingActions) {
      action.setEnabled(!readOnly);
    }
  }

  /**
   * Called before the frame is shown: keeps the selection.
   *
   * @param b True to keep it.
   */
  public void keepSelection(boolean b) {
    if (b) {
      keptSelection = tree.getSelectionPath();
    }
  }

  /**
   * Called after the frame is shown: selects the kept node, or the root, and focuses the tree.
   */
  public void restoreSelection() {
    if (keptSelection != null && isShown(keptSelection)) {
      tree.setSelectionPath(keptSelection);
    } else {
      tree.setSelectionRow(0);
    }
    tree.requestFocusInWindow();
  }

  /**
   * The tree model over the document: an element's children are its attributes, then its nodes
   * (whitespace-only text is not shown).
   */
  private class DomModel implements TreeModel {
    /**
     * The root element.
     */
    private Element root;
    /**
     * The listeners of the tree.
     */
    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
    /**
     * The children shown for each node, until the next change.
     */
    private final Map<Object, List<Node>> shown = new HashMap<Object, List<Node>>();

    /**
     * @return The children shown for a node.
     */
    List<Node> children(Object parent) {
      List<Node> children = shown.get(parent);
      if (children == null) {
        children = new ArrayList<Node>();
        if (parent instanceof Element) {
          NamedNodeMap attributes = ((Element) parent).getAttributes();
          for (int i = 0; i < attributes.getLength(); i++) {
            children.add(attributes.item(i));
          }
          for (Node n = ((Node) parent).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.TEXT_NODE || !n.getNodeValue().trim().isEmpty()) {
              children.add(n);
            }
          }
        }
        shown.put(parent, children);
      }
      return children;
    }

    /**
     * Tells the tree the whole structure changed.
     */
    void fireStructureChanged() {
      shown.clear();
      TreeModelEvent event = new TreeModelEvent(this, new Object[] {root});
      for (TreeModelListener listener : new ArrayList<TreeModelListener>(listeners)) {
        listener.treeStructureChanged(event);
      }
    }

    public Object getRoot() {
      return root;
    }

    public Object getChild(Object parent, int index) {
      return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
      return children(parent).size();
    }

    public boolean isLeaf(Object node) {
      return !(node instanceof Element);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
      edit((Node) path.getLastPathComponent(), String.valueOf(newValue));
    }

    public int getIndexOfChild(Object parent, Object child) {
      return children(parent).indexOf(child);
    }

    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(l);
    }
  }
}
