/*
 * Pairs baseline rows with generated rows in three passes, which run on a separate named thread
 * while the constructor waits. The first pass finds exact matches on the compared columns. The
 * second finds exact matches that also accept new generated columns absent from the baseline. The
 * third greedily picks the closest pairs by RowMatch weight. Each pass removes paired rows from
 * private copies of the input vectors, so later passes see only leftovers, and whatever remains in
 * the copies becomes the unmatched lists. The static compareCounter is shared by all instances and
 * only feeds progress output.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Pairs baseline rows with generated rows: perfect matches first,
 * then the closest matches by weighted column differences.
 */

public class RowMatcher
{

	/**
	 * Each baseline row keeps at most this many lowest-weight candidates per close-match pass.
	 */
	private static final int MATCHES_TO_KEEP = 100;
	/**
	 * Weight of placeholder and abandoned matches, so they sort after every real candidate.
	 */
	public static final int MAX_VALUE = 100000;
	private static Logger logger = Logger.getLogger(RowMatcher.class);
	private static int compareCounter; 
	private Collection<RowMatch> perfectMatchedRows;
	private Collection<RowMatch> perfectMatchedRowsIgnoredNewEmptyColumns;

	private RowMatch[] bestMatchedRows;
	private Collection<Row> baseRowsUnMatched;

	private Collection<Row> testRowsUnMatched;

	private Collection<String> columnsToCompareBy;

	private Collection<String> generatedColumnsToCompareBy;

	/**
	 * Input sizes captured before cloning; only the base count is read, to size bestMatchedRows.
	 */
	int originalBaseRowCount = 0;
	int originalTestRowCount = 0;

	/**
	 * Count of filled entries in bestMatchedRows, which is also the number of close matches.
	 */
	private int bestMatchedIndex;


