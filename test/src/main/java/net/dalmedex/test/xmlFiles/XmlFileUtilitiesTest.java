/*
 * JUnit test case for XmlFileUtilities that keeps a utility, a file, a parent Element and a
 * Solution as per-test fields; tearDown drops the utility, file and solution references after each
 * test.
 */
package net.dalmedex.test.xmlFiles;

import java.io.File;

import junit.framework.TestCase;

import net.dirtt.icelib.main.Solution;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Element;

public class XmlFileUtilitiesTest extends TestCase {

	XmlFileUtilities utility;
	File             file;
	Element          parent;
	Solution         solution;
	
	/**
	 * Constructor for XmlFileUtilitiesTest.
	 * @param arg0
	 */
	public XmlFileUtilitiesTest(String arg0) {
		super(arg0);
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		utility = null;
		file    = null;
		solution = null;
		super.tearDown();
	}

	public void testSaveFile() {
	}

	public void testLoadFile() {
	}

}
