package ro.dalvetec.util.ant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Correct the empty anchors from the HTML files to be compliant with the Javahelp indexer. A
 * non-breaking space is written between the &lt;a&gt; and &lt;/a&gt; of each empty anchor.
 * <i>The encoding support is ISO-8859-1</i> 
 */
public class JavahelpIndexCorrecter {
  /**
   * Both reading and writing use this charset. ISO-8859-1 maps each byte to one character and
   * back, so bytes of other encodings pass through unchanged.
   */
  private static String HTML_FILE_ENCODING = "ISO-8859-1";
  /**
   * A folder Must be specified containing HTML files to be corrected. 
   * 
   * @param args main arguments. 
   */
  public static void main(String[] args) throws IOException {
    if(args.length != 1){
      System.out.println("Wrong number of arguments: " 
          + args.length);
      System.out.println("Usage: java " + JavahelpIndexCorrecter.class.getName() + " <name-of-dir-with-HTML-files-to-be-corrected>");
      System.exit(-1);
    }
    File dir = new File(args[0]);
    if(!dir.exists() || !dir.isDirectory()){
      System.out.println("Directory does not exist: " + args[0]);
      System.exit(-2);
    }
    // Only pages directly in the folder are corrected; subfolders are not visited.
    File[] htmlFiles = dir.listFiles(new FileFilter() {
      public boolean accept(File f) {
        return f.getPath().endsWith(".html");
      }
    });
    for(int i = 0; i < htmlFiles.length; i++){
      correctJavahelpIndex(htmlFiles[i]);
    }
  }

  /**
   * Open a HTML file, correct it and write back to the same file
   * @param inputFile - the file to open and correct
   * @throws IOException possible problems with I/O
   */
  private static void correctJavahelpIndex(File inputFile) throws IOException{
    // Build a reader to read the input file
    Reader inputReader = new BufferedReader(new InputStreamReader(
        new FileInputStream(inputFile), HTML_FILE_ENCODING));
    // 10000 is only the initial capacity and chunk size; larger files are read in several chunks.
    StringBuffer fileContents = new StringBuffer(10000);
    char inputBuffer[] = new char[10000];
    int l = -1;
    // Read the contents from the file in the buffer
    while((l = inputReader.read(inputBuffer, 0, inputBuffer.length)) != -1){
      fileContents.append(inputBuffer, 0, l);
    }
    inputReader.close();
    // Do the correction
    String fileContentAsString = fileContents.toString().
    	replaceAll("<a(\\s+)name=\"(.*?)\"(\\s*)>(\\s*)</a>", "<a name=\"$2\">&nbsp;</a>");
    // Write the result into the output file, the same file
    Writer outputWriter = new BufferedWriter(new OutputStreamWriter(
    		new FileOutputStream(inputFile), HTML_FILE_ENCODING));
    // The replacement above turns <a name="x" ></a> or <a name="x">  </a> into <a
    // name="x">&nbsp;</a>. Anchors with other attributes do not match. The file is rewritten even
    // when nothing changed.
    outputWriter.write(fileContentAsString);
    outputWriter.close();
  }
}
