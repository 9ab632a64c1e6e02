package ro.dalvetec.util.ant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;

/**
 * Split an existing jar file into several jar files by the prefixes of the entry names.<br>
 * 
 */
public class SplitJarFile {
  
  /**
   * The main method of this utility class.
   * 
   * @param args The arguments are:
   * <ul>
   * <li>1 - the complete jar file;</li>
   * <li>2 - the new main jar file, which receives the entries not matching any prefix;</li>
   * <li>3, 5, 7, ... - the prefixes of the entry names to be stored in the jar file given by the
   * next argument;</li>
   * <li>4, 6, 8, ... - the other jar files, created in the folder of the main jar file (all entries
   * that start with a specific prefix will be stored in a specific jar);</li>
   * </ul>
   */

  public static void main(String[] args) throws IOException{
    if(args.length < 4){
      printUsage();
      System.exit(-1);
    }
    // The jar file containing all the classes.
    File fullFile = new File(args[0]);
    if(!fullFile.exists()){
      throw new IOException(fullFile + " does not exist.");
    }

    // The manifest is consumed by JarInputStream and never returned as an entry, so the split jars
    // only get the manifest built below.
    JarInputStream jis = new JarInputStream(new BufferedInputStream(
        new FileInputStream(fullFile)), true);
    // The manifest of the .jar must be copied 
    Manifest manifest = jis.getManifest();
    Manifest mainManifest = null;
    // The main jar gets a new manifest with only Manifest-Version and Build-Number; all other
    // attributes are dropped. A missing Build-Number is written as the text "null".
    if(manifest != null){
      String buildNumber = "";
      Attributes attributes = manifest.getMainAttributes();
      if (attributes != null && !attributes.isEmpty()) {
        buildNumber = attributes.getValue("Build-Number");
      }
      StringBuffer buf = new StringBuffer();
      buf.append("Manifest-Version: 1.1\n");
      buf.append("Build-Number: " + buildNumber + "\n");
      // Each line ends with "\n", because Manifest only reads a last attribute that is terminated.
      mainManifest = new Manifest(new ByteArrayInputStream((buf.toString().getBytes("UTF8"))));
    }

    // Create the main jar file
    File mainJarFile = new File(args[1]);
    // The prefix jars are created in this folder. If args[1] has no parent, it is null and they
    // land in the working directory.
    File dir = mainJarFile.getParentFile();
    if(mainJarFile.exists() && !mainJarFile.delete()){
      throw new IOException(mainJarFile + " could not be deleted.");
    }
    JarOutputStream mainJarOutputStream = mainManifest == null ? 
        new JarOutputStream(new BufferedOutputStream(
        new FileOutputStream(mainJarFile))):
        new JarOutputStream(new BufferedOutputStream(
            new FileOutputStream(mainJarFile)), mainManifest);
    mainJarOutputStream.setLevel(Deflater.BEST_COMPRESSION);

    // Arguments after the first two form prefix/jar pairs. For example, 6 arguments give 2 pairs;
    // with an odd count the last lone argument is ignored by the loop below.
    int pairs = (args.length - 2) / 2;
    List prefixes = new ArrayList(pairs);
    List names = new ArrayList(pairs);
    List others = new ArrayList(pairs);
    for(int i = 2; i < args.length - 1; i+=2){
      prefixes.add(args[i]);
      names.add(args[i + 1]);
    }

    for(int i = 0; i < names.size(); i++){
      File others_i = new File(dir, (String)names.get(i));
      if(others_i.exists() && !others_i.delete()){
        throw new IOException(others_i + " could not be deleted.");
      }
      // The prefix jars are written without a manifest.
      JarOutputStream others_i_OutputStream = new JarOutputStream(new BufferedOutputStream(
          new FileOutputStream(others_i)));
      others_i_OutputStream.setLevel(Deflater.BEST_COMPRESSION);
      others.add(others_i_OutputStream);
    }

    ZipEntry jEntry = null;
    byte buffer[] = new byte[1024*64];
    int l = -1;
    Bundle bundle = null;
    Set bundleSet = new TreeSet();

    // All entries are held in memory so they can be sorted before writing. Memory grows with the
    // uncompressed size of the jar.
    while((jEntry = jis.getNextEntry()) != null){
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while((l = jis.read(buffer)) != -1){
        baos.write(buffer, 0, l);
      }
      bundle = new Bundle(baos.toByteArray(), jEntry);
      // Two entries with the same name and kind compare as equal, so the set keeps only the first
      // one read.
      bundleSet.add(bundle);
    }
    for(Iterator iter = bundleSet.iterator(); iter.hasNext();) {
      bundle = (Bundle) iter.next();
      String jName = bundle.jarEntry.getName();
      boolean toAdd = true;
      // Write to some of the other jars
      for(int j = 0; j < prefixes.size(); j++){
        String prefix = (String)prefixes.get(j);
        if(jName.startsWith(prefix)){
          writeJarEntry((JarOutputStream)others.get(j), bundle);
          toAdd = false;
          break;
        }
      }

      if(toAdd){
        // Write to the main jar
        writeJarEntry(mainJarOutputStream, bundle);
      }
    }
    
    jis.close();

    mainJarOutputStream.close();

    for(int i = 0; i < others.size(); i++){
      JarOutputStream others_i_OutputStream = (JarOutputStream)others.get(i);
      others_i_OutputStream.close();
    }
  }

