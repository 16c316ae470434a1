package net.dalmedex.test.utilities.test.editor;

import java.io.File;
import java.io.IOException;

import net.dirtt.icebox.LogConsole;
import net.dalmedex.icebox.utilities.FileUtilities;
import net.dalmedex.test.utilities.test.editor.supplementarytestdata.LogParser;

/**
 * Information about a test which produces an SIF.
 */
public class SIFFileTreeTestNode extends FileTreeTestNode
{
	private static final long serialVersionUID = 2036463614288073248L;
	
	/**
	 * Suffixes passed to getGeneratedFile(String); the option-override subclass puts its own
	 * marker in front of them.
	 */
	protected final String SIF_LOG_FILE = "_SIF_TEST_LOG.log";
	protected final String SIF = ".sif";
	
	private LogParser logParser = null;

	/**
	 * Create a test node in the file bucket
	 */
	public SIFFileTreeTestNode(File file, FileTree viewer)
	{
		super(file, viewer);
	}

	/**
	 * Get the generated log file for this SIF file test node.
	 */
	public File getLogFile()
	{
		return getGeneratedFile(SIF_LOG_FILE);
	}

	/**
	 * Get the generated SIF file for this test node.
	 */
	public File getGeneratedFile()
	{
		return getGeneratedFile(SIF);
	}

	/**
	 * Get the baseline SIF test result file for this test node.
	 * 
	 * @return a file representing the baseline SIF file.
	 */
	public File getBaseLineFile()
	{
		// The baseline path is the generated path with every "GeneratedFiles" directory segment
		// removed, e.g. tests/GeneratedFiles/a.sif becomes tests/a.sif. Without that segment the
		// generated path comes back unchanged.
		return new File(getGeneratedFile().getAbsolutePath().replace(File.separator + "GeneratedFiles" + File.separator, File.separator));
	}
	
	protected File getTimeLogFile()
	{
		return getGeneratedFile("_Progress_Status.log");
	}
	
	/**
	 *	@returns String label for overwriting SIF file.
	 */
	protected String getOverrideActionName(){
		return "Override Base SIF";
	}
	
	/**
	 *	@returns String label for generated SIF file.
	 */
	protected String getGeneratedFileActionName(){
		return "Open Generated SIF";
	}
	
	/**
	 *	@returns String label for baseline SIF file.
	 */
	protected String getBaseFileActionName(){
		return "Open Base SIF";
	}


	/**
	 * @return string representation of test node
	 */
	public String toString()
	{
		return super.toString() + " (SIF)";
	}
	
	/**
	 * Shows the parsed log if a log parser is set, otherwise falls back to the default behaviour.
	 */
	public void doubleClicked()
	{
		// With a parser set, a missing log file does nothing; there is no fallback to the default
		// double-click.
		if (logParser != null) {
			File logFile = getLogFile();
			if (logFile != null && logFile.exists()) {
				 String contents  = loadLogFile(logFile.getAbsolutePath());
				 // The parser gets the whole file as one string and its output replaces the raw
				 // log in the console.
				 LogConsole.showLogFromTop(logFile.getAbsolutePath(), logParser.parse(contents));
			}
		}
		else {
			super.doubleClicked();
		}
	}
	
	/**
	 * On an IOException the error is printed and "" is returned, so parse never receives null.
	 */
	private static String loadLogFile(String fileName) {
		String logFileContents = "";
		try {
			logFileContents = FileUtilities.readFileAsString(fileName);
		} catch (IOException e) {
			System.out.println("Error reading from file: " + fileName);
		}
		return logFileContents;
	}
	
	public void setLogParser(LogParser logParser) {
		this.logParser = logParser;
	}
}
