package net.dalmedex.test.utilities.test.editor;

import java.io.File;

/**
 * Information about a test which produces an XML.
 */
public class XMLFileTreeTestNode extends FileTreeTestNode
{
   private static final long serialVersionUID = 2036463614283273248L;

   private final String XML = ".xml";

   private final String genFileSuffix;

   /**
    * Create a test node in the file bucket
    */
   public XMLFileTreeTestNode(File file, FileTree viewer, String genFileSuffix)
   {
      super(file, viewer);
      this.genFileSuffix = genFileSuffix;
   }

   /**
    * Get the generated log file for this XML file test node.
    */
   public File getLogFile()
   {
      String file = getFile().getPath();
      // fileName keeps the leading separator, e.g. "/a.ice", and assumes the path contains a
      // separator.
      String fileName = file.substring(file.lastIndexOf(File.separator));

      // Every occurrence of the name string is replaced, e.g. /tests/a.ice becomes
      // /tests/GeneratedFiles/a.ice.
      file = file.replace(fileName, File.separator + "GeneratedFiles" + File.separator + fileName);
      // Every ".ice" in the path is replaced, e.g. with suffix "_X", a.ice becomes a_X.log.
      file = file.replace(ICE, genFileSuffix + ".log");

      return new File(file);
   }

   /**
    * Get the generated XML file for this test node.
    */
   public File getGeneratedFile()
   {
      String file = getFile().getPath();
      String fileName = file.substring(file.lastIndexOf(File.separator));
      file = file.replace(fileName, File.separator + "GeneratedFiles" + File.separator + fileName);
      // Same naming as the log file, with .xml instead, e.g. a.ice becomes GeneratedFiles/a_X.xml.
      file = file.replace(ICE, genFileSuffix + XML);

      return new File(file);
   }

   protected File getTimeLogFile()
   {
      // Uses the inherited getGeneratedFile(String), not the suffix-based naming above.
      return getGeneratedFile("_Progress_Status.log");
   }

   protected String getOverrideActionName()
   {
      return "Override Base XML";
   }

   /**
    * Get the baseline xml test result file for this test node.
    * 
    * @return a file representing the baseline XML file.
    */
   public File getBaseLineFile()
   {
      // The baseline is the generated path without the GeneratedFiles segment, e.g. tests/a_X.xml.
      return new File(getGeneratedFile().getAbsolutePath().replace(File.separator + "GeneratedFiles" + File.separator, File.separator));
   }

   protected String getGeneratedFileActionName()
   {
      return "Open Generated XML";
   }

   protected String getBaseFileActionName()
   {
      return "Open Base XML";
   }

   /**
    * @return string representation of test node
    */
   public String toString()
   {
      return super.toString() + " (" + genFileSuffix + ")";
   }

}
