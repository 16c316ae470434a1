package net.dalmedex.icecore.plugin.systemInterfaces;

import junit.framework.TestSuite;

/**
 * Stand-in for the application under test: what a plug-in with tests offers, its property file
 * name and its suite.
 */
public interface IceTestsAdapter
{
	String getPropertyName();

	TestSuite getTestSuite();
}
