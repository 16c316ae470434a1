/*
 * Runs a JUnit test with its own log4j file appender on the root logger, so whatever is logged
 * during the test goes to <rootName>_info.log under rootDirectory. run drives setUp, runTest and
 * tearDown itself and logs each exception. An exception from runTest also sets the failed flag.
 * tearDown then writes the _data.xml file with that flag, the log path and each file passed to
 * registerFile. The appender is removed in a finally block, so later tests do not write into this
 * log.
 */
package net.dalmedex.test.framework.info;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import junit.framework.AssertionFailedError;
import junit.framework.TestResult;

import net.dalmedex.test.icelib.quote.TestQuote.RecordedTestCase;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A TestCase class that writes output to data files instead of simply throwing
 * exceptions
 */
public abstract class InfoTestCase extends RecordedTestCase {

	private final static Logger logger = Logger.getLogger(InfoTestCase.class);

	private File rootDirectory;
	private String rootName;
	/**
	 * Files collected through registerFile while the test runs. They are listed in the data file
	 * in the order they were added.
	 */
	private Collection<File> registeredFiles;
	/**
	 * Only runTest exceptions set this. Errors in setUp or tearDown reach the result but leave it
	 * false.
	 */
	private boolean failed;

	public InfoTestCase(String testName, File rootDirectory, String rootName) {
		super(testName);
		this.rootDirectory = rootDirectory;
		this.rootName = rootName;
		this.registeredFiles = new LinkedList<File>();
		this.failed = false;

	}

	public void registerFile(File file) {
		this.registeredFiles.add(file);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();

		File dataFile = InfoFileUtilities.getDataFile(rootDirectory, rootName);
		// tearDown is called from run's finally, so the data file is written even after runTest
		// failed, and failed is already set by then.
		InfoFileUtilities.writeDataFile(dataFile, getLogFile(), registeredFiles, failed);
	}

	private File getLogFile() {
		return InfoFileUtilities.getLogFile(rootDirectory, rootName);
	}

	public void run(TestResult result) {

		// The appender is attached before startTest, so anything logged by setUp is captured too.
		String appenderName = initializeFileAppender(getLogFile());
		try {

			result.startTest(this);
			try {
				setUp();
			} catch (Throwable t) {

				logger.error("Unhandled exception while setting up", t);
				result.addError(this, t);
			}

			try {

				try {
					runTest();
				} catch (AssertionFailedError e) {
					failed = true;
					logger.error("Test threw an AssertionFailedError", e);
					result.addFailure(this, e);
				} catch (AssertionError e) {
					failed = true;
					logger.error("Test threw an AssertionError", e);
					result.addFailure(this, new AssertionFailedError(e.getMessage()));
				} catch (Throwable t) {
					failed = true;
					logger.error("Unhandled exception while testing", t);
					result.addError(this, t);
				}
			} finally {

				try {
					tearDown();
				} catch (Throwable t) {
					logger.error("Unhandled exception while tearing down", t);
					// An exception from tearDown, including one from writing the data file, is
					// logged into the same info log and added to the result as an error.
					result.addError(this, t);
				}

			}

			result.endTest(this);
		} finally {
			// Removal is in an outer finally, so the appender is detached even if the result
			// callbacks throw.
			removeFileAppender(appenderName);
		}
	}

	private String initializeFileAppender(File logFile) {
		if (!logFile.getParentFile().exists()) {
			logFile.getParentFile().mkdirs();
		}

		if (logFile.exists()) {
			// The old log is removed first. setAppend(false) below also makes the file start
			// empty.
			logFile.delete();
		}

		FileAppender fileAppender = new FileAppender();
		// The appender is named after the log file name, and run uses that name later to find this
		// appender and remove it.
		fileAppender.setName(logFile.getName());
		fileAppender.setFile(logFile.getAbsolutePath());
		fileAppender.setLayout(new PatternLayout("[%d{HH:mm:ss,SSS}] %t(%p) %m%n"));
		fileAppender.setThreshold(Level.DEBUG);
		fileAppender.setAppend(false);
		fileAppender.activateOptions();

		Logger.getRootLogger().addAppender(fileAppender);
		return fileAppender.getName();
	}

	private void removeFileAppender(String appenderName) {
		Appender appender = Logger.getRootLogger().getAppender(appenderName);
		// The lookup can return null if the root logger has no appender with this name, so the
		// close is guarded.
		if (appender != null) {
			appender.close();
			Logger.getRootLogger().removeAppender(appender);
		}
	}

	/**
	 * A set of assert convenience methods for String arrays.
	 */
	public static void assertEquals(String message, String[] expected, String[] actual) {
		assertEquals(message, arrayToString(expected), arrayToString(actual));
	}

	private static String arrayToString(String[] stringArray) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < stringArray.length; i++) {
			buffer.append(stringArray[i]);
			if (i < stringArray.length - 1) {
				buffer.append(',');
			}
		}

		return buffer.toString();
	}

	@Override
	public String getName() {
		// Appending the root name tells apart instances of one test class that run against
		// different roots.
		return super.getName() + " (" + rootName + ")";
	}

}
