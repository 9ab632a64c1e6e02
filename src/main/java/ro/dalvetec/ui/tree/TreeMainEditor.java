package ro.dalvetec.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ro.dalvetec.A.URLDialog;
import ro.dalvetec.E.TreePrinter;
import ro.dalvetec.exml.D.AboutDialog;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.I.ViewHandler;
import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.ReopenMenu;
import ro.dalvetec.exml.editor.ContentTypes;
import ro.dalvetec.exml.editor.DropHandler;
import ro.dalvetec.exml.editor.DropTargetLocation;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorTitle;
import ro.dalvetec.exml.editor.FileManager;
import ro.dalvetec.exml.editor.SaveCancelledException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.DocumentWriter;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.FrameSizes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.io.DocumentReader;
import ro.dalvetec.io.StringDocumentReader;
import ro.dalvetec.ui.AbstractFileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.FileReloadHandler;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.SwingUtil;
import ro.dalvetec.ui.application.A.ApplicationAction;
import ro.dalvetec.ui.application.A.ListenerAction;
import ro.dalvetec.ui.application.ApplicationMainFrame;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.ApplicationMenu;
import ro.dalvetec.ui.application.Dialogs;
import ro.dalvetec.ui.application.ProgressListener;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.URLUtil;
import ro.dalvetec.xml.ReaderWrapper;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.encoding.EncodingDeclaration;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Main tree editor frame.
 */
public class TreeMainEditor extends ApplicationMainFrame implements Editor, DropHandler {

  private static Logger logger = Logger.getLogger(TreeMainEditor.class.getName());
  private static final String HISTORY_KEY = "tree.history";
  /**
   * Shared instance used by getInstance(). It is set only there; the constructors never assign it.
   */
  static TreeMainEditor instance;

  private Messages messages = 
      MessagesProvider.getMessages();

  /**
   * The reopen menu (file history).
   */
  private ReopenMenu reopenMenu;

  /**
   * The main Tree Panel.
   */
  TreePanel treePanel;

  /**
   * XML document instance displayed in the tree perspective
   */
  private Document xmlDocument;

  /**
   * The Main Editor Manager.
   */
  FileManager fileManager;

  /**
   * The about dialog.
   */
  private AboutDialog aboutDialog;

  /**
   * String before the root element, including the declaration, PI-s etc.
   */
  String textBeforeRoot = "";

  /**
   * New document action.
   */
  private ApplicationAction newAction;

  /**
   * Open action.
   */
  private ApplicationAction openAction;

  /**
   * Open URL action.
   */
  private ApplicationAction openUrlAction;

  /**
   * Save action.
   */
  ApplicationAction saveAction;

  /**
   * Save As action.
   */
  private ApplicationAction saveAsAction;

  /**
   * Save to URL action.
   */
  private ApplicationAction saveToUrlAction;

  /**
   * Close action.
   */
  private ApplicationAction closeAction;

  /**
   * The printer for the xml editor.
   */
  private TreePrinter printer;

  /**
   * Print action.
   */
  private ApplicationAction printAction;

  /**
   * Print preview action.
   */
  private ApplicationAction printPreviewAction;

  /**
   * Save as image action.
   */
  private ApplicationAction saveAsImageAction;
  
  /**
   * View handler.
   */
  private ViewHandler viewHandler = new FileReloadHandler(this);
  
  /**
   * Current URL
   */
  private URL currentUrl;

  /**
   * Constructor.
   */
  public TreeMainEditor() {
    // The default setup passes a do-nothing exit handler, no progress listener, null for pm, and
    // false for shared and c.
    this(new TreeMainEditorDescriptor(),
        new ExitHandler() {
          public void handleExit() {
          // Nothing to do.
          }
        }, null, null, false, false);
  }

