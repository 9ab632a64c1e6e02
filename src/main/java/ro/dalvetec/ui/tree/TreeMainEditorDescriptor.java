/*
 * Supplies fixed values that describe the tree editor application: its names, executable name,
 * image resource paths, default window size, options name and frame class. It also prints the
 * command-line usage. main builds a descriptor and passes the arguments to the inherited launch
 * method; TreeMainEditor's no-argument constructor builds one too.
 */
package ro.dalvetec.ui.tree;

/**
 * Main editor descriptor.
 * This provide basic information for the application and for the framework.
 */
public class TreeMainEditorDescriptor extends ro.dalvetec.ui.application.ApplicationDescriptor {

  /**
   * Starts the tree editor: treeEditor [--help | --h | pathToFile].
   */
  public static void main(String[] args) throws Exception {
    new TreeMainEditorDescriptor().launch(args);
  }

  public String getApplicationName() {
    return "<oXygen/> Tree Editor";
  }

  public String getAboutName() {
    return "Tree Editor";
  }

  public String getExecutableName() {
    return "treeEditor";
  }

  public String getSplashImageResource() {
    return "/images/SplashScreen.jpg";
  }
  
 /**
  * Names the frame class as a plain string, so renaming or moving TreeMainEditor does not update
  * this value.
  */
 public String getAMFClassName() {
   return "ro.dalvetec.ui.tree.TreeMainEditor";
 }
 
 public String getIconResource() {
   return "/images/TreeEditor32.gif";
 }

  public ro.dalvetec.exml.view.graphics.Dimension getDefaultWindowSize() {
    return new ro.dalvetec.exml.view.graphics.Dimension( 750, 600 );
  }

  /**
   * Prints the command line usage.
   */
  public void printCommandLineHelp(String layout) {
    // The layout text goes right after "treeEditor" on all three usage lines; with an empty layout
    // the first line reads "treeEditor --help".
    StringBuffer sb = new StringBuffer();
    sb.append("\nUsage: \n")
    .append("\t" + "treeEditor" + layout + " --help\t: to show this help\n")
    .append("\t" + "treeEditor" + layout + " --h\t: to show this help\n")
    .append("\t" + "treeEditor" + layout + " [pathToFile]\t: to open the file in the Tree Editor\n");
    System.out.println(sb.toString());
  }

  public String getOptionsName() {
    return "Tree";
  }
}
