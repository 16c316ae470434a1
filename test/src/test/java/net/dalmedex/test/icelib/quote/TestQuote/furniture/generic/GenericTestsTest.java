/*
 * Exercises the furniture test framework end to end: GenericTests over a fixed folder of ice,
 * baseline CSV and SIF files, and the plugin loader. It also covers TestUtility's CSV compare for
 * quotes and reports, FileCloserTestCase, IceTestCase's assertNotSame and the file-gathering
 * helpers. Most checks read the logs each run leaves under GeneratedFiles.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture.generic;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import net.dalmedex.test.IceTestCase;
import net.dalmedex.test.PluginTestLoader;
import net.dalmedex.test.TestFiles;
import net.dalmedex.test.TestType;
import net.dalmedex.test.TestUtility;
import net.dalmedex.test.plugin.ExamplePlugin;
import net.dalmedex.test.testingUtilities.FileCloserTestCase;
import net.dirtt.icelib.main.Solution;

public class GenericTestsTest extends TestCase
{
	private static final String HEADER = "Item|Quantity|Price|Parent|Bucket Type";

	public void testGenericSuiteRunsTheFolderAndLeavesItsLogs() throws Exception
	{
		// A fixed path relative to the working directory rather than a fresh folder, since
		// GenericTests.suite reads this folder.
		File folder = new File("tests/Quality/Furniture Tests/Generic");
		// The ice file has a # comment line and an Option column. The baseline lacks Option and
		// lists its rows in another order. The SIF repeats each option's fields after its PN line.
		TestFiles.write(new File(folder, "match.ice"), "# two items", "Option|" + HEADER, "C1|Chair|4|120|Room|Seating", "T1|Desk|2|300|Room|Tables");
		TestFiles.write(new File(folder, "match.csv"), HEADER, "Desk|2|300|Room|Tables", "Chair|4|120|Room|Seating");
		TestFiles.write(new File(folder, "match.sif"), "PN=C1", "Option=C1", "Item=Chair", "Quantity=4", "Price=120", "Parent=Room",
				"Bucket Type=Seating", "PN=T1", "Option=T1", "Item=Desk", "Quantity=2", "Price=300", "Parent=Room", "Bucket Type=Tables");
		// A Desk quantity of 3 against a baseline of 2 makes this the one failure.
		TestFiles.write(new File(folder, "differ.ice"), "Option|" + HEADER, "T1|Desk|3|300|Room|Tables");
		TestFiles.write(new File(folder, "differ.csv"), HEADER, "Desk|2|300|Room|Tables");
		TestFiles.write(new File(folder, "skip.ice"), "Option|" + HEADER);
		// The skip list may hold # comment lines and names the file with backslashes and the tests
		// prefix.
		TestFiles.write(new File(folder, "testsNotToRun.txt"), "# not ready", "tests\\Quality\\Furniture Tests\\Generic\\skip.ice");

		Test suite = GenericTests.suite();
		TestResult result = new TestResult();
		suite.run(result);

		// match and differ are the two counted runs; skip is not run but still gets a NOT RUN log.
		assertEquals(2, result.runCount());
		assertEquals(1, result.failureCount());
		TestFailure failure = (TestFailure) result.failures().nextElement();
		assertTrue(failure.failedTest().toString(), failure.failedTest().toString().contains("differ"));
		File generated = new File(folder, "GeneratedFiles");
		assertEquals("TEST PASSED.", TestFiles.read(new File(generated, "match_TEST_LOG.log")));
		assertEquals("TEST PASSED.", TestFiles.read(new File(generated, "match_SIF_TEST_LOG.log")));
		assertTrue(TestFiles.read(new File(generated, "differ_TEST_LOG.log")).startsWith("TEST FAILED."));
		assertEquals("TEST NOT RUN.", TestFiles.read(new File(generated, "skip_TEST_LOG.log")));
		assertTrue(TestFiles.read(new File(generated, "match_Progress_Status.log")).contains("SIF Compare, Took: "));
	}

	public void testPluginLoaderFindsTheRegisteredAdapter()
	{
		TestSuite suite = (TestSuite) ExamplePlugin.suite();
		assertEquals("PluginTestLoader", suite.getName());
		// The loader's suite wraps the adapter registered for example, so both count the same
		// tests.
		assertEquals(new ExamplePlugin().getTestSuite().countTestCases(), suite.countTestCases());
		try
		{
			// No adapter answers to unknown, so the message quotes that name.
			PluginTestLoader.suite(false, null, "unknown");
			fail("no adapter is registered for that property file");
		}
		catch (IllegalStateException e)
		{
			assertTrue(e.getMessage().contains("'unknown'"));
		}
	}

	private static File write(File folder, String name, String... lines) throws Exception
	{
		return TestFiles.write(new File(folder, name), lines);
	}

	public void testCSVCompareForReportAndQuote() throws Exception
	{
		File folder = TestFiles.newFolder("report");
		File ice = write(folder, "panels.ice", "Option|Item|Width", "P1|Panel|48", "P2|Panel|24");
		write(folder, "panels.csv", "Item|Width", "Panel|24", "Panel|48");
		Solution solution = new Solution();
		TestUtility.runCSVCompareTest(ice, 7, solution, this, TestType.QUOTE);
		// The quote run writes the baseline's columns to panels.cfg, one per line with no newline
		// after the last, and leaves the solution with no children.
		assertEquals("Item\nWidth", TestFiles.read(new File(folder, "GeneratedFiles/panels.cfg")));
		assertEquals(0, solution.getChildCount());

		// The report baseline keeps the Option column that the quote baseline lacked.
		write(folder, "panels.csv", "Option|Item|Width", "P1|Panel|48", "P2|Panel|24");
		TestUtility.runCSVCompareTest(ice, 7, solution, this, TestType.REPORT);
		assertEquals("TEST PASSED.", TestFiles.read(new File(folder, "GeneratedFiles/panels_TEST_LOG.log")));

		// columns.conf limiting the quote to Item makes it miss Width, so the compare fails.
		write(folder, "columns.conf", "Item");
		try
		{
			TestUtility.runCSVCompareTest(ice, 7, solution, this, TestType.QUOTE);
			fail("the quote written under columns.conf lacks the baseline's columns");
		}
		catch (junit.framework.AssertionFailedError e)
		{
			assertTrue(TestFiles.read(new File(folder, "GeneratedFiles/panels_TEST_LOG.log")).startsWith("TEST FAILED."));
		}

		new File(folder, "panels.csv").delete();
		try
		{
			TestUtility.runCSVCompareTest(ice, 7, solution, this, TestType.REPORT);
			fail("a missing baseline must fail");
		}
		catch (junit.framework.AssertionFailedError e)
		{
			assertEquals("Can't find base csvFile", e.getMessage());
		}
	}

	/**
	 * Its test sees the solution's one child; the run then clears it, which the test below checks.
	 */
	public static class Closer extends FileCloserTestCase
	{
		private Solution opened;

		public Closer(Solution solution)
		{
			super(null, "testOpened", solution);
			opened = solution;
		}

		public void testOpened()
		{
			assertEquals(1, opened.getChildCount());
		}
	}

	public void testFileCloserRunsItsTestAndClearsTheSolution() throws Exception
	{
		Solution solution = new Solution();
		solution.add(new Solution());
		TestResult result = new Closer(solution).run();
		assertTrue(result.wasSuccessful());
		assertEquals(0, solution.getChildCount());
	}

	public void testIceTestCaseAssertNotSameFailsOnEqualValues()
	{
		TestResult result = new IceTestCase("equal")
		{
			@Override
			protected void runTest()
			{
				// 300 is boxed twice outside the default Integer cache, so the two objects are
				// normally distinct; the expected failure shows that IceTestCase's assertNotSame
				// compares values.
				assertNotSame(300, 300);
			}
		}.run();
		assertEquals(1, result.failureCount());
	}

	public void testTestUtilityHelpers() throws Exception
	{
		File folder = TestFiles.newFolder("gather");
		write(folder, "a.ice", "");
		write(folder, "sub/b.ice", "");
		write(folder, "sub/c.csv", "");
		java.util.HashMap<File, Integer> tests = new java.util.HashMap<File, Integer>();
		// Only the .ice files are gathered, nested folders included, each mapped to the number
		// passed.
		TestUtility.gatherTests(tests, folder.getPath(), 3);
		assertEquals(2, tests.size());
		assertEquals(Integer.valueOf(3), tests.get(new File(folder, "sub/b.ice")));
		// The extension is dropped even in upper case.
		assertEquals("wall_one", TestUtility.getTestBaseName("wall_one.ICE"));
	}
}
