package ro.dalvetec.util.ant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copy the images referred from the HTML files
 */
public class ReferencedImagesCopier {
  /**
   * The arguments of the program are: the HTML folder, the existing images folder and the
   * target images folder.
   * 
   * @param args
   */
  public static void main(String[] args) {
    if(args.length != 3){
      System.out.println("Wrong number of arguments: " 
          + args.length);
      System.out.println("Usage: java " + ReferencedImagesCopier.class.getName() + " <htm-dir> <img-dir> <target-img-dir>");
      System.exit(-1);
    }
  
    try{
      File htmDir = new File(args[0]);
      File imgDir = new File(args[1]);
      File targetImgDir = new File(args[2]);
      
      if(!htmDir.exists() || !htmDir.isDirectory()){
        throw new IOException("HTML Directory does not exist: " + htmDir);
      }
      
      if(!imgDir.exists() || !imgDir.isDirectory()){
        throw new IOException("IMG Directory does not exist: " + imgDir);
      }
      
      // An existing target folder is reused. Copies overwrite files with the same name there.
      if(!targetImgDir.exists() ){
        if(!targetImgDir.mkdirs()){
          throw new IOException("Target IMG Directory cannot be created: " + targetImgDir);
        }
      }
      
      // Only pages directly in the HTML folder are searched; subfolders are not visited.
      File[] htmlFiles = htmDir.listFiles(new FileFilter() {
			  public boolean accept(File f) {
			    return f.getPath().endsWith(".html");
			  }
		  });

      // The set merges names found in several pages, so each image is copied once.
      Set imagesName = new HashSet();
      
      for(int j = 0; j < htmlFiles.length; j++){
		    System.out.println("Searching in " + htmlFiles[j]);
		    Collection imageName = collectImagesNames(htmlFiles[j]);
		    imagesName.addAll(imageName);
      }
      
      // Sort images names
      List imnames = new Vector(imagesName);
      // Sorting gives the same copy order and log output on every run.
      Collections.sort(imnames);
      
      // Do the copy
      for(Iterator iter = imnames.iterator(); iter.hasNext();) {
        String imName = (String) iter.next();
        // A name may contain subfolders: "sub/x.png" is read from imgDir/sub/x.png and written to
        // targetImgDir/sub/x.png; copy creates that subfolder. Any missing image ends the run with
        // code -2, keeping the copies already made.
        copy(new File(imgDir, imName), new File(targetImgDir, imName));
      }
      
      System.out.println("Copy ended.");
    } catch(IOException ex){
      ex.printStackTrace();
      System.exit(-2);
    }
  }
  /**
   * Method to copy a file.
   * @param src - image source
   * @param trg - its destination path
   * 
   * @throws IOException
   */
  private static void copy(File src, File trg) throws IOException{
    System.out.println("Copy " + src + " to " + trg);
    trg.getParentFile().mkdirs();
    try (InputStream in = new BufferedInputStream(new FileInputStream(src));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(trg))) {
      for(int b = in.read(); b != -1; b = in.read()){
        out.write(b);
      }
    }
  }
  /**
   * Receive a file instance and call similar method with a String arg.
   *  
   * @param helpHTMLFile - the file in which to search for images
   * @return a Collection of images names found in img src values
   * @throws IOException
   */
  private static Collection collectImagesNames(File helpHTMLFile) throws IOException {
    FileInputStream fis = new FileInputStream(helpHTMLFile);
    Reader r = new InputStreamReader(new BufferedInputStream(fis), "UTF8");

    // The byte length is only the initial capacity. With UTF-8 input the character count never
    // exceeds it.
    StringBuffer s = new StringBuffer((int) helpHTMLFile.length());
    for(int c=r.read(); c != -1; c=r.read()) {
      s.append((char) c);
    }
    r.close();
    
    return collectImagesNames(s.toString());
  }
  /**
   *  Here are searched all images names found in the img src values from the HTML page 
   * 
   * @param body - the String which is the HTML file content
   * @return a Collection of images names found in img src values
   * @throws IOException
   */
  static Collection collectImagesNames(String body) throws IOException{
    // Create a Linked set to save image names
    Collection result = new LinkedHashSet();
    // Everything after "img/" up to the next double quote is captured, in any attribute or text,
    // not only src. For example, src="../img/a/b.png" gives "a/b.png".
    Pattern pattern = Pattern.compile("img\\/(.*?)\"");
    Matcher matcher = pattern.matcher(body);
    String key;
    while(matcher.find()) {
      key = body.substring(matcher.start(1), matcher.end(1));
      result.add(key);
    }
        
    return result;
  }
}
