package ro.dalvetec.util.ant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.serialize.OutputFormat;
import ro.dalvetec.exml.serialize.OxygenXMLSerializer;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Collects the anchor names (help IDs) from the HTML documentation pages and uses them to set
 * the target URLs of the topics from a contexts XML file.
 * 
 * The user should provide 2 arguments:
 * - the folder with documentation html pages
 * - the path to the initial contexts.xml file
 * => this file will be modified to integrate the mapping for the help contexts (help anchors) 
 */
public class HelpIDXMLFinder {
  /**
   * Method used to search for the help markers from all HTML pages that are under the specified
   * folder.
   * 
   * @param args 0 - folder with HTML pages
   * 	       1 - path to the "contexts.xml" file
   */
  public static void main(String[] args) throws Exception{
    // Only fewer than two arguments is rejected; extra arguments are ignored.
    if(args.length < 2){
      System.out.println("Wrong number of arguments: " 
          + args.length);
      System.out.println("Usage: java " + HelpIDXMLFinder.class.getName() + " <htm-dir> <contexts-file>");
      System.exit(-1);
    }
    
    try{
      File htmlDir = new File(args[0]);
      // Unlike the properties file of HelpIDFinder, this path is taken as given and not resolved
      // against the HTML folder.
      File helpXMLFilePath = new File(args[1]);
      
      if(!htmlDir.exists() || !htmlDir.isDirectory()){
        throw new IOException("HTML directory does not exist: " + htmlDir);
      }
      
      // The contexts file must already exist, because it is read, updated and then written back in
      // place.
      if(!helpXMLFilePath.exists()){
        throw new IOException("The contexts file cannot be deleted: " + helpXMLFilePath);
      }
      
      // Get the HTML files from the help dir. 
      File[] htmlFiles = htmlDir.listFiles(new FileFilter() {
			  // Only the top level of the folder is scanned. The href built later holds just the
			  // file name under "help/html/", so pages in subfolders could not be addressed
			  // anyway.
			  public boolean accept(File f) {
			    return f.getPath().endsWith(".html");
			  }
		  });
      
      System.out.println("Start collecting helpIDs from HTML files in directory: " + htmlDir);
	  
      // Here we save all the collected help IDs.
      HashMap result = new HashMap();
      
      // Collect the help IDs from all the HTML files.
      for(int i = 0; i < htmlFiles.length; i++){
		    // When an anchor name occurs in several pages, the page listed last wins. listFiles
		    // gives no guaranteed order.
		    collectHelpIDs(htmlFiles[i], result);
      }
	  
      System.out.println("Finished collecting helpIDs from HTML files.");
      
      // Use the extracted help IDs to add target URLs in the initial contexts file.
      addHrefsToContexts(helpXMLFilePath, result);
      
      System.out.println("Appended hrefs to contexts file " + helpXMLFilePath + 
			" with help IDs.");
    } catch(IOException ex){
      ex.printStackTrace();
      System.exit(-2);
    }
  }