	@SuppressWarnings("unchecked")
	public RowMatcher(Vector<Row> baseRows, Vector<Row> testRows, Vector<String> columnsToCompareBy, Vector<String> generatedColumnsToCompareBy, String name)
	{
		originalBaseRowCount = baseRows.size();
		originalTestRowCount = testRows.size();
		// The vectors are cloned because matching removes rows from them, which leaves the
		// caller's vectors with their contents.
		Thread t = new Thread(new RunnableMatch((Vector<Row>)baseRows.clone(), (Vector<Row>)testRows.clone(), columnsToCompareBy, generatedColumnsToCompareBy), name);
		
		t.start();
		// Polling every 500 ms blocks the constructor until matching finishes, so the getters see
		// completed results; an interrupt is printed and the waiting resumes.
		while(t.isAlive())
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	class RunnableMatch implements Runnable
	{

		private final Vector<Row> baseRows;
		private final Vector<Row> testRows;
		private final Vector<String> columnsToCompareBy;
		private final Vector<String> generatedColumnsToCompareBy;
		
		public RunnableMatch(Vector<Row> baseRows,
				Vector<Row> testRows, Vector<String> columnsToCompareBy,
				Vector<String> generatedColumnsToCompareBy)
		{
			this.baseRows = baseRows;
			this.testRows = testRows;
			this.columnsToCompareBy = columnsToCompareBy;
			this.generatedColumnsToCompareBy = generatedColumnsToCompareBy;
		}


		@Override
		public void run()
		{
			compileMatchedRows(baseRows, testRows, columnsToCompareBy, generatedColumnsToCompareBy);
		}
		
	}
	
	/**
	 * tries to match every row in one collection to every row in another collection
	 * by going in backward order this will allow use to return the entire matched list
	 * while letting us remove items as they are matched
	 * 
	 * @param baseRows
	 * @param testRows
	 * @param columnsToCompareBy
	 * @param generatedColumnsToCompareBy
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void findPerfectMatchingRowsIgnoreNewEmptyColumns(Vector<Row> testRows, Vector<Row> baseRows, Vector<String> columnsToCompareBy, Vector<String> generatedColumnsToCompareBy)
	{
		System.out.println("- Searching for perfect matches ignoring new empty columns");
		System.out.println("-    BaseLine list contains "+baseRows.size()+" rows");
		System.out.println("-   Generated list contains "+testRows.size()+" rows");
		perfectMatchedRowsIgnoredNewEmptyColumns = new Vector<RowMatch>();
		compareCounter = 0;
		Row baseRow;
		Row testRow;
		boolean found = false;
		// Walking both lists backward means removing the current base row leaves the lower indices
		// unchanged, and the inner loop breaks right after removing its test row.
		for(int indexBase = baseRows.size()-1; indexBase >= 0; indexBase--)
		{
			baseRow = baseRows.elementAt(indexBase);
			found = false;
			for(int indexGen = testRows.size()-1; indexGen >= 0; indexGen--)
			{
				testRow = testRows.elementAt(indexGen);
				if(doRowsMatchIgnoreNewEmptyColumns(testRow, baseRow, columnsToCompareBy, generatedColumnsToCompareBy))
				{
					perfectMatchedRowsIgnoredNewEmptyColumns.add(new RowMatch(baseRow, testRow));
					found = true;
					testRows.remove(testRow);
					baseRows.remove(baseRow);
					break;
				}
			}
		}
		System.out.println("-   Found "+perfectMatchedRowsIgnoredNewEmptyColumns.size()+" perfect match rows ignored new empty columns ("+compareCounter+" compares)");

	}
	/**
	 * tries to match every row in one collection to every row in another collection
	 * by going in backward order this will allow use to return the entire matched list
	 * while letting us remove items as they are matched
	 * 
	 * @param baseRows
	 * @param testRows
	 * @param columnsToCompareBy
	 */
	@SuppressWarnings({ "unchecked", "unused" })

	private void findPerfectMatchingRows(Vector<Row> testRows, Vector<Row> baseRows, Vector<String> columnsToCompareBy)
	{
		System.out.println("- Searching for perfect matches");
		System.out.println("-    BaseLine list contains "+baseRows.size()+" rows");
		System.out.println("-   Generated list contains "+testRows.size()+" rows");
		perfectMatchedRows = new Vector<RowMatch>();
		compareCounter = 0;
		Row baseRow;
		Row testRow;
		boolean found = false;
		int match = 0;
		int nomatch = 0;
		for(int indexBase = baseRows.size()-1; indexBase >= 0; indexBase--)
		{
			baseRow = baseRows.elementAt(indexBase);
			found = false;
			for(int indexGen = testRows.size()-1; indexGen >= 0; indexGen--)
			{
				testRow = testRows.elementAt(indexGen);
				if(doRowsMatch(testRow, baseRow, columnsToCompareBy)){
					perfectMatchedRows.add(new RowMatch(baseRow, testRow));
					found = true;
					testRows.remove(testRow);
					baseRows.remove(baseRow);
					break;
				}
			}
		}
		System.out.println("-   Found "+perfectMatchedRows.size()+" perfect match rows ("+compareCounter+" compares)");
	}

	protected static boolean doRowsMatchIgnoreNewEmptyColumns(Row generatedRow, Row baselineRow, Collection<String> columnsToCompareBy, Collection<String> generateColumnsToCompareBy)
	{
		// The generated column set must cover every compared baseline column; the loop then checks
		// the generated set, including columns the baseline lacks.
		if(! generateColumnsToCompareBy.containsAll(columnsToCompareBy))
		{
			return false;
		}
		String columnName;
		String generatedColumnValue;
		String baselineColumnValue;
		Iterator<String> iter = generateColumnsToCompareBy.iterator();
		while(iter.hasNext())
		{
			columnName = iter.next();
			generatedColumnValue = generatedRow.get(columnName);
			baselineColumnValue = baselineRow.get(columnName);
			if(! doColumnsMatchIgnoreNewEmptyColumns(generatedColumnValue, baselineColumnValue))
			{
				return false;
			}
		}

		return true;
	}
	protected static boolean doRowsMatch(Row generatedRow, Row baselineRow, Collection<String> columnsToCompareBy)
	{
		// don't even try to match rows that don't have the same number of columns
		if(generatedRow.getColumnCount() != baselineRow.getColumnCount())
		{
			return false;
		}

		String columnName;
		String generatedColumnValue;
		String baselineColumnValue;
		Iterator<String> iter = columnsToCompareBy.iterator();
		while(iter.hasNext())
		{
			columnName = iter.next();
			generatedColumnValue = generatedRow.get(columnName);
			baselineColumnValue = baselineRow.get(columnName);
			if(! doColumnsMatch(generatedColumnValue, baselineColumnValue))
			{
				return false;
			}
		}
		return true;
	}

	protected static boolean doColumnsMatchIgnoreNewEmptyColumns(String column1, String column2)
	{
		try
		{
			compareCounter++;
			// A new column counts as equal when the generated value is empty or null and the
			// baseline has no value; a null generated value against a real baseline value throws
			// inside the try and is reported as a mismatch.
			if((column1 == null || column1.isEmpty()) &&
					column2 == null)
			{
				return true;
			}
			return column1.equals(column2);
		}
		catch(Exception e)
		{
			System.out.println("Automatically Generated Exception Log(RowMatcher.java,168)["+e.getClass()+"]: "+e.getMessage());
			return false;
		}
	}
	protected static boolean doColumnsMatch(String column1, String column2)
	{
		try
		{
			// counts comparisons for the progress output
			compareCounter++;
			return column1.equals(column2);
		}
		catch(Exception e)
		{
			System.out.println("Automatically Generated Exception Log(RowMatcher.java,168)["+e.getClass()+"]: "+e.getMessage());
			return false;
		}
	}

	/**
	 * Treats the generated value as warnings separated by " _,_ ", each of which must appear in
	 * the baseline; after they are removed, the baseline may hold only commas and spaces. Example:
	 * generated "A _,_ B" with baseline "B, A" leaves ", ", which strips to empty, so the result
	 * is true.
	 */
	protected static boolean doWarningColumnsMatch(String generatedColumnValue, String baselineColumnValue)
	{
		// do the "easy" test first
		try
		{
			if(generatedColumnValue.equals(baselineColumnValue))
			{
				return true;
			}
			if(generatedColumnValue.length() == 0 && baselineColumnValue.length() == 0)
			{
				
			}
			else
			{
				System.out.println("blah");
			}
			String baseString = new String(baselineColumnValue);
			String genWarnings[] = generatedColumnValue.split(" _,_ ");
			for(int i = 0; i < genWarnings.length; i++)
			{
				String genWarning = genWarnings[i];
				if(baseString.contains(genWarning))
				{
					baseString = baseString.replace(genWarning, "");
				}
				else
				{
					return false;
				}
			}
			baseString = baseString.replace(",", "");
			baseString = baseString.replace(" ", "");
			if(baseString.length() == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			System.out.println("Automatically Generated Exception Log(RowMatcher.java,234)["+e.getClass()+"]: "+e.getMessage());
			return false;
		}
	}




	private void compileMatchedRows(Vector<Row> baseRows, Vector<Row> testRows, Vector<String> columnsToCompareBy, Vector<String> generatedColumnsToCompareBy)
	{
		// Exact matches go first, so the looser second pass only sees rows the exact pass left.
		findPerfectMatchingRows(testRows, baseRows, columnsToCompareBy);
		findPerfectMatchingRowsIgnoreNewEmptyColumns(testRows, baseRows, columnsToCompareBy, generatedColumnsToCompareBy);
		// Sized by the original baseline count because each close match consumes one baseline row,
		// so the index can never pass it.
		bestMatchedRows = new RowMatch[originalBaseRowCount];
		
		bestMatchedIndex = 0;
		
		// Each pass pairs rows whose kept candidates are still free, and baseline rows that lost
		// all their candidates get fresh ones on the next pass over the smaller lists. The loop
		// ends only when one side is empty, so it depends on each pass pairing at least one row.
		while((baseRows.size() > 0) && (testRows.size() > 0))
		{
			// best matched rows is simply removed from the base and test rows no return needed!
			findCloseMatchingRows(baseRows, testRows, columnsToCompareBy);
		}
		
		baseRowsUnMatched = baseRows;
		testRowsUnMatched = testRows;
		this.columnsToCompareBy = columnsToCompareBy;
		this.generatedColumnsToCompareBy = generatedColumnsToCompareBy;
		System.out.println("- Done Compare -");
		System.out.println("-        Perfect Matched Rows: "+perfectMatchedRows.size());
		System.out.println("-Perfect Igored Empty Columns: "+perfectMatchedRowsIgnoredNewEmptyColumns.size());
		System.out.println("-                Matched Rows: "+bestMatchedIndex);
		System.out.println("-     Unmatched Baseline Rows: "+baseRowsUnMatched.size());
		System.out.println("-    Unmatched Generated Rows: "+testRowsUnMatched.size());
	}
	private void findCloseMatchingRows(Vector<Row> baseRows,
			Vector<Row> testRows, Vector<String> columnsToCompareBy)
	{
		// Guard for direct calls; compileMatchedRows already checks both sizes.
		if(baseRows.size() == 0 || testRows.size() == 0)
		{
			return;
		}
		System.out.println("- Searching for close matches");
		System.out.println("-    BaseLine list contains "+baseRows.size()+" rows");
		System.out.println("-   Generated list contains "+testRows.size()+" rows");
		compareCounter = 0;

		RowMatch nullMatch = new RowMatch();
		// this is how we sort all of the comparisons
		// by their weight
		RowMatch matchList[] = new RowMatch[baseRows.size()*MATCHES_TO_KEEP];

		int indexBase = 0;
		for(Row baseRow : baseRows)
		{
			RowMatch[] matchset = new RowMatch[MATCHES_TO_KEEP];
			Arrays.fill(matchset, nullMatch);
			// Starting at MAX_VALUE minus the slack makes the first cut-off exactly MAX_VALUE, and
			// insertMatch keeps returning MAX_VALUE while placeholders remain, so pruning starts
			// only after 100 real candidates are kept.
			int minMatchWeight = MAX_VALUE-RowMatch.THRESHOLD;
			for(Row testRow : testRows)
			{
				RowMatch matchedRow = new RowMatch(baseRow, testRow);
				matchedRow.calculateMatchWeight(columnsToCompareBy, minMatchWeight);
				minMatchWeight = insertMatch(matchedRow, matchset);
			}
			
			for(int i = 0; i < matchset.length; i++)
			{
				RowMatch rowMatch = matchset[i];
				// Each baseline row owns a block of 100 slots, so the whole array is filled,
				// placeholders included.
				matchList[(indexBase*MATCHES_TO_KEEP)+i] = rowMatch;
			}
			indexBase++;
			
		}
		System.out.println("Done calculating matches ("+compareCounter+" compares)");
		System.out.println("Sorting Matches....");
		// Sorting by ascending weight lets the loop below claim the cheapest pairs across all
		// baseline rows first. A pair is skipped when either of its rows was already claimed, and
		// placeholders never qualify.
		Arrays.sort(matchList);
		System.out.println("Choosing best matches for each baseline");
		for(RowMatch rowMatch: matchList)
		{
			if(rowMatch != null && !rowMatch.isNullMatch() && testRows.contains(rowMatch.getTestRow()) && baseRows.contains(rowMatch.getBaseRow()))
			{
				testRows.remove(rowMatch.getTestRow());
				baseRows.remove(rowMatch.getBaseRow());
				
				bestMatchedRows[bestMatchedIndex] = rowMatch;
				bestMatchedIndex++;
			}
		}
	}
	/**
	 * Fills the first placeholder slot if there is one, and otherwise replaces the heaviest kept
	 * candidate when the new one is lighter; abandoned candidates at MAX_VALUE are never stored.
	 * Returns the heaviest weight still kept, which becomes the next cut-off.
	 */
	private int insertMatch(RowMatch matchedRow, RowMatch[] matchset)
	{
		int indexOfEmpty = -1;
		int indexOfLargest = getIndexOfLargest(matchset);
		int newRowWeight = matchedRow.getWeight();
		if(newRowWeight < MAX_VALUE)
		{
			for(int i = 0; i < matchset.length; i++)
			{
				if(matchset[i] == null ||
						matchset[i].isNullMatch())
				{
					indexOfEmpty = i;
					break;
				}
			}
		}
		// Hard-wired off; setting it true prints the slots before and after each insert.
		boolean debug = false;
		if(debug)
		{
			System.out.println(" -- ");
			System.out.println(" Inserting: "+matchedRow);
			System.out.println(" -  gen: "+matchedRow.getTestRow());
			System.out.println(" - base: "+matchedRow.getBaseRow());
			System.out.println("-- Rows Before: ");
			for(RowMatch rm : matchset)
			{
				System.out.println("--  "+rm);
			}
			System.out.println(" indexOfLargest: "+indexOfLargest);
			System.out.println(" indexOfEmpty: "+indexOfEmpty);
		}
		if(newRowWeight < MAX_VALUE)
		{
			if(indexOfEmpty != -1)
			{
				matchset[indexOfEmpty] = matchedRow;
			}
			else if(newRowWeight < matchset[indexOfLargest].getWeight())
			{
				matchset[indexOfLargest] = matchedRow;
			}
		}
		if(debug)
		{
			System.out.println("-- Rows now: ");
			for(RowMatch rm : matchset)
			{
				System.out.println("--  "+rm);
			}
		}

		// the largest weight still kept becomes the new cut-off
		return matchset[getIndexOfLargest(matchset)].getWeight();
	}


	/**
	 * Returns the first index holding the strictly largest weight, or 0 when no entry's weight is
	 * above 0.
	 */
	private int getIndexOfLargest(RowMatch[] matchset)
	{
		int largestWeight = 0;
		int index = 0;
		for(int i = 0; i < matchset.length; i++)
		{
			RowMatch rowMatch = matchset[i];
			if(rowMatch!=null &&
					rowMatch.getWeight()> largestWeight)
			{
				largestWeight = rowMatch.getWeight();
				index = i;
			}
		}
		return index;
	}


	public Collection<RowMatch> getPerfectMatchedRows()
	{
		return perfectMatchedRows;
	}
	public Collection<RowMatch> getPerfectMatchedRowsIgnoredNewEmptyColumns()
	{
		return perfectMatchedRowsIgnoredNewEmptyColumns;
	}
	
	public Collection<RowMatch> getBestMatchedRows()
	{
		// Each chosen match is recalculated without a cut-off so its weight and difference log are
		// complete.
		Vector<RowMatch> c = new Vector<RowMatch>(bestMatchedIndex);
		RowMatch element = null;
		for(int i = 0; i < bestMatchedRows.length; i++)
		{
			element = bestMatchedRows[i];
			if(element!= null)
			{
				element.calculateMatchLog(columnsToCompareBy);
				c.add(element);
			}
		}
		return c;
	}
	public Collection<Row> getBaseRowsUnMatched()
	{
		return baseRowsUnMatched;
	}
	public Collection<Row> getTestRowsUnMatched()
	{
		return testRowsUnMatched;
	}
	public Collection<String> getColumnsToCompareBy()
	{
		return columnsToCompareBy;
	}
	public Collection<String> getGeneratedColumnsToCompareBy()
	{
		return generatedColumnsToCompareBy;
	}

	/**
	 * @return true if every row in one set has a perfect match in the other AND vise verse
	 */
	public boolean allRowsMatchedPerfectly()
	{
		// True only when no close matches were needed and both leftover lists are empty, which
		// means every row was paired in a perfect pass.
		if(bestMatchedIndex  ==0 && 
				baseRowsUnMatched.size() == 0 &&
				testRowsUnMatched.size() == 0)
		{
			return true;
		}
		return false;
	}
}
