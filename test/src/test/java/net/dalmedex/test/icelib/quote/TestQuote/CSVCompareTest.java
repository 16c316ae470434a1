/*
 * Checks CSVCompare against a three-line Quote.csv baseline, with the generated file written per
 * test under the GENERATED_FILES subfolder. Rows are paired regardless of order. Each run leaves a
 * failure log, a match file on failure, and a progress log. QuoteCheck's handling of
 * Manufacture_Ready and RowMatcher's row pairing are also checked directly.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import net.dalmedex.test.TestFiles;

public class CSVCompareTest extends TestCase
{
	private File baseline;
	private File generated;

	@Override
	protected void setUp() throws Exception
	{
		// A fresh folder per test, so logs from one test cannot satisfy another's reads.
		baseline = TestFiles.newFolder("csv");
		generated = new File(baseline, CSVCompare.GENERATED_FILES);
		TestFiles.write(new File(baseline, "Quote.csv"), "Item|Quantity|Price", "Chair|4|120", "Desk|2|300");
	}

	private CSVCompare compare(String... generatedLines) throws Exception
	{
		CSVCompare compare = new CSVCompare("Quote", baseline, generated, "Quote.csv");
		// Written after construction, at the path CSVCompare itself reports.
		TestFiles.write(compare.getGeneratedFile(), generatedLines);
		return compare;
	}

	public void testDifferingColumnFailsWithLog() throws Throwable
	{
		// Listing Desk first shows order is ignored. Chair's Quantity of 5 against 4 gives the
		// expected +1.0, and the row still pairs, so no baseline row is unmatched.
		CSVCompare compare = compare("Item|Quantity|Price", "Desk|2|300", "Chair|5|120");
		try
		{
			compare.runTest();
			fail("a differing column must fail");
		}
		catch (AssertionFailedError e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("UnmatchedBaseline: 0"));
		}
		String log = TestFiles.read(compare.getFailureLogFile());
		assertTrue(log, log.startsWith("TEST FAILED."));
		assertTrue(log, log.contains("Quantity(") && log.contains("Generated: 5") && log.contains("Difference: +1.0"));
		assertTrue(compare.getMatchCSVFile().exists());
	}

	public void testEqualFilesPassAndLogTheStep() throws Throwable
	{
		CSVCompare compare = compare("Item|Quantity|Price", "Desk|2|300", "Chair|4|120");
		compare.runTest();
		assertEquals("TEST PASSED.", TestFiles.read(compare.getFailureLogFile()));
		String progress = TestFiles.read(compare.getProgressStatusLogFile());
		// A single line with a whole number of milliseconds.
		assertTrue(progress, progress.matches("CSV Compare, Took: \\d+ms\n"));
	}

	public void testRowOnlyInBaselineFails() throws Throwable
	{
		// Chair is dropped, leaving a baseline row with no generated partner.
		CSVCompare compare = compare("Item|Quantity|Price", "Desk|2|300");
		try
		{
			compare.runTest();
			fail("a missing row must fail");
		}
		catch (AssertionFailedError e)
		{
			assertTrue(TestFiles.read(compare.getFailureLogFile()).contains("Base Line contains extra row not found in Gene Test"));
		}
	}

	public void testManufactureReadyIsComparedForItsOwnTestOnly() throws Exception
	{
		String base = TestFiles.write(new File(baseline, "ready.csv"), "Item|Manufacture_Ready", "Chair|yes").getPath();
		String gene = TestFiles.write(new File(generated, "ready.csv"), "Item|Manufacture_Ready", "Chair|no").getPath();
		// Chair|yes against Chair|no: under the name Gene Test the column is left out, so
		// compareTo reports a match; under the Manufacture_Ready_Test path it does not.
		assertTrue("other tests leave the column out", new QuoteCheck(gene, "Gene Test").compareTo(new QuoteCheck(base, "Base Line")));
		String ready = "tests/Quality/ShippablesNew/Manufacture_Ready_Test.ice";
		assertFalse("its own test compares it", new QuoteCheck(gene, ready).compareTo(new QuoteCheck(base, ready)));
	}

	/**
	 * Arguments alternate column and value; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Row row(String... columnsAndValues)
	{
		Row row = new Row();
		for (int i = 0; i < columnsAndValues.length; i += 2)
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		return row;
	}

	private static <T> Vector<T> vector(T... values)
	{
		return new Vector<T>(Arrays.asList(values));
	}

	public void testRowMatcherPerfectIgnoredEmptyAndWeightedMatches()
	{
		Vector<String> columns = vector("Item", "Qty");
		RowMatcher perfect = new RowMatcher(vector(row("Item", "A", "Qty", "1"), row("Item", "B", "Qty", "2")),
				vector(row("Item", "B", "Qty", "2"), row("Item", "A", "Qty", "1")), columns, columns, "perfect");
		assertEquals(2, perfect.getPerfectMatchedRows().size());
		assertTrue(perfect.allRowsMatchedPerfectly());

		// The generated row adds a column New left empty: this is not a perfect match, but it
		// becomes one once new empty columns are ignored.
		RowMatcher ignored = new RowMatcher(vector(row("Item", "A", "Qty", "1")), vector(row("Item", "A", "Qty", "1", "New", "")),
				columns, vector("Item", "Qty", "New"), "ignored");
		assertEquals(0, ignored.getPerfectMatchedRows().size());
		assertEquals(1, ignored.getPerfectMatchedRowsIgnoredNewEmptyColumns().size());

		// Base B,7 differs from test B,8 in one column and from C,9 in both, so it pairs with B; A
		// is left with C, giving two best matches.
		RowMatcher weighted = new RowMatcher(vector(row("Item", "A", "Qty", "1"), row("Item", "B", "Qty", "7")),
				vector(row("Item", "B", "Qty", "8"), row("Item", "C", "Qty", "9")), columns, columns, "weighted");
		assertFalse(weighted.allRowsMatchedPerfectly());
		for (RowMatch match : weighted.getBestMatchedRows())
		{
			if (match.getBaseRow().get("Item").equals("B"))
				assertEquals("the row differing in one column is the closest", "B", match.getTestRow().get("Item"));
		}
		assertEquals(2, weighted.getBestMatchedRows().size());
	}
}
