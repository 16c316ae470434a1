package net.dalmedex.test;

import java.io.File;

import junit.framework.TestSuite;

import net.dalmedex.test.cluster.GroupedClusterTestSuite;

/**
 * Test suite that can be showen as a "group" in the test GUI.
 * 
 */
public class GroupedTestSuite extends TestSuite implements GroupedClusterTestSuite
{
	/** Test file. */
	private File testFile;
	
	/**
	 * Constructs this test suite with the specified name.
	 * @param name Name of this suite.
	 */
	public GroupedTestSuite(String name)
	{
		super(name);
	}
	
	/**
	 * Constructs this test suite with the specified file. Name will be determined by the file name.
	 * @param testFile Configuration file for tests.
	 */
	public GroupedTestSuite(File testFile)
	{
		// The suite name is the bare file name without its folder; testFile must not be null.
		super(testFile.getName());
		this.testFile = testFile;
	}
	
	/**
	 * @see net.dalmedex.test.cluster.GroupedClusterTestSuite#getTestFile()
	 */
	public File getTestFile()
	{
		// Null when built with the name-only constructor.
		return testFile;
	}
}
