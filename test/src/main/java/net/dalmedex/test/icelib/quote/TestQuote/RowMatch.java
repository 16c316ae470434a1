/*
 * Scores how far one generated row is from one baseline row as a sum of penalties, one for each
 * compared column whose values differ. RowMatcher creates one instance per candidate pair and
 * calls calculateMatchWeight with its current cut-off while searching. It then sorts instances by
 * weight through compareTo. Later it calls calculateMatchLog on the chosen pairs, which rebuilds
 * the full weight together with a readable report of the differences. A weight of
 * RowMatcher.MAX_VALUE marks an abandoned pair or a placeholder, and isNullMatch reports exactly
 * that.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RowMatch  implements Comparable<RowMatch>
{

	/**
	 * Slack added to the caller's cut-off: a pair is abandoned once its running penalty goes above
	 * that cut-off plus 40.
	 */
	public static final int THRESHOLD = 40;
	private static Logger logger = Logger.getLogger(RowMatch.class);
	private String diffLog;

	/**
	 * Stays -1 until a calculate method runs; the no-argument constructor sets it to MAX_VALUE
	 * instead.
	 */
	private int weight = -1;
	private Row baseRow;
	private Row testRow;
	
	public RowMatch(Row baseRow, Row testRow)
	{
		this.baseRow = baseRow;
		this.testRow = testRow;
	}

	/**
	 * Builds a placeholder with no rows whose weight is MAX_VALUE, used to pre-fill candidate
	 * arrays so they hold no empty slots.
	 */
	public RowMatch()
	{
		weight = RowMatcher.MAX_VALUE;
	}

	public Row getBaseRow()
	{
		return baseRow;
	}
	public Row getTestRow()
	{
		return testRow;
	}

	
	/**
	 * This toString method makes the RowMatch take up a MUCH smaller
	 * text footprint
	 */
	@Override
	public String toString()
	{
		String b = (baseRow == null)?"null":baseRow.hashCode()+"";
		String t = (testRow == null)?"null":testRow.hashCode()+"";
		return weight + " baseRow "+b+" testRow "+t;
	}
	
	public void calculateMatchWeight(Vector<String> columnsToCompareBy, int currentMinWeight)
	{
		int total = 0;

		String columnName = "";
		String testRowValue = "";
		String baseRowValue = "";
		Iterator<String> iter = columnsToCompareBy.iterator();
		while(iter.hasNext())
		{
			columnName = iter.next();
			try
			{
				testRowValue = testRow.get(columnName);
				baseRowValue = baseRow.get(columnName);
				if(! RowMatcher.doColumnsMatch(testRowValue, baseRowValue))
				{
					int colweight = getColumnMatchWeight(columnName);
					total += colweight;
					// Example: with a cut-off of 20 the limit is 60; mismatches on Option (12),
					// description (8) and four unlisted columns (10 each) total exactly 60 and
					// continue, but one more unlisted mismatch gives 70 and the pair becomes a
					// null match.
					if(total > (currentMinWeight+THRESHOLD))
					{
						total = RowMatcher.MAX_VALUE;
						break;
					}
				}
			}
			catch(Exception e)
			{
				// A column that fails is logged and skipped, so it adds nothing to the total.
				System.out.println("Automatically Generated Exception Log(RowMatch.java,83)["+e.getClass()+"]: "+e.getMessage());
				System.out.println("Exception in TestQuoteCorrectness:numberOfColumnsThatMatch");
				logger.debug(e.getMessage(), e);
			}
		}
		weight = total;
	}

	/**
	 * Unlike calculateMatchWeight it has no cut-off, so it overwrites weight with the full total
	 * and records every differing column.
	 */
	public void calculateMatchLog(Collection<String> columnsToCompareBy)
	{
		int total = 0;
		StringBuffer sb = new StringBuffer();
		String columnName = "";
		String testRowValue = "";
		String baseRowValue = "";
		int colweight = 0;
		Iterator<String> iter = columnsToCompareBy.iterator();
		while(iter.hasNext())
		{
			columnName = iter.next();
			try
			{
				testRowValue = testRow.get(columnName);
				baseRowValue = baseRow.get(columnName);
				if(! RowMatcher.doColumnsMatch(testRowValue, baseRowValue))
				{
					colweight = getColumnMatchWeight(columnName);
					total += colweight;
					sb.append("\n");
					sb.append(columnName+"("+colweight+") :\n");
					sb.append("                  Generated: "+testRowValue+"\n");
					sb.append("                   Baseline: "+baseRowValue+"\n");
					try
					{
						// Shown only when both values parse as floats; for example generated 5 and
						// baseline 3 print +2.0.
						float diff = Float.parseFloat(testRowValue) - Float.parseFloat(baseRowValue);
						sb.append("                 Difference: "+((diff>0)?("+"+diff):(diff))+"\n");
					}
					catch(NumberFormatException nfe)
					{
						// not numeric, so no difference is shown
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("Automatically Generated Exception Log(RowMatch.java,130)["+e.getClass()+"]: "+e.getMessage());
				System.out.println("Exception in TestQuoteCorrectness:numberOfColumnsThatMatch");
				logger.debug(e.getMessage(), e);
			}
		}
		diffLog = sb.toString();
		weight = total;
	}
	
	public int getWeight()
	{
		return weight;
	}

	private static HashMap<String, Integer> columnMatchWeights = new HashMap<String, Integer>();

	static
	{
		// Any column not listed here costs 10 per mismatch.
		columnMatchWeights.put("Option", 12);
		columnMatchWeights.put("AlternateOptionID", 12);
		columnMatchWeights.put("Assembly_Name", 12);
		
		columnMatchWeights.put("manufacturing_description", 8);
		columnMatchWeights.put("description", 8);
		columnMatchWeights.put("MSGR_TAG", 7);
	}
	private static int getColumnMatchWeight(String columnName)
	{
		// default match weight is 10
		Integer weight = columnMatchWeights.get(columnName);
		if(weight != null)
		{
			return weight.intValue();
		}
		return 10;
	}

	public String getTestDiffLog()
	{
		return diffLog;
	}


	@Override
	public int compareTo(RowMatch other)
	{
		if(other == null)
		{
			// a match ranks after null
			return 100;
		}
		// Orders by ascending weight, so sorting puts the closest pairs first.
		return weight-other.weight;
	}

	/**
	 * @return true if the weight == RowMatcher.MAX_VALUE
	 */
	public boolean isNullMatch()
	{
		if(weight == RowMatcher.MAX_VALUE)
		{
			return true;
		}
		return false;
	}
}
