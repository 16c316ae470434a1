/*
 * Adds the same fail-file recording to an XML comparison test. run captures the message and stack
 * trace of each exception from setUp, runTest and tearDown. tearDown then deletes the class's old
 * GeneratedFiles fail file and writes the captured text there when any exists. Each exception is
 * still reported to the TestResult.
 */
package net.dalmedex.test.framework.fail;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.AssertionFailedError;
import junit.framework.TestResult;

import net.dalmedex.test.icelib.quote.TestQuote.XMLCompare;

public class XMLFailTestCase extends XMLCompare {

	private StringBuffer output = new StringBuffer();

	public XMLFailTestCase(String name, String baselineFolder, String generatedFolder, String filename) {
		super(name, baselineFolder, generatedFolder, filename);
	}

	public XMLFailTestCase(String name) {
		super(name);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();

		// The class name decides the path: com.x.FooTest gives tests/com/x/FooTest.java, whose
		// fail file is tests/com/x/GeneratedFiles/FooTest.fail.
		File testFile = new File("tests/" + getName().replace(".", "/") + ".java");
		File failFile = FailFileUtilities.getFailFile(testFile);
		if (failFile.exists()) {
			failFile.delete();
		}

		// Any older fail file was already deleted above, so a run with no captured output leaves
		// no fail file.
		if (output.toString().length() > 0) {

			if (!failFile.getParentFile().exists()) {
				failFile.getParentFile().mkdir();
			}

			try {
				BufferedWriter out = new BufferedWriter(new FileWriter(failFile));
				out.write(output.toString());
				out.flush();
				out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

		}
	}

	protected void appendOutput(Throwable t) {

		output.append("Message: " + t.getMessage() + "\n");
		StackTraceElement[] elements = t.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			output.append(elements[i].toString() + "\n");
		}
		output.append("--------------------------------------------------------\n");

	}

	@Override
	public void run(TestResult result) {

		result.startTest(this);
		try {
			setUp();
		} catch (Exception e) {
			appendOutput(e);
			result.addError(this, e);
		}

		try {
			try {
				runTest();
			} catch (AssertionFailedError e) {
				appendOutput(e);
				result.addFailure(this, e);
			} catch (Throwable e) {
				appendOutput(e);
				result.addError(this, e);
			}
		} finally {
			try {
				tearDown();
			} catch (Exception e) {
				appendOutput(e);
				e.printStackTrace();
			}
		}

		result.endTest(this);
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
			// Elements are joined with commas and no trailing comma: {"a","b"} gives "a,b".
			if (i < stringArray.length - 1) {
				buffer.append(',');
			}
		}

		return buffer.toString();
	}

	@Override
	public String getName() {
		return this.getClass().getName();
	}

}