  /**
   * Write a Jar entry to a new/the jar file.
   * 
   * @param jos
   * @param bundle
   * @throws IOException
   */
  private static void writeJarEntry(JarOutputStream jos, Bundle bundle) throws IOException{
    // The new entry carries only the name, so time, comment and extra fields are not copied.
    // Size and CRC are computed by the stream.
    ZipEntry jEntry = new ZipEntry(bundle.jarEntry.getName());
    jos.putNextEntry(jEntry);
    byte barray[] = bundle.bytes;
    jos.write(barray, 0, barray.length);
    jos.closeEntry();
  }

  /**
   * Print the program's usage message for the Main method
   */
  private static void printUsage(){
    System.out.println("You must specify name of unobfuscated jar with all classes, name of main " +
        "obfuscated jar file and names of connector classes:\n");
    System.out.println(SplitJarFile.class.getName() + "  unobf-jar  main-obfuscated-split-jar  " +
        "connector-class-1  connector-jar-1  [connector-class-2  connector-jar-2  ...]\n");
  }
  
  /**
   * One Jar bundle to be written in the destination jar
   */
  private static class Bundle implements Comparable{
    /**
     * the entry of the JAR file.
     */
    private ZipEntry jarEntry;
    /**
     * The bytes to be written
     */
    private byte[] bytes;
    /**
     * Provide to be ordered alphabetically.
     * 
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(Object o) {
      // Directories come before files, then the entries are ordered by name
      ZipEntry je = ((Bundle)o).jarEntry;
      ZipEntry thisJarEntry = this.jarEntry;
      // Directories sort before files, so a folder entry is written before its contents. Within
      // the same kind, names compare by UTF-16 code unit, so "B" comes before "a".
      if(thisJarEntry.isDirectory() && !je.isDirectory()){
        return -1;
      }
      
      if(!thisJarEntry.isDirectory() && je.isDirectory()){
        return 1;
      }
      
      String s = thisJarEntry.getName();
      String s1 = je.getName();
      return s.compareTo(s1);
    }
    /**
     * New bundle created with a byte array and a JAR entry
     * 
     * @param bytes
     * @param jarEntry
     */
    private Bundle(byte[] bytes, ZipEntry jarEntry) {
      super();
      this.bytes = bytes;
      this.jarEntry = jarEntry;
    }
    
    
  }
}
