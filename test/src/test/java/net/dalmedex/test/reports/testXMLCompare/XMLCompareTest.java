/*
 * Checks XMLCompare on a one-part cutlist: equal files pass, a changed value fails with both
 * values in the log, and a change on the excluded path is skipped. It also checks that
 * XMLFailTestCase and FailTestCase write a fail file on failure and remove it on the next passing
 * run.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.io.File;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;
import junit.framework.TestResult;

import net.dalmedex.test.TestFiles;
import net.dalmedex.test.framework.fail.FailFileUtilities;
import net.dalmedex.test.framework.fail.FailTestCase;
import net.dalmedex.test.framework.fail.XMLFailTestCase;
import net.dalmedex.test.icelib.quote.TestQuote.XMLCompare;

public class XMLCompareTest extends TestCase
{
	private static final String BASELINE = "<Cutlist><Part><Name>Panel</Name><Price>10</Price></Part></Cutlist>";
	private String baseFolder;
	private String genFolder;

	@Override
	protected void setUp() throws Exception
	{
		File folder = TestFiles.newFolder("xml");
		baseFolder = folder.getPath() + File.separator;
		// genFolder is built by appending to baseFolder, so baseFolder keeps its trailing
		// separator.
		genFolder = baseFolder + "GeneratedFiles" + File.separator;
		TestFiles.write(new File(baseFolder, "Cutlist.xml"), BASELINE);
		// An excluded path joins node names with colons, from #document down to Name's text node;
		// only that value is skipped.
		TestFiles.write(new File(baseFolder, "Cutlist.excludes"), "#document:Cutlist:Part:Name:#text");
	}

	private XMLCompare compare(String generated) throws Exception
	{
		TestFiles.write(new File(genFolder, "Cutlist.xml"), generated);
		return new XMLCompare("Cutlist", baseFolder, genFolder, "Cutlist.xml");
	}

	public void testEqualXMLPasses() throws Throwable
	{
		XMLCompare compare = compare(BASELINE);
		compare.assertXMLCorrect();
		assertEquals("TEST PASSED.", TestFiles.read(new File(compare.failureLogFile)));
	}

	public void testDifferingValueFailsWithItsPath() throws Throwable
	{
		// Only the Price text changes, from 10 to 12, so the log names both.
		XMLCompare compare = compare(BASELINE.replace("10", "12"));
		try
		{
			compare.assertXMLCorrect();
			fail("a differing value must fail");
		}
		catch (AssertionFailedError e)
		{
			String log = TestFiles.read(new File(compare.failureLogFile));
			assertTrue(log, log.startsWith("TEST FAILED."));
			assertTrue(log, log.contains("Base Value: 10") && log.contains("Gen  Value: 12"));
		}
	}

	public void testExcludedPathIsSkipped() throws Throwable
	{
		// Changing Panel to Door touches only the excluded Name text, so the compare passes.
		compare(BASELINE.replace("Panel", "Door")).assertXMLCorrect();
	}

	/**
	 * An XMLFailTestCase named after its class; its fail file goes to
	 * tests/<package folders>/GeneratedFiles/.
	 */
	public static class CutlistCheck extends XMLFailTestCase
	{
		public CutlistCheck(String baselineFolder, String generatedFolder)
		{
			super("Cutlist", baselineFolder, generatedFolder, "Cutlist.xml");
		}
	}

	private static File failFile(Class<?> test)
	{
		File testFile = new File("tests/" + test.getName().replace(".", "/") + ".java");
		testFile.getParentFile().mkdirs();
		return FailFileUtilities.getFailFile(testFile);
	}

	public void testFailFileWrittenOnFailureAndRemovedOnSuccess() throws Exception
	{
		File failFile = failFile(CutlistCheck.class);

		TestFiles.write(new File(genFolder, "Cutlist.xml"), BASELINE.replace("10", "12"));
		TestResult result = new TestResult();
		new CutlistCheck(baseFolder, genFolder).run(result);
		assertEquals(1, result.failureCount());
		// The fail file starts with Message: and then the failure text.
		assertTrue(TestFiles.read(failFile).startsWith("Message: Failed: "));

		TestFiles.write(new File(genFolder, "Cutlist.xml"), BASELINE);
		result = new TestResult();
		new CutlistCheck(baseFolder, genFolder).run(result);
		assertTrue(result.wasSuccessful());
		// The passing run deletes the file the failing run wrote.
		assertFalse(failFile.exists());
	}

	public static class CountCheck extends FailTestCase
	{
		private int count;

		public CountCheck(int count)
		{
			super("count");
			this.count = count;
		}

		@Override
		protected void runTest()
		{
			assertEquals("Parts", 2, count);
		}
	}

	@SuppressWarnings("deprecation")
	public void testFailTestCaseWritesItsFailFile() throws Exception
	{
		File failFile = failFile(CountCheck.class);
		TestResult result = new TestResult();
		new CountCheck(3).run(result);
		assertEquals(1, result.failureCount());
		// Here the failure text is JUnit's own expected/was message, with the Parts prefix.
		assertTrue(TestFiles.read(failFile).startsWith("Message: Parts expected:<2> but was:<3>"));
		new CountCheck(2).run(new TestResult());
		assertFalse(failFile.exists());
	}
}