  /**
   * Add to each context element from the initial help contexts XML file an "href" attribute containing
   * the url of the contextual help.
   * => contexts.xml must follow the following structure:
   * *********
   * <help-contexts>
   *    <context id="ellipse_help_convert_from_xsd_dialog">
   *	<topic href="" title="Convert XML Schemas to RELAX NG Schemas" preference="true"/>
   *    </context>
   * </help-contexts>
   * **********
   * 
   * @param helpXMLFilePath
   * @param helpIDsMap
   * @throws IOException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws UnsupportedEncodingException
   * @throws FileNotFoundException
   */
  static void addHrefsToContexts(File helpXMLFilePath, HashMap<String, String> helpIDsMap) throws IOException, ParserConfigurationException, SAXException, UnsupportedEncodingException, FileNotFoundException {
    // create a document builder and parse the source XML file
    InputStreamReader inputStreamReader = EncodingDetector.createReader(helpXMLFilePath);
    InputSource inputSource = new InputSource(inputStreamReader);
    DocumentBuilder parser = ParserCreator.newDocumentBuilder();
    Document contextsDocument = parser.parse(inputSource);
    inputStreamReader.close();
    // get all context elements
    NodeList contexts = contextsDocument.getElementsByTagName("context");
    // With no context element the run exits with code -1 before anything is written, so the
    // contexts file stays unchanged.
    if(contexts != null && contexts.getLength() > 0){
      int n = contexts.getLength();
      String contextID;
      for(int i = 0; i < n; i++){
        Element context = (Element) contexts.item(i);
        contextID = context.getAttribute("id");
        // for each context, get  topic element and set href attribute
        if(contextID != null){
          NodeList contextTopic = context.getElementsByTagName("topic");
          if(contextTopic != null && contextTopic.getLength() > 0){
            // Only the first topic found under the context receives the href. getElementsByTagName
            // searches all descendants, not only direct children.
            Element topic = (Element) contextTopic.item(0);
            // The context id is looked up as an anchor name. Example: id "x" with <a name="x"> in
            // a.html gives href "help/html/a.html#x".
            topic.setAttribute("href", helpIDsMap.get(contextID));
          }
        }
      }
    } else {
      System.out.println("there are no 'context' elements in the temporary 'contexts.xml' file!");
      System.exit(-1);
    }    
    // The file is overwritten only after every context has been handled. Output is UTF-8 with no
    // XML declaration, indented, with lines up to 250 characters.
    OutputStreamWriter w = EncodingDetector.createWriter(new FileOutputStream(helpXMLFilePath), "UTF-8", 
        EncodingDetector.getJavaPlatformEncoding(), false);
    final OutputFormat of = new OutputFormat("xml", "UTF-8", true);
    of.setOmitXMLDeclaration(true);
    of.setLineWidth(250);
    final OxygenXMLSerializer serializer = new OxygenXMLSerializer(w, of);
    serializer.serialize(contextsDocument);
    w.close();
  }
  
  /**
   * Load a HTML file and collect the help IDs in this file.
   * 
   * @param helpHTMLFile File to be searched.
   * @param helpIDsMap parsed help IDs
   * @throws IOException
   */
  private static void collectHelpIDs(File helpHTMLFile, HashMap<String, String> helpIDsMap)
      throws IOException {
    FileInputStream fis = new FileInputStream(helpHTMLFile);
    Reader r = new InputStreamReader(new BufferedInputStream(fis), "UTF8");

    StringBuffer s = new StringBuffer((int) helpHTMLFile.length());
    for(int c=r.read(); c != -1; c=r.read()) {
      s.append((char) c);
    }
    r.close();
    collectHelpIDsFromAnchorNames(s.toString(), helpIDsMap, helpHTMLFile.getName());
  }
  
  /**
   * If the page contains anchors mark then this anchors names are the page's markers.
   * 
   * @param body HTML page body
   * @param helpIDsMap Where to store the result.
   * @param fileName Name of the HTML page.
   * @throws IOException
   */
  static void collectHelpIDsFromAnchorNames(String body, HashMap<String, String> helpIDsMap, String fileName) throws IOException {
    // The key is the anchor name before any "#" part, as in HelpIDFinder.
    Pattern pattern = Pattern.compile("<a(\\s+)name=\"(.+?)(#(.+?))?\"");
    Matcher matcher = pattern.matcher(body);
    while(matcher.find()) {
      int startName = matcher.start(2);
      int endName = matcher.end(2);
      String key, value;
      // Key included in link
      // Value is the "help/html/" path + file name + anchor
      if(startName > 0 && endName > 0){
        key = body.substring(startName, endName);
        // Only the plain file name is used, so every href points directly under "help/html/".
        value = "help/html/" + fileName + "#" + key;
        helpIDsMap.put(key, value);
      }
    }
  }
}
