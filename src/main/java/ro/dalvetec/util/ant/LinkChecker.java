package ro.dalvetec.util.ant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.util.URLUtil;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Check the external links listed in an XML file.
 */
public class LinkChecker {
  /**
   * Signals that a link cannot be accessed.
   */
  public static class InaccessibleLinkException extends Exception{
    public InaccessibleLinkException(String msg){
      super(msg);
    }
  }
  /**
   * Base URL used to resolve the relative links; the system property linkchecker.baseURL sets it.
   */
  private static String baseURL = System.getProperty("linkchecker.baseURL", "http://www.docs.example");
  /**
   * Internal map (kind of cache) of the URLs already checked as accessible.
   */
  private static Map urlMap = new HashMap();
  /**
   * Check a giver link.
   * 
   * @param link Link URL to be checked.
   * 
   * @return <code>0</code> if the URL is accessible. <code>-1</code> if the URL is NOT accessible. 
   */
  public static int checkExternalLink(String link){
    // The result stays -1 unless the URL is built and read, or was already cached.
    int result = -1;
	  try{
      // A leading "/" is joined to the base URL directly: "/a.html" becomes base URL + "/a.html".
      // The link then contains "://" and skips the next test.
      if(link.startsWith("/")){
        link = baseURL + link;
      }
      // A link without a scheme is treated as relative to the base: "a.html" becomes base URL +
      // "/a.html".
      if(link.indexOf("://") == -1){
        link = baseURL + "/" + link;
      }
      URL page = URLUtil.correct(new URL(link));
      // Only successful URLs are cached, keyed by the corrected URL, so a failing link is tried
      // again on every occurrence.
      if(!urlMap.containsKey(page)){
        System.out.print("Checking URL: " + page + " ... ");
        // Reading one byte forces the connection to open and the response to arrive. For HTTP, an
        // error status surfaces here as an IOException.
        InputStream is = page.openConnection().getInputStream();
        // Method to wait for the connection to be open.
        is.read();
        is.close();
        System.out.println(" OK");
        // Put URL in cache, as it is OK.
        urlMap.put(page, page);
      }
      // OK
	  result = 0;
	} catch (MalformedURLException e) {
      System.out.println(" ERROR !!!");
      System.err.println("Could not create the URL from specified param: " + link);
      e.printStackTrace(System.err);
    }catch(IOException e){
      System.out.println(" ERROR !!!");
      System.err.println("Could not read from the specified URL: " + link);
      e.printStackTrace(System.err);
	}
	return result;
  }
  /**
   * Check a list of URLs from a XML file.
   * 
   * @param args Parameters of the program.
   *  
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws IOException
   */
  public static void main(String []args) 
    throws 
      ParserConfigurationException, 
      SAXException, 
      IOException, 
      InaccessibleLinkException {
    if(args.length != 1){
      System.out.println("Must specify the file path of the XML file with the link/@targeturi values.");
      System.exit(-1);
    }
    File xmlFile = new File(args[0]);
    if(!xmlFile.exists()){
      System.out.println(xmlFile + " does not exist !");
      System.exit(-1);
    }
    
    // These are JVM-wide system properties, so every URL connection opened afterwards goes through
    // this proxy.
    System.setProperty("http.proxySet", "true");
    System.setProperty("http.proxyHost", "proxy.example");
    System.setProperty("http.proxyPort", "3128");
    
    DocumentBuilder docBuilder = ParserCreator.newDocumentBuilderFakeResolver();
    Document xml = docBuilder.parse(xmlFile);
    
    // Every link element anywhere in the document is considered; those without targeturi are
    // skipped.
    NodeList linkuri = xml.getElementsByTagName("link");
    String link;
    for(int i = 0; i < linkuri.getLength(); i++){
      Element element = (Element)linkuri.item(i);
      if(element.hasAttribute("targeturi")){
	    link = element.getAttribute("targeturi");
	    checkExternalLink(link);
      }
    }
  }
}
