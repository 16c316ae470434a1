package net.dalmedex.test.utilities.test.editor;

import java.io.File;

/**
 * Information about a test which produces an SIF.
 */
public class SIFFileTreeTestNodeOptionOverride extends SIFFileTreeTestNode
{
	public static final String OPTION_OVERRIDE = "_Option_Override";

	/**
	 * Create a test node in the file bucket
	 */
	public SIFFileTreeTestNodeOptionOverride(File file, FileTree viewer)
	{
		super(file, viewer);
	}

	/**
	 * Get the generated log file for this SIF file test node.
	 */
	public File getLogFile()
	{
		// The marker goes before the shared suffix, giving names ending in
		// _Option_Override_SIF_TEST_LOG.log.
		return getGeneratedFile(OPTION_OVERRIDE + SIF_LOG_FILE);
	}

	/**
	 * Get the generated SIF file for this test node.
	 */
	public File getGeneratedFile()
	{
		// Gives names ending in _Option_Override.sif; the inherited baseline is derived from this
		// path.
		return getGeneratedFile(OPTION_OVERRIDE + SIF);
	}


	/**
	 * @return string representation of test node
	 */
	public String toString()
	{
		return super.toString() + " Option Override";
	}

}
