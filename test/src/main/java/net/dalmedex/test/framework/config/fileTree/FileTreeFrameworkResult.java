package net.dalmedex.test.framework.config.fileTree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.dirtt.icelib.main.user.action.UserActionException;
import net.dalmedex.test.utilities.test.editor.FileTreeProperties;

import org.apache.log4j.Logger;

/**
 * <strong>PURPOSE:</strong>
 * <p>
 * This provides the interface between the file tree and all results found in the common file
 * test results directory.
 * </p>
 * <strong>DESCRIPTION:</strong>
 * <p>
 * This class, though simple, helps use maintain multiple files under one location for the end user.
 * </p>
 *
 */
public class FileTreeFrameworkResult {

    /**
     * The actual status of the test runs
     */
    private FileTreeProperties.TestStatus status;
	
    /**
     * The list of test files that were actually used to create the results
     */
    private List<File> testFiles;
	
    /**
     * The prefix for file lists
     */
    private String prefix;
    
    /**
     * The actual result File (we do this to get a nice name
     */
    private File resultsFile;
    
    /**
     * What the user sees in the tree
     */
    private String prompt;
    
    /**
     * The file tree node path 
     */
    private String path;
    
    /**
     * loaded from file?
     */
    private boolean loaded;
    
    /**
     * The logger for this class
     */
    private final static Logger logger = Logger.getLogger(FileTreeFrameworkResult.class); 
    
    /**
     * creates a file result object
     * @param prefix       --> the prefix is needed to do a lookup
     * @param testFile     --> the test list file
     * @param path         --> the file tree node path
     * @param prompt       --> what we actually see
     */
    public FileTreeFrameworkResult (String prefix, File testFile, String path, String prompt){
    
	this.prompt    = prompt;
	this.path      = path;
	
	this.testFiles = new LinkedList<File>();
	// Prefix and test path are concatenated as strings, for example "/q/" + "run1.txt" gives
	// "/q/run1.txt".
	this.resultsFile = new File (prefix + testFile.getPath());
	this.prefix    = prefix;
	
	initFileData (resultsFile);
	
    }	
	
    /**
     * How many fields to read in the file
     */
    private static int FIELD_COUNT = 2;
    
    /**
     * inits what we know about filed data for the test listing
     * @param file --> the results file
     */
    private void initFileData (File file) throws UserActionException {
	
    	// loaded becomes false only on an I/O failure, for example a missing results file.
    	this.loaded = true;
	BufferedReader reader = null;
	try {
	    reader = new BufferedReader(new FileReader(file));
	
	    String line = reader.readLine();
	    int loadCount = 0;
	    while (line != null) {
		
		if (line.startsWith("Result=")){
		    String [] result = line.split ("=");
		    // "Result=failed" splits into 2 parts. "Result=" gives 1 part, because trailing
		    // empties are dropped, and a value containing '=' gives 3. Both of these fall back to
		    // passed.
		    if (result.length == 2) {
			String status = result[1].trim();
			this.status = FileTreeProperties.TestStatus.getStatus(status);
		    } else this.status = FileTreeProperties.TestStatus.passed;
		    
		    // Counts lines, not distinct keys. Two Result= lines also reach FIELD_COUNT and stop
		    // before FilesUnderTest.
		    loadCount += 1;
		}
		else if (line.startsWith("FilesUnderTest=")){
			line = line.trim();
			// "FilesUnderTest=[a.txt, b.txt]" becomes "a.txt, b.txt", giving prefix+"a.txt" and
			// prefix+"b.txt". "[]" yields one File of just the prefix.
			line = line.replaceAll("FilesUnderTest=", ""); 
			line = line.replaceAll("\\[", "");
			line = line.replaceAll("\\]", "");
			for (String curr: line.split(",")) testFiles.add(new File (prefix + curr.trim()));
			loadCount += 1;
			
		}
		if (loadCount == FIELD_COUNT)
		    break;

		line = reader.readLine();
	    }
	}
	catch (FileNotFoundException  e) { 
	    this.loaded = false; logger.debug("Could not locate file \"" + file + "\"", e);}
	catch (IOException e) { 
            this.loaded = false; logger.debug("Problem reading file \"" + file + "\"", e);} 
	finally {
	    try {
		if (reader != null)
		    reader.close();
	    } catch (IOException e) { 
                this.loaded = false; logger.debug("Could not close file \"" + file + "\"", e);}
	}

	// Status defaults to passed when there is no Result line or the read failed.
	if (this.status == null)
	    this.status = FileTreeProperties.TestStatus.passed;
    }
    
    /**
     * gets the status of the test result
     * @return test status
     */
    public FileTreeProperties.TestStatus getTestStatus (){
	return this.status;
    }
    
    /**
     * sets a test status for the results
     * @param status
     * 			status to set
     */
    public void setTestStatus (FileTreeProperties.TestStatus status){
	this.status = status;
    }
    
    /**
     * gets the results file
     * @return file the results file 
     */
    public File getResultsFile (){
    	return this.resultsFile;
    }
    
    /**
     * gets the text of what we see as the result
     * @return string that user actually sees
     */
    public String getPrompt (){
	return this.prompt;
    }
    
    /**
     * gets tree path location for results
     * @return results path
     */
    public String [] getNodeList (){
	// "A/B" gives ["A","B"]. A null path gives an empty array.
	return (path == null) ? new String[0] : path.split ("\\/");
    }
    
    /**
     * gets test files
     * @return list of test files
     */
    public List<File> getTestFiles (){
	// Returns the live list, not a copy.
	return this.testFiles;
    }
    
    /**
     * is the results file laoded
     * @return true/false
     */
    public boolean isLoaded (){
    	return this.loaded;
    }
}
