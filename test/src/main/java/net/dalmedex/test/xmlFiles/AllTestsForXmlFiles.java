/*
 * Groups the XMLWriterTest and XmlFileUtilitiesTest cases into one JUnit suite that runs them
 * together.
 */
package net.dalmedex.test.xmlFiles;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTestsForXmlFiles {

	/**
	 * JUnit 3 runners call this public static suite() method by reflection.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for net.dalmedex.test.xmlFiles");
		suite.addTestSuite(XMLWriterTest.class);
		suite.addTestSuite(XmlFileUtilitiesTest.class);
		return suite;
	}

}
