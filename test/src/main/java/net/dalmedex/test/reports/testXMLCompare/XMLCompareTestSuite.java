/*
 * Abstract suite that collects XML comparison tests from a folder: after the parent constructor
 * runs, gatherTests is called on that folder, and each file passed to addTests is forwarded to the
 * subclass's addXMLTest.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.io.File;

import net.dalmedex.test.IceTestSuite;

public abstract class XMLCompareTestSuite extends IceTestSuite{

	// Constructors
	public XMLCompareTestSuite(String name, String folder) {
		super(name, folder);
		// Gathering runs inside this constructor, so any addXMLTest call it triggers runs before
		// the subclass's own field initializers.
		gatherTests(folder);
	}

	// Base class methods
	@Override
	protected void addTests(File testToRun) {
		addXMLTest(testToRun);
	}
	
	// Specific Methods
	protected abstract void addXMLTest(File testToRun);
}