  /**
   * Constructs the tree main editor.
   * 
   * @param amfd        ApplicationMainFrameDescriptor
   * @param exitHandler ExitHandler
   * @param pm          Passed to the superclass.
   * @param progress    Gets notified of the progress on the startup phase.
   * @param shared      Passed to the superclass.
   * @param c           Passed to the superclass.
   *
   */
  public TreeMainEditor(ApplicationMainFrameDescriptor amfd,
                        ExitHandler exitHandler, ro.dalvetec.exml.V pm, 
                        ProgressListener progress, boolean shared, boolean c) {
    // null goes up in place of progress, so startup progress is reported only by the steps below.
    super(amfd, exitHandler, pm, null, shared, c);
    try {
      // Created first because newDocument(false) further down and every file action call into it.
      fileManager = new FileManager(this, null, null);

      // Create the actions.
      if (progress != null) {
        progress.showProgress(messages
            .getString("Creating_menu_actions"), 15);
      }
      // Must run before the toolbar list and createMenuBar, which read the action fields;
      // otherwise nulls would be added or dereferenced.
      createActions();

      // Create the tool bar;
      List list = new Vector();
      // Save As is left off the toolbar; it is built with no toolbar icon.
      list.add(newAction);
      list.add(openAction);
      list.add(openUrlAction);
      list.add(saveAction);
      list.add(saveToUrlAction);

      if (progress != null) {
        progress.showProgress(messages
            .getString("Creating_menu_actions"), 25);
      }

      aboutDialog = new AboutDialog(this, null, amfd);
      // Overrides setModified(boolean) so every change of the modified flag also refreshes the
      // title, which reads getModifiedState().
      treePanel = new TreePanel(this, list, this) {
        public void setModified(boolean modified) {
          super.setModified(modified);
          updateTitle();
        }
      };
      if (progress != null) {
        progress.showProgress(messages
            .getString("Creating_menu_actions"), 45);
      }
      // Needs treePanel to exist, because the Edit, Insert, Move and Tree menus are filled from
      // its tree's ActionMap.
      setJMenuBar(createMenuBar());
      if (progress != null) {
        progress.showProgress(messages
            .getString("Initializing_editor"), 75);
      }
      getContentPane().add(treePanel, BorderLayout.CENTER);

      // Starts with an untitled document without prompting, since nothing can be unsaved yet.
      newDocument(false);
      addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          // activateViewHandlers() is posted through SwingUtil.invokeLater instead of being run
          // inside the window listener.
          SwingUtil.invokeLater(new Runnable() {
            public void run() {
              activateViewHandlers();
            }
          });
        }
      });
      
      if (progress != null) {
        progress.showProgress(messages
            .getString("Initializing_editor"), 95);
      }
      // Must come after treePanel is built, since it takes treePanel.getTree().
      printer = new TreePrinter(treePanel.getTree());
      updateTitle();
    }
    catch (Exception e2) {
      // A failure is only logged, so the frame can be left half-built, with the fields after the
      // failing step still null.
      logger.error(e2, e2);
    }
  }

  /**
   * Get a singleton instance of the tree editor.
   *
   * @return A singleton instance of the tree editor.
   */
  public static TreeMainEditor getInstance() {
    // standalone is cleared on every call, even when the instance already exists.
    standalone = false;
    if (instance == null) {
      instance = new TreeMainEditor();
    }
    return instance;
  }

  /**
   * Create the menu bar.
   * @return The menu bar for this frame.
   */
  private JMenuBar createMenuBar() {

    JMenuBar mb = new JMenuBar();

    // File menu.
    ApplicationMenu fileMenu =
      new ApplicationMenu(messages
          .getString("File"), new String[] {"File"}, false);
    SwingUtil.setMnemonic(fileMenu, KeyEvent.VK_F);
    newAction.addToMenu(fileMenu, KeyEvent.VK_N);
    openAction.addToMenu(fileMenu, KeyEvent.VK_O);
    openUrlAction.addToMenu(fileMenu, KeyEvent.VK_U);
    saveAction.addToMenu(fileMenu, KeyEvent.VK_S);
    saveAsAction.addToMenu(fileMenu, KeyEvent.VK_A);
    saveToUrlAction.addToMenu(fileMenu, KeyEvent.VK_V);
    fileMenu.addSeparator();
    printAction.addToMenu(fileMenu, KeyEvent.VK_P);
    printPreviewAction.addToMenu(fileMenu);
    saveAsImageAction.addToMenu(fileMenu);
    fileMenu.addSeparator();
    reopenMenu =
      new ReopenMenu(messages
          .getString("File_Reopen"), this, HISTORY_KEY);
    fileMenu.add(reopenMenu);
    fileMenu.addSeparator();
    closeAction.addToMenu(fileMenu, KeyEvent.VK_C);
    mb.add(fileMenu);

    // Each lookup below is cast to ApplicationAction. A key missing from this map gives a
    // NullPointerException while the menu bar is being built.
    ActionMap am = treePanel.getTree().getActionMap();

    ApplicationMenu editMenu =
      new ApplicationMenu(messages
          .getString("Edit"), new String[] {"Edit"}, false);
    SwingUtil.setMnemonic(editMenu, KeyEvent.VK_E);
    ((ApplicationAction)am.get("cut")).addToMenu(editMenu, KeyEvent.VK_T);
    ((ApplicationAction)am.get("copy")).addToMenu(editMenu, KeyEvent.VK_C);
    ((ApplicationAction)am.get("paste")).addToMenu(editMenu, KeyEvent.VK_P);
    ((ApplicationAction)am.get("delete")).addToMenu(editMenu, KeyEvent.VK_D);
    editMenu.addSeparator();
    ((ApplicationAction)am.get("StartEditing")).addToMenu(editMenu, KeyEvent.VK_S);
    ((ApplicationAction)am.get("EndEditing")).addToMenu(editMenu, KeyEvent.VK_E);
    editMenu.addSeparator();
    ((ApplicationAction)am.get("Undo")).addToMenu(editMenu, KeyEvent.VK_U);
    ((ApplicationAction)am.get("Redo")).addToMenu(editMenu, KeyEvent.VK_R);
    mb.add(editMenu);

    ApplicationMenu insertMenu =
      new ApplicationMenu(messages
          .getString("Insert"), new String[] {"Insert"}, false);
    SwingUtil.setMnemonic(insertMenu, KeyEvent.VK_I);
    ((ApplicationAction)am.get("InsertAfter")).addToMenu(insertMenu, KeyEvent.VK_I);
    insertMenu.addSeparator();
    ((ApplicationAction)am.get("InsertElement")).addToMenu(insertMenu, KeyEvent.VK_E);
    ((ApplicationAction)am.get("InsertAttribute")).addToMenu(insertMenu, KeyEvent.VK_A);
    ((ApplicationAction)am.get("InsertComment")).addToMenu(insertMenu, KeyEvent.VK_C);
    ((ApplicationAction)am.get("InsertCDATA")).addToMenu(insertMenu, KeyEvent.VK_D);
    ((ApplicationAction)am.get("InsertPI")).addToMenu(insertMenu, KeyEvent.VK_P);
    ((ApplicationAction)am.get("InsertText")).addToMenu(insertMenu, KeyEvent.VK_T);
    mb.add(insertMenu);

    ApplicationMenu moveMenu =
      new ApplicationMenu(messages
          .getString("Move"), new String[] {"Move"}, false);
    SwingUtil.setMnemonic(moveMenu, KeyEvent.VK_M);
    ((ApplicationAction)am.get("MoveUp")).addToMenu(moveMenu, KeyEvent.VK_U);
    ((ApplicationAction)am.get("MoveDown")).addToMenu(moveMenu, KeyEvent.VK_D);
    mb.add(moveMenu);

    ApplicationMenu treeMenus =
      new ApplicationMenu(messages
          .getString("Tree"), new String[] {"Tree"}, false);
    SwingUtil.setMnemonic(treeMenus, KeyEvent.VK_T);
    ((ApplicationAction)am.get("ExpandAll")).addToMenu(treeMenus, KeyEvent.VK_A);
    ((ApplicationAction)am.get("CollapseAll")).addToMenu(treeMenus, KeyEvent.VK_C);
    treeMenus.addSeparator();
    ((ApplicationAction)am.get("ValidateTree")).addToMenu(treeMenus, KeyEvent.VK_V);
    mb.add(treeMenus);

    ApplicationMenu helpMenu =
      new ApplicationMenu("", null, false); //$NON-NLS-1$
    initHelpMenu(aboutDialog, helpMenu);
    mb.add(helpMenu);

    return mb;
  }

  /**
   * Open the corrected uri in the editor.
   * 
   * @param uri The uri to open.
   * @return The document.
   */
  public Object open(final URL uri) {
    // Failures are logged at debug level and shown in a deferred error dialog. The title is
    // refreshed either way, and the method always returns null.
    try {
      fileManager.open(uri, true,false);
    }
    catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e,
                     e);
      }
      SwingUtil.invokeLater(
          new Runnable() {
            public void run() {
              Dialogs.showMessage(
                  messages
                      .getString("Cant_open_the_specified_file") +" : "+
                        e.getMessage(),
                  messages
                      .getString("Error"),
                  JOptionPane.ERROR_MESSAGE);
            }
          });
    }
    updateTitle();
    return null;
  }

  /**
   * Open File Dialog
   */
  public void openFileDialog() {
    logger.debug("Ask for file to open.");

    // The chooser is shown only when fileManager.canLeaveDocument(true) returns true.
    if (fileManager.canLeaveDocument(true)) {
      AbstractFileChooser fileChooser =
        FileChooserSingleton.getAbstractFileChooserInstance();
      fileChooser.setDialogTitle(messages
          .getString("File_Open"));
      fileChooser.setMultiSelectionEnabled(false);
      // The chooser is a shared singleton, so filters left by other users are cleared before this
      // one is added.
      fileChooser.resetChoosableFileFilters();
      fileChooser
          .addChoosableFileFilter(new SimpleFileFilter(new String[] {"xml",
              "xsd", "xsl", "xslt", "svg"}, "Supported files"));

      int returnVal = fileChooser.showOpenDialog();
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File selectedFile = fileChooser.getSelectedFile();
        try {
          // A file that cannot be turned into a URL is only logged, and no dialog is shown.
          open(URLUtil.correct(selectedFile));
        } catch (MalformedURLException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug(e1,
                         e1);
          }
        }
      }
    }
  }



  /**
   * We first are prompted to save the XML we will not lose the changes.
   * 
   * @param askQuestion If the specified parameter 'true' the user is prompted to perform some
   *          action for unsaved data.
   * @return True to indicate that we should close the frame, false otherwise.
   */
  public boolean closeFrame(boolean askQuestion) {
    // With askQuestion false, the frame closes without consulting fileManager.
    boolean b = true;
    if (askQuestion) {
      b = fileManager.canLeaveDocument(askQuestion);
    }
    if (b) {
      // Clears the modified flag and drops any open cell edit before hiding. After that,
      // newDocument(false) swaps in a fresh untitled document without a second prompt.
      treePanel.setModified(false);
      treePanel.getTree().cancelEditing();
      logger.debug("hide frame in main editor");
      setVisible(false);
      newDocument(false);
      reopenMenu.saveHistory();
    }
    return b;
  }

  /**
   * Create a new document.
   * @param askQuestion True if we should ask permission to save if the 
   * file has been modified since the last save.
   */
  public void newDocument(boolean askQuestion) {
    logger.debug("New document");
    // Short-circuit: when askQuestion is false, fileManager.canLeaveDocument is never called.
    if (!askQuestion || fileManager.canLeaveDocument(true)) {
      Document doc = DocumentFactory.newDocument();
      try {
        String title =
          createUntitledName(messages
              .getString("Untitled"));
        // The untitled name is resolved against the working directory to form the document URL.
        treePanel.setDocument(doc, String.valueOf(URLUtil.correct(new File(title))));
        updateEditableState();
      }
      catch (MalformedURLException e) {
        // If the URL cannot be built, the tree keeps its old content, but the state below is still
        // reset.
        logger.error("Cannot create an empty document",
                     e);
      }
      fileManager.setHasLocation(false);
      // A new document has no prolog. writeDocument(Writer, ...) writes textBeforeRoot ahead of the
      // root element.
      textBeforeRoot = "";
      treePanel.setModified(false);
      xmlDocument = doc;
      updateTitle();
    }
  }

  /**
   * Create a unique name for a new document.
   * @param mainPart  The main part of the template file name.
   * @return The unique file name.
   */
  static String createUntitledName(String mainPart) {
    // Probes names relative to the working directory until one does not exist. For example, with
    // mainPart "Untitled": "Untitled0.xml", then "Untitled1.xml" if the first exists. The loop has
    // no upper bound.
    int i = 0;
    String title;
    while (true) {
      title = mainPart + i + ".xml";
      File f = new File(title);
      if (f.exists()) {
        i++;
      }
      else {
        break;
      }
    }
    return title;
  }

  public String getDefaultExtension() {
    return "xml";
  }

  public JFrame getParentFrame() {
    return this;
  }

  /**
   * Get the modified state of the editor.
   * 
   * @return 1 if the tree was modified, 0 otherwise.
   */
  public int getModifiedState() {
    // Returns 0 while treePanel is null. The 1/0 encoding matches what setModifiedState(int)
    // expects.
    int ret = 0;
    if (treePanel != null) {
      if (treePanel.isModified()) {
        ret = 1;
      }
    }
    return ret;
  }

  /**
   * Create the actions.
   */
  private void createActions() {

    // Create an show a new Document frame.
    newAction =
      new ApplicationAction(messages,
          "File_New", Icons.NEW_TOOLBAR, Icons.NEW_MENU,"File",
          true) {
        public void actionPerformed(ActionEvent e) {
          newDocument(true);
        }
      };

    // Open a file.
    openAction =
      new ListenerAction(messages, "File_Open",
          Icons.OPEN_TOOLBAR,
          Icons.OPEN_MENU,"File", true,
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          openFileDialog();
        }
      });

    openUrlAction =
      new ListenerAction(messages, "File_Open_URL",
          Icons.OPENURL_TOOLBAR,
          Icons.OPENURL_MENU,"File", true,
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          openUrlDialog();
        }
      });

    // Save file.
    saveAction =
      new ListenerAction(messages, "File_Save",
          Icons.SAVE_TOOLBAR,
          Icons.SAVE_MENU,"File",
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The title is refreshed only on success. The SaveCancelledException is logged at debug
          // level with no dialog; an IOException gets an error dialog.
          try {
            fileManager.save();
            updateTitle();
          }
          catch (IOException e1) {
            logger.warn(e1,
                        e1);
            Dialogs.showMessage(messages
                .getString("Cant_save_the_file") +
                ". " + e1.getMessage(),
                messages
                    .getString("Cant_save_the_file"),
                JOptionPane.ERROR_MESSAGE);
          }
          catch (SaveCancelledException wc) {
            if (logger.isDebugEnabled()) {
              logger.debug(wc
                  .getMessage());
            }
          }
        }
      });

    // Save file as.
    saveAsAction =
      new ListenerAction(messages, "File_Save_As",
          null, Icons.EMPTY_MENU,"File", true,
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Same error handling as Save: an IOException gets a dialog, and the
          // SaveCancelledException is only logged.
          try {
            fileManager.saveAs();
            updateTitle();
          }
          catch (IOException e1) {
            logger.warn(e1,
                        e1);
            Dialogs.showMessage(messages
                .getString("Cant_save_the_file") +
                ": " + e1.getMessage(),
                messages
                    .getString("Cant_save_the_file"),
                JOptionPane.ERROR_MESSAGE);
          }
          catch (SaveCancelledException wc) {
            if (logger.isDebugEnabled()) {
              logger.debug(wc
                  .getMessage());
            }
          }
        }
      });

    // Save file to URL.
    saveToUrlAction =
      new ListenerAction(messages,
          "File_Save_To_URL",
          Icons.SAVE_TO_URL_TOOLBAR,
          Icons.SAVE_TO_URL_MENU,"File", true,
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Same error handling as Save: an IOException gets a dialog, and the
          // SaveCancelledException is only logged.
          try {
            fileManager.saveToURL();
            updateTitle();
          }
          catch (IOException e1) {
            logger.warn(e1,
                        e1);
            Dialogs.showMessage(messages
                .getString("Cant_save_the_file") +
                ": " + e1.getMessage(),
                messages
                    .getString("Cant_save_the_file"),
                JOptionPane.ERROR_MESSAGE);
          }
          catch (SaveCancelledException wc) {
            if (logger.isDebugEnabled()) {
              logger.debug(wc
                  .getMessage());
            }
          }
        }
      });

    // Print file.
    printAction =
      new ApplicationAction(messages, "Print", null,
          Icons.EMPTY_MENU,"File", true) {
        public void actionPerformed(ActionEvent e) {
          // Build the title that we want to display on the printed page - this
          // should be the filename without user info.
          String docTitle =
            URLUtil.clearUserInfo(treePanel.getURL())
                .toString();
          printer.print(docTitle, false);
        }
      };

    // Print preview.
    printPreviewAction =
      new ApplicationAction(messages,
          "Print_preview", null,
          Icons.EMPTY_MENU,"File", true) {
        public void actionPerformed(ActionEvent e) {
          // Build the title that we want to display on the printed page - this
          // should be the filename without user info.
          String title =
            URLUtil.clearUserInfo(treePanel.getURL())
                .toString();
          printer.print(title, true);
        }
      };

    // Save as image.
    saveAsImageAction =
      new ApplicationAction(messages,
          "Save_as_Image", null,
          Icons.EMPTY_MENU,"File", true) {
        public void actionPerformed(ActionEvent e) {
          printer.saveAsImage(getURL().toString(), null);
        }
      };

    // Close the tab or exit the application
    closeAction =
      new ListenerAction(messages, "File_Close",
          null,
          Icons.EMPTY_MENU,"File",
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Close runs the full quit path, which can end in the exit handler.
          handleQuit();
        }
      });

  }

  /**
   * Activate view handlers. 
   */
  public void activateViewHandlers() {
    viewHandler.checkFileChanged(true);
  }

  /**
   * Open URL dialog. 
   */
  private void openUrlDialog() {
    // The fileManager.canLeaveDocument(true) check runs before the dialog opens, so a refusal never
    // shows the dialog.
    if (fileManager.canLeaveDocument(true)) {
      URLDialog dialog = URLDialog.create();
      logger.debug("Wait for the result.");
      if (dialog.showDialog(JOptionPane.OK_OPTION)) {
        open(dialog.getURL());
      }
    }
  }

  /**
   * Opens the first dropped file.
   */
  public boolean filesDropped(List files,
                           DropTargetLocation dropTargetLocation) {
    // Only the first entry is used, and directories are ignored. The method returns true even when
    // nothing was opened.
    if (files.size() > 0) {
      // Can open only one file for the moment.
      final File file = (File)files.get(0);
      if (!file.isDirectory()) {
        try {
          // open() handles its own errors, so the IOException caught here can only come from
          // URLUtil.correct.
          openFile(file);
        }
        catch (final IOException e) {
          SwingUtil.invokeLater(
              new Runnable() {
                public void run() {
                  Dialogs.showMessage(
                      e.getMessage(),
                      messages
                          .getString("Error"),
                      JOptionPane.ERROR_MESSAGE);
                }
              });
        }
      }
    }
    return true;
  }

  /**
   * Open the specified file.
   * 
   * @param file The file to open.
   * @return The opened object.
   * @throws IOException
   */
  private Object openFile(File file) throws IOException {
    Object ret = null;
    // A dropped file goes through the same fileManager.canLeaveDocument(true) check as the Open
    // dialog.
    if (fileManager.canLeaveDocument(true)) {
      URL url = URLUtil.correct(file);
      ret = open(url);
    }
    return ret;
  }

  /**
   * Opens the first dropped URL.
   */
  public boolean urlsDropped(List urls,
                           DropTargetLocation dropTargetLocation) {
    if (logger.isDebugEnabled()) {
      logger.debug("URLs dropped: " + urls);
    }
    // Like a dropped file, a dropped URL goes through the fileManager.canLeaveDocument(true) check.
    if (urls.size() > 0 && fileManager.canLeaveDocument(true)) {
      //call open for the first URL
      open((URL)urls.get(0));
    }
    return true;
  }

  /**
   * Handle the quit operation. Ask for saving and call the exit handler.
   * 
   * @return <code>true</code> to indicate that we should close the editor, false otherwise.
   */
  public boolean handleQuit() {
    super.handleQuit();
    // The last directory and options are stored before closeFrame(true), so they are saved even if
    // the user then cancels the quit.
    try{
      AbstractFileChooser fileChooser = FileChooserSingleton.getAbstractFileChooserInstance();
      Options.getInstance().set(
          "last.directory", fileChooser.getCurrentDirectory());
      // Option files are written only in standalone mode.
      if(isStandalone()){
        FrameSizes.getInstance().save();
        Options.getInstance().save();
      }
    } catch (Exception e){
      logger.error(e,e);
    }
    // The exit handler runs only when closeFrame(true) agrees to close.
    if (closeFrame(true)) {
      exitHandler.handleExit();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Shows the about dialog.
   */
  public void handleAbout() {
    aboutDialog.getAction()
        .actionPerformed(
            null);
  }

  /**
   * Handle Open command event
   * 
   * @param url The URL indicating the resource to be opened.
   */
  public void handleOpen(final URL url) {
    (new ro.dalvetec.ui.application.A.EventThreadAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          logger.debug("handleOpen");
          open(url);
        }
        catch (Throwable t) {
          // Catches Throwable so nothing thrown by open escapes the wrapping action.
          logger.error(t,t);
        }
      }
    }, null)).actionPerformed(null);
  }

  /**
   * Shows where the preferences can be edited.
   */
  public void handlePrefs() {
    Dialogs.showMessage(
        "The preferences can be edited from Options menu in oXygen XML Editor.",
        "Preferences",
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * @see java.awt.Window#setVisible(boolean)
   */
  public void setVisible(boolean b) {
    // Indicate the tree panel to store its initial state before setting
    // visible the main frame.
    treePanel.keepSelection(true);
    super.setVisible(b);
    // Now perform some final updates in the Tree Panel.
    treePanel.restoreSelection();
  }

  public void setModifiedState(int state) {
    // state 1 means modified, the same encoding that getModifiedState() returns.
    treePanel.setModified(state == 1);
    updateTitle();
  }

  public void setURL(URL fileURL) {
    treePanel.setURL(fileURL.toString());
    // rememberFileTime() acts only once a URL has been stored here.
    currentUrl = fileURL;
  }

  public void rememberFileTime() {
    if (currentUrl != null) {
      viewHandler.rememberFileTime(true);
    }
  }

  public void reopen(URL url) throws IOException {
    if (fileManager.canLeaveDocument(true)) {
      open(url);
    }
  }

  /**
   * Loads the document from the given reader.
   */
  public void readDocument(Reader input, URL systemId) throws IOException {
    // Splits the input into the prolog text and a reader over the full document. Only the prolog
    // without the DOCTYPE is kept for writing back.
    XmlUtil.DocumentParts result = XmlUtil.extractTextBeforeRoot(new ReaderWrapper(input), false);
    String prologWithoutDocType = result.textBeforeRoot;
    Reader fullDocumentReader = result.document;

    InputSource is = new InputSource(fullDocumentReader);
    // systemId must be non-null. It lets relative references in the document resolve against its
    // location.
    is.setSystemId(systemId.toString());
    Document document;
    try {
      // Do not expand entities
      document = ParserCreator.newDocumentBuilderNoExpand().parse(is);
    } catch(Exception e) {
      // Only the message survives; the original exception is not kept as the cause.
      throw new IOException(e.getMessage());
    }
    treePanel.setDocument(document, systemId.toString());
    // Runs after treePanel.setDocument so getURL() already reports the new URL when the read-only
    // state is applied.
    updateEditableState();
    // Assigned last, so a failure above leaves the previous document and its prolog in place.
    textBeforeRoot =
      (prologWithoutDocType != null ? prologWithoutDocType : "");
    xmlDocument = document;
  }

  /**
   * Writes the document to the given writer.
   */
  public void writeDocument(Writer output, URL systemId, String encoding) throws IOException {
    try {
    // Stop editing if a cell is edited.
      SwingUtil.invokeAndWait(new Runnable() {
        public void run() {
          JTree tree = treePanel.getTree();
          if (tree != null) {
            TreeCellEditor cellEditor = tree.getCellEditor();
            if (cellEditor != null) {
              cellEditor.stopCellEditing();
            }
          }
        }
      });
      // Pretty print the document.
      boolean ppAtSave = Options.getInstance().getBoolean(
          "editor.apply.pp.on.save.in.tree", false);
      DocumentWriter.write(output, xmlDocument.getDocumentElement(), textBeforeRoot,
                           ppAtSave, true);
    } catch (Exception e) {
      logger.warn(e,e);
      throw new IOException(e.getMessage());
    }
  }

  public Component getEditorComponent() {
    return treePanel;
  }

  public String getSaveEncoding(List problems) throws IOException {
    // The encoding is detected from the kept prolog text. "UTF8" is the fallback when none is
    // found.
    String encoding =
        EncodingDeclaration.getEncoding(new StringDocumentReader(textBeforeRoot), problems);
    if (encoding == null) {
      encoding = "UTF8";
    }
    return encoding;
  }

  public int Ϯ() {
    return -1;
  }

  public ReopenMenu getReopenMenu() {
    return reopenMenu;
  }

  public String getDefaultEncoding() {
    return "UTF8";
  }

  public void discardUndoableEdits() {
    treePanel.getUndoManager().discardAllEdits();
  }

  public PrettyPrinter getPrettyPrinter() {
    return fileManager.getPrettyPrinter();
  }

  public ViewHandler getViewHandler() {
    return viewHandler;
  }

  /**
   * Update the title to reflect changes in the contents of the grid.
   */
  private void updateTitle() {
    String title = messages.getString("Tree_editor");
    URL currentUrl = getURL();
    if (currentUrl != null) {
      title += " - [" + URLUtil.getDescription(currentUrl);
    }
    
    // Title text depends on getModifiedState(), so this must run after every change to the modified
    // flag.
    setTitle(
        EditorTitle.markModified(title,
        getModifiedState())+"]"); 
                                    
  }

  public boolean ϭ() {
    return false;
  }

  /**
   * @see ApplicationMainFrame#getHelpPageID()
   */
  public String getHelpPageID() {
    String pageID = super.getHelpPageID();
    // Falls back to "tree-editor-perspective" when the superclass gives no page.
    return pageID != null ? pageID : "tree-editor-perspective";
  }

  public String[] getExtensions() {
    return new String[] {
        getDefaultExtension()
    };
  }

  /**
   * @see ApplicationMainFrame#handleCloseAllAndHide()
   */
  public void handleCloseAllAndHide() {
    if (closeFrame(true)) {
      super.handleCloseAllAndHide();
    }
  }

  /**
   * Get the URL of the current document.
   */
  public URL getURL() {
    // Returns null when treePanel.getURL() is not a valid URL, so callers must handle null.
    URL url = null;
    try {
      url = new URL(treePanel.getURL());
    }
    catch (MalformedURLException e) {
      logger.error(e, e);
    }
    return url;
  }

  public String getContentType() {
    URL url = getURL();
    if (url != null) {
      // The MIME type comes from the file extension, with "text/xml" when there is no URL.
      return ContentTypes.getContentType(URLUtil.getExtension(url.toString()));
    }
    //By default return text/xml
    return "text/xml";
  }

  public DocumentReader getDocumentText() {
    StringWriter sw = new StringWriter();
    try {
      // Serializes through writeDocument(Writer, ...) with a null encoding. On failure, whatever
      // was already written is returned.
      writeDocument(sw, getURL(), null);
    } catch (IOException e) {
      logger.error(e,e);
    }
    return new StringDocumentReader(sw.toString());
  }

  /**
   * @see ApplicationMainFrame#setEditorFont(java.awt.Font)
   */
  protected void setEditorFont(Font newFont) {
    treePanel.getTree().setFont(newFont);
  }

  public void Ϭ() {
    
  }

  public URL[] ν() {    
    return new URL[0];
  }

  public ro.dalvetec.exml.editor.__ ς() {
    return null;
  }
  
  public void ο() {
    
  }

  public void π() {
    
  }

  public void ª(boolean byUser) {
    
  }
  
  /**
   * Updates the editable state of the tree from the read-only state of the
   * current URL.
   */
  public void updateEditableState() {
    if (getURL() != null && treePanel != null) {
      // One read-only test drives both calls: the tree is editable only when the URL is not
      // read-only.
      treePanel.getTree().setEditable(!URLUtil
          .isReadOnly(getURL()));
      treePanel.setReadOnly(URLUtil
          .isReadOnly(getURL()));
    }
  }
  
}
