package net.dalmedex.test.framework.config.fileTree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.dirtt.icelib.main.user.UserActionConstants;
import net.dirtt.icelib.main.user.action.UserActionException;
import net.dalmedex.test.utilities.test.editor.FileTreeProperties;

/**
 * <strong>PURPOSE:</strong>
 * <p>
 * This is the interface between the File Tree and the test framework.
 * When the file tree is placed in editor mode the property editor can 
 * use this interface to load test artifacts 
 * </p>
 * <strong>DESCRIPTION:</strong>
 * <p>
 * This class is used to provide the "link" between the required test 
 * artifacts loaded through the File Tree and the test framework.  During
 * the test run the results are stored in files in the test results 
 * directory.  One results given results directory can have 0 or more 
 * results files.  The file tree allows use to link the top level result
 * file to a node in the tree.  This interface provides that link 
 * </p>
 *
 */
public class FileTreeFrameworkLink {
	
	/**
	 * The root of the quality directory
	 */
	private String qualityRoot;
	
	/**
	 * Our singleton to this class
	 */
	private static FileTreeFrameworkLink link;
	
	/**
	 * The actual file tree link results
	 */
	private List<FileTreeFrameworkResult> results;
	
	/**
	 * is the link loaded
	 */
	private boolean hasLink;
	
	/**
	 * This is our singleton constructor.  It is private to prevent anyone
	 * from making the link use getLink() instead to get the singleton
	 * @param rootDirectory directory we will locate results relative 
	 */
	private FileTreeFrameworkLink (String rootDirectory){
		// If load fails, hasLink is false, but results may still hold entries read before the
		// failure.
		this.qualityRoot = rootDirectory;
		this.results = new LinkedList<FileTreeFrameworkResult>();
		try {
		    load();
		    hasLink = true;
		} catch (UserActionException e){
		    hasLink = false;
		}
	}
	
	/**
	 * Gets one and only link object
	 * @param rootDirectory root of the quality directory
	 * @return the singleton link
	 */
	public static FileTreeFrameworkLink getLink (String rootDirectory){
		// rootDirectory is used only when the singleton is first created. Later calls ignore it
		// until resetLink.
		if (link == null)
			link = new FileTreeFrameworkLink(rootDirectory);
		return link;
	}
	
	/**
	 * loads a link file if its available
	 * 
	 * @throws UserActionException
	 *             --> if we cannot load file
	 */
	private void load() throws UserActionException {
		// Root and constant are joined directly with no separator added, so the root must already
		// end where the constant begins.
		File linkFile = new File(this.qualityRoot
				+ UserActionConstants.ICE_TEST_FILETREE_LINK);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(linkFile));
			String line = reader.readLine();
			while (line != null) {
				line = line.trim();

				// Pick apart results
				String[] params = line.split(",");
				
				// The path information
				File file   = new File(params[0].trim());
				String prompt = null;
				String path   = null;
				
				if (params.length == 3){
					path   = params[1].trim();
					prompt = params[2].trim();
				} 
				else
					prompt = file.getName();
						
				// Blank lines are skipped here. Splitting "" still yields one element, so
				// params[0] exists.
				if (!line.isEmpty()) {
					FileTreeFrameworkResult  r = new FileTreeFrameworkResult (qualityRoot, file, path, prompt);
					// Entries whose results file could not be read are dropped silently.
					if (r.isLoaded())
						results.add(r);
				}
				line = reader.readLine();
			}

		} 
		catch (FileNotFoundException e) {
			throw new UserActionException("Could not read File Tree Link File: \"" + linkFile.toString() + "\"");
		} 
		catch (IOException e) {
			throw new UserActionException ("Problem reading data from File: \"" + linkFile.toString() + "\"");
		} 
		finally {
			// A close failure throws from finally and replaces any exception raised in the try.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				throw new UserActionException ("Could not close File: \"" + linkFile.toString() + "\"");
			}
		}
	}
	
	/**
	 * resets the link
	 * @param rootDirectory root of the quality directory
	 * @return the singleton part of the getLink() function.
	 */
	public static FileTreeFrameworkLink resetLink (String rootDirectory){
		// Clearing the singleton forces the link file to be read again from the new root.
		link = null;
		return getLink (rootDirectory);
	}
	
	/**
	 * Only needed if we need to break down the results by status  
	 * @param testStatus
	 * 			test status of the test being looked at.
	 * @return list of results files
	 */
	public List<FileTreeFrameworkResult> getResultsFiles (FileTreeProperties.TestStatus... testStatus){
		// testStatus is ignored. The whole live list is always returned.
		return this.results;
	}
	
	/**
	 * does the link exist
	 * @return true/false
	 */
	public boolean hasLink (){
	    return this.hasLink;
	}
}
