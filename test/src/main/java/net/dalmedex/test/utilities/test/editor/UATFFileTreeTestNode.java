/*
 * Shows a framework result as a test node in the file tree. The result's results file is given to
 * the superclass, and the log, baseline and generated file getters all return the inherited file
 * field. The node's status and label come from the result. The popup menu adds a submenu of the
 * result's test scripts, and each entry opens its script in a log console.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.dirtt.icebox.LogConsole;
import net.dalmedex.test.framework.config.fileTree.FileTreeFrameworkResult;

public class UATFFileTreeTestNode extends FileTreeTestNode {
    
	FileTreeFrameworkResult result;

	public UATFFileTreeTestNode(FileTreeFrameworkResult result, FileTree viewer) {
		super(result.getResultsFile(), viewer);
		this.result =result;
	}
	
	
	
	/**
	 * The log, baseline and generated file are all the same results file.
	 */
	@Override
    public File getLogFile(){
        return (file);
    }
	
	@Override
    protected String getBaseFileActionName(){
        return "Show Baseline";
    }
	
	@Override
    public File getBaseLineFile(){
        return (file);
    }
	
	@Override
    public File getGeneratedFile(){

    	return (file);
    }
	
	@Override
    protected String getGeneratedFileActionName(){
        return "Generated File";
    }
	
	@Override
	protected String getOverrideActionName() {
		return "Override File (DO NOT USE FOR UATF)";
	}

	/**
	 * No time log file is kept for UATF results.
	 */
	@Override
	protected File getTimeLogFile() {
		return null;
	} 
 

    /**
     * @return test result for test node
     */
    public int getTestStatus(){
    	// The status id comes straight from the wrapped result, so buckets sort this node by the
    	// framework's own status.
    	return result.getTestStatus().getStatusID();
    }
    
    /**
     * @return string representation of test node
     */
    public String toString(){
        return result.getPrompt();
    }
    
    /**
     * @return popup menu for this test node.
     */
      public JPopupMenu getMyPopUpMenu(){
	    	JPopupMenu pop = super.getMyPopUpMenu();
	    	
	    	List<File> testFiles = result.getTestFiles();
	    	
	    	// With no test files, the separator and submenu are left out and the superclass menu
	    	// is returned unchanged.
	    	if(testFiles.size()>0){
	    		pop.addSeparator();
	    		JMenu menu = new JMenu("View Script...");
	    		pop.add(menu);
			for (File f:testFiles){
				menu.add(new ScriptViewer(f));
			}
	    	}
	    	
	    	return pop;
	    }
      
      
      /**
       * A menu entry for one script file, labelled with the file's name.
       */
      private class ScriptViewer extends AbstractAction{
    	  	
    		private File file;
    		public ScriptViewer(File file){
    			super(file.getName());
    			this.file = file;
    		}
    		
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a new console on the script's full path and titles it with that path.
				LogConsole console = new LogConsole(file.getAbsolutePath());
				console.setTitle("Script Viewer: "+file.getAbsolutePath());
				
			}
    	  
      }
}
