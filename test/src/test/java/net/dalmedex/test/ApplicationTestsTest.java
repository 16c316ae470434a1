/*
 * Runs RecoverableErrorDialogTest and the XML-file suite as one JUnit 3 suite, then checks that
 * exactly 13 tests ran and that none failed or erred.
 */
package net.dalmedex.test;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import net.dalmedex.test.icebox.log.RecoverableErrorDialogTest;
import net.dalmedex.test.xmlFiles.AllTestsForXmlFiles;

/**
 * The first commit's own tests of the application, against the stand-ins of stubs/.
 */
public class ApplicationTestsTest extends TestCase
{
	public void testFirstCommitTestsOfTheApplicationPass()
	{
		TestSuite suite = new TestSuite(RecoverableErrorDialogTest.class);
		suite.addTest(AllTestsForXmlFiles.suite());
		TestResult result = new TestResult();
		suite.run(result);
		// Adding a test to either suite, or removing one, changes this count.
		assertEquals(13, result.runCount());
		// wasSuccessful is also false when a test throws an error, although the message shows only
		// the failure count.
		assertTrue(result.failureCount() + " failures", result.wasSuccessful());
	}
}
