/*
 * Checks that an error logged with an exception during a RecordedTestCase run becomes a test
 * failure, and that a later run with only info logging passes.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import junit.framework.TestResult;

import net.dirtt.icebox.IceBoxApp;

import org.apache.log4j.Logger;

import junit.framework.TestCase;

public class RecordedTestCaseTest extends TestCase
{
	/**
	 * Runs between the timers and logs either an error with an exception or a plain info line, as
	 * its flag says.
	 */
	private static class LoggingTest extends RecordedTestCase
	{
		private boolean logException;

		LoggingTest(boolean logException)
		{
			super("logging");
			this.logException = logException;
		}

		@Override
		protected void runTest()
		{
			startTimer();
			if (logException)
				Logger.getLogger(LoggingTest.class).error("open failed", new NullPointerException("no solution"));
			else
				Logger.getLogger(LoggingTest.class).info("opened");
			stopTimer();
		}
	}

	public void testLoggedExceptionFailsTheTest()
	{
		// Run first so log4j is configured before the tests log.
		IceBoxApp.initLogger();
		TestResult result = new TestResult();
		new LoggingTest(true).run(result);
		assertEquals(1, result.failureCount());
		String message = result.failures().nextElement().exceptionMessage();
		assertTrue(message, message.startsWith("Test produced following exceptions::"));
		assertTrue(message, message.contains("java.lang.NullPointerException: no solution"));

		result = new TestResult();
		new LoggingTest(false).run(result);
		// Passing shows the exception from the first run is not carried into the second.
		assertTrue("the checker was emptied and nothing new was logged", result.wasSuccessful());
	}
}
