package ro.dalvetec.util.ant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse the names of the markers from the HTML pages and write them in a property file. You
 * specify as parameters of the tool the folder within searches for files for markers and the
 * name of the file to place the results.
 * 
 */
public class HelpIDFinder {
  /**
   * Method used to search for the help markers from all HTML pages that are under the specified
   * folder.
   * 
   * @param args 0 - folder with documentation HTML pages and the second argument is the name of
   *          the properties file with all id lines, relative to that folder.
   */
  public static void main(String[] args) {
    // Exactly two arguments are accepted; any other count exits with code -1 before any file is
    // touched.
    if(args.length != 2){
      System.out.println("Wrong number of arguments: " 
          + args.length);
      System.out.println("Usage: java " + HelpIDFinder.class.getName() + " <htm-dir> <properties-file>");
      System.exit(-1);
    }

    try{
      File htmlDir = new File(args[0]);
      // The properties file path is resolved against the HTML folder, so args[1] is relative to
      // it.
      File helpIDFilePath = new File(htmlDir, args[1]);

      if(!htmlDir.exists() || !htmlDir.isDirectory()){
        throw new IOException("HTML directory does not exist: " + htmlDir);
      }

      // A previous properties file is removed before scanning so no stale IDs survive; if it
      // cannot be removed the run exits with code -2.
      if(helpIDFilePath.exists() && !helpIDFilePath.delete()){
        throw new IOException("Properties file cannot be deleted: " + helpIDFilePath);
      }

      // Collect existing HTML files.
      System.out.println(HelpIDFinder.class.getName() + ": " + args[0] + " , " + args[1]);
      List files = new ArrayList();
      collectFiles(htmlDir, ".html", files);

      // Collect help IDs from all this files.
      Properties helpIDProps = new Properties();
      for(Iterator iter = files.iterator(); iter.hasNext();) {
        File item = (File) iter.next();
        System.out.println("Searching in " + item);
        collectHelpIDs(item, helpIDProps, htmlDir);
      }

      // Create the properties file with this IDs.
      PrintWriter helpIDWriter = new PrintWriter(
          new OutputStreamWriter(new FileOutputStream(helpIDFilePath), "ISO-8859-1"));

      // Lines come out in the Properties hash order, not page order, and are written as raw
      // key=value without Properties escaping. This is why backslashes in the value are doubled
      // earlier.
      for(Enumeration e = helpIDProps.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        String value = (String) helpIDProps.get(key);
        helpIDWriter.println(key + "=" + value);
      }
      helpIDWriter.close();

      System.out.println("Created file " + helpIDFilePath + " with help IDs.");
    } catch(IOException ex){
      ex.printStackTrace();
      System.exit(-2);
    }
  }

  /**
   * Recursively collect the HTML files from a folder.
   * 
   * @param parent Folder to collect files from.
   * @param ext File extension to collect.
   * @param files Result list
   */
  private static void collectFiles(File parent, String ext, List files) {
    File[] b = parent.listFiles(new FileFilter() {
      public boolean accept(File f) {
        // Directories are accepted too, so the loop below can descend into them.
        return f.getPath().endsWith(".html") || f.isDirectory();
      }
    });

    for(int i=0; i<b.length; i++){
      if(b[i].isDirectory()){
        collectFiles(b[i], ext, files);
      } else{
        files.add(b[i]);
      }
    }
  }

  /**
   * Load a HTML file and collect the help IDs in this file.
   * 
   * @param helpHTMLFile File to be searched.
   * @param props parsed help IDs
   * @param help the HTML folder; the file paths are made relative to it
   * @throws IOException
   */
  private static void collectHelpIDs(File helpHTMLFile, Properties props, File help)
      throws IOException {
    FileInputStream fis = new FileInputStream(helpHTMLFile);
    Reader r = new InputStreamReader(new BufferedInputStream(fis), "UTF8");

    // The byte length is only the initial capacity. With UTF-8 input the character count never
    // exceeds it.
    StringBuffer s = new StringBuffer((int) helpHTMLFile.length());
    for(int c=r.read(); c != -1; c=r.read()) {
      s.append((char) c);
    }
    r.close();

    String hp = help.getAbsolutePath();
    String p = helpHTMLFile.getAbsolutePath();
    // The relative path is cut from the absolute one, so every page must lie under the HTML
    // folder; otherwise the whole run exits with code -2.
    if(!p.startsWith(hp)){
      System.out.println("!!!!!! File path: " + p + " does not start with folder path: " + hp);
      System.exit(-2);
    }
    // The +1 skips the separator. Example: folder C:\doc and page C:\doc\sub\a.html give
    // "sub\\a.html", which reads back from the properties file as sub\a.html.
    p = p.substring(hp.length() + 1).replace("\\", "\\\\");
    collectHelpIDsFromAnchorNames(s.toString(), props, p);
  }

  /**
   * If the page contains anchors mark then this anchors names are the page's markers.
   * 
   * @param body HTML page body
   * @param props Where to store the result properties.
   * @param helpFileName Page path. The path must be relative to the HTML folder
   * @throws IOException
   */
  static void collectHelpIDsFromAnchorNames(String body, Properties props, String helpFileName) throws IOException {
    // Group 2 is the lazily matched anchor name. An optional "#..." tail before the closing quote
    // is left out of the key, so name="intro#x" gives key "intro".
    Pattern pattern = Pattern.compile("<a(\\s+)name=\"(.+?)(#(.+?))?\"");
    Matcher matcher = pattern.matcher(body);
    while(matcher.find()) {
      int startName = matcher.start(2);
      int endName = matcher.end(2);
      String key, value;
      // Key included in link
      // Value is the file path relative to the HTML folder + anchor
      if(startName > 0 && endName > 0){
        key = body.substring(startName, endName);
        value = helpFileName + "#" + key;
        // A name that occurs in several pages keeps the value from the last page scanned.
        props.setProperty(key, value);
        System.out.println("Set prop: " + key + " = " + value);
      }
    }
  }
}
