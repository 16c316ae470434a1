package net.dalmedex.test.xmlFiles;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTestsForXmlFiles {

	public static Test suite() {
		// Returns a suite with no tests added, so running it executes nothing.
		TestSuite suite = new TestSuite("Test for net.dalmedex.test.xmlFiles");
		return suite;
	}

}
