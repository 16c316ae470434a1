/*
 * Loads a pipe-delimited file into Row objects, then compares them against another loaded file.
 * The constructor reads the whole file at once: the first non-blank, non-comment line supplies the
 * column titles, and each later such line becomes a Row keyed by those titles, with ignored
 * columns left out. compareTo hands both row sets and their column lists to a RowMatcher and keeps
 * three results built from it: the side-by-side match text, the detailed failure log and the
 * one-line count summary. Those getters return null or empty strings until compareTo has run, so
 * callers must compare first.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuoteCheck {
	
	private static Logger logger = Logger.getLogger(QuoteCheck.class);
	
    /**
     * One Row per data line, in file order; left empty if the file cannot be read.
     */
    private Vector<Row> allRows = new Vector<Row>();
    
    private String fileName = "";
    private String testName = "";
    
    /**
     * Stays empty until newQuoteCheck fills it from the matcher.
     */
    private String failureLog = "";
    private String failureShortReason = "";
    /**
     * Null until compareTo runs, which is why callers check it before writing the match file.
     */
    private String matchCSVCompare = null;
    
    // Columns that we will not include in our comparison match, for this check alone
    private final Vector<String> columnsToIgnore = new Vector<String>();
    
    /**
     * A line whose trimmed text starts with this is skipped, whether it would be the header or
     * data.
     */
    public static final String commentString = "#"; 
    
    /**
     * Set from the other QuoteCheck in compareTo and used to label its rows in every log and match
     * line; null before that.
     */
    private String baseTestName;
    
    /**
     * All reading happens here, so the ignore list must be built before getData filters values
     * against it.
     */
    public QuoteCheck(String csvFile,String testName) {
    	this.fileName = csvFile;
    	this.testName = testName;
    	
    	initColumnsToIgnore();
        getData();
	}
    
    private void initColumnsToIgnore(){

    	// The Manufacture_Ready column is compared only when testName equals this exact path,
    	// ignoring case; for any other name it is dropped.
    	if(!testName.equalsIgnoreCase("tests/Quality/ShippablesNew/Manufacture_Ready_Test.ice")){
	 		columnsToIgnore.add("Manufacture_Ready");
	 	}
	 	columnsToIgnore.add("Placeholder");
	 	columnsToIgnore.add("ParentLineNo");
	 	columnsToIgnore.add("LineNo");
    }
    
    // Read through the data and break it down into rows
    private void getData(){
    	   	
    	System.out.println("--------");
    	System.out.println("-- Collecting " + testName + " Data for " + fileName + "...");

		Vector<String> allColumnTitles = new Vector<String>();
    	Row currentHashRow = new Row();
	    	
	   try {   	
    	   
           BufferedReader in = new BufferedReader(new FileReader(fileName));       
           String currentRow;
           // go through the file and get all column names first
           // later we assign the rows to a hashRow containing map of <columnName,dataKeyValue>
           while ((currentRow = in.readLine()) != null) {
        	   
               // Only the first qualifying line becomes the header; the break below leaves the
               // reader at the next line for the data loop.
               if(!currentRow.trim().equals("") && !currentRow.trim().startsWith(commentString)){
               	
               	// Empty titles are kept, as the data rows keep empty values, so "A||B" as a header
               	// yields three titles, A, "" and B.
		        for (String columnName : currentRow.split("\\|", -1)) {
			        allColumnTitles.add(columnName);
		        } 
		        break;
               }
           }
           
           // after the column names have been read, assign data to allRows Vector
           while ((currentRow = in.readLine()) != null) {
        	   	if(!currentRow.trim().equals("") && !currentRow.trim().startsWith(commentString)){
                    // Fields are split by hand so that a trailing pipe still yields an empty last
                    // field: "a||b|" gives a, "", b and "" at positions 0 to 3.
                    int position = 0;
                    StringBuffer sb = new StringBuffer();

                    // split the line into the values of the Hashrow
                    for (int i = 0; i < currentRow.length(); i++) {
                        if (currentRow.charAt(i) == '|') {
                            try{
                                insertIntoHashRow(allColumnTitles,currentHashRow,position,sb.toString());
                                sb = new StringBuffer();
                                position++;
                            }catch (Exception e){
                                System.out.println("Automatically Generated Exception Log(QuoteCheck.java,115)["+e.getClass()+"]: " + e.getMessage());
                                System.out.println("Current Row: " + currentRow);
                                System.out.println("I died at: " + currentHashRow);
                                System.out.println("i: " + i + " Position: " + position);
                                logger.debug(e.getMessage(), e);
                            }
                        } else {
                            sb.append(currentRow.charAt(i));
                        }
                    } // for
                    
                    // The text after the last pipe, or the whole line when there is no pipe, is
                    // stored as the final field.
                    insertIntoHashRow(allColumnTitles,currentHashRow,position,sb.toString());
                    allRows.add(currentHashRow);
                    
                    // reset at top
                    currentHashRow = new Row();
	            }
	    
           }
           in.close();
       } catch (IOException e) {
		   logger.debug(e.getMessage(), e);
       }
	   
	    System.out.println("-- Dataset has " + allRows.size() + " Rows and " + allColumnTitles.size() + " columns");
    	System.out.println("--------");
    	
   } // get data
    
    /**
     * Fields past the header width are dropped: with three titles, a fourth value on a line is
     * never stored. Values under ignored titles are also dropped, so those titles never appear
     * among the row's keys.
     */
    private void insertIntoHashRow(Vector<String> allColumnTitles, Row currentHashRow, int position,String value) {
    	// use the position to get the column title from all titles
    	if (allColumnTitles.size() > position){
	    	String colTitle = allColumnTitles.get(position);
	    	
	    	// Only add the value if its column is not in ignore list
	    	if(!columnsToIgnore.contains(colTitle)){
		    	currentHashRow.put(colTitle,value);
	    	}
    	}
    }

    public String getTestName(){
    	return this.testName;
    }
    

    /**
     * baseTestName must be set before matching, because the log and match text built inside
     * newQuoteCheck use it as a label.
     */
    public boolean compareTo(QuoteCheck baseLine){
    	
		baseTestName = baseLine.getTestName();
		
		return newQuoteCheck(baseLine);
    }
   
    public String getMatchCSVFileContents() {
        return matchCSVCompare;
    }
 
    // test for rows that are missing or don't match columns
    private boolean newQuoteCheck(QuoteCheck baseLine) {
    	  	
    	// get all columns from test - chances are baseRows and testRows LOOK like they would have the same columns
    	//  but there could be issues if they differ

    	Vector<Row> testRows = getAllRows();
    	Vector<Row> baseRows = baseLine.getAllRows();
    	
    	
    	// Column lists come from each side's first row keys rather than from the header, so
    	// ignored titles are already absent and an empty file gives an empty list.
    	Vector<String> columnsToCompareBy = baseLine.getAllColumnTitles();
    	Vector<String> generatedColumnsToCompareBy = getAllColumnTitles();
    	
    	RowMatcher rowMatcher = new RowMatcher(baseRows,testRows,columnsToCompareBy,generatedColumnsToCompareBy,testName);
    	// The match text, the log and the reason are all read from this one matcher, so they
    	// describe the same pairing.
    	matchCSVCompare = getMatchRowsInCSVFormat(rowMatcher);
    	
    	this.failureLog = generateErrorLog(rowMatcher);
    	this.failureShortReason = generateErrorReason(rowMatcher);
    	
		// The returned flag comes from the matcher alone; the log and reason are built whether or
		// not it is true.
		return rowMatcher.allRowsMatchedPerfectly();
    }

    public String getFailureReason() {
    	return failureShortReason;
    }
    
	public String getFailureLog() {
		return failureLog;
	}
   
	private String generateErrorReason(RowMatcher rowMatcher){

        // Example: "Baseline: 10 Generated: 9 PerfectMatches: 8
        // PerfectMatchesIgnoredNewEmptyColumns: 0 Matched: 1 UnmatchedBaseline: 1
        // UnmatchedGenerated: 0".
        String failedReason = "Baseline: " + rowMatcher.originalBaseRowCount 
                + " Generated: "+rowMatcher.originalTestRowCount 
                + " PerfectMatches: "+ rowMatcher.getPerfectMatchedRows().size() 
                + " PerfectMatchesIgnoredNewEmptyColumns: "+ rowMatcher.getPerfectMatchedRowsIgnoredNewEmptyColumns().size() 
                + " Matched: "+ rowMatcher.getBestMatchedRows().size() 
                + " UnmatchedBaseline: " + rowMatcher.getBaseRowsUnMatched().size() 
                + " UnmatchedGenerated: " + rowMatcher.getTestRowsUnMatched().size();
                
		return failedReason;
	}

	
	/**
	 * Perfect matches add nothing here; only best-matched pairs and unmatched rows on either side
	 * do, so when all three lists are empty the log is an empty string.
	 */
	private String generateErrorLog(RowMatcher rowMatcher){
		String failedLog = "";
		
		Iterator<RowMatch> iter = rowMatcher.getBestMatchedRows().iterator();
		while (iter.hasNext()) {
			RowMatch matchedRow = iter.next();
			failedLog += gatherErrorLogForDifferencesInRows(matchedRow,rowMatcher.getColumnsToCompareBy());
		}
		
		// Error messages for rows that were not matched
		failedLog += gatherErrorLogForRowNotFound(rowMatcher.getBaseRowsUnMatched(),"\n" + baseTestName + " contains extra row not found in " + testName +":\t");		
		failedLog += gatherErrorLogForRowNotFound(rowMatcher.getTestRowsUnMatched(),"\n" + testName + " contains extra row not found in " + baseTestName +":\t");
				
		return failedLog;
	}
	
	/**
	 * Each prefix starts with a newline, so every leftover row lands on its own line.
	 */
	private String gatherErrorLogForRowNotFound(Collection<Row> remainingRows, String preText){
		String failedLog = "";
		
		Iterator<Row> iter = remainingRows.iterator();
		while (iter.hasNext()) {
			Row row = iter.next();
			failedLog = failedLog + preText + row;
		}
		
		return failedLog;
	}
	
	
	private String gatherErrorLogForDifferencesInRows(RowMatch rowMatch,Collection<String> columnsToCompareBy){
		String failedLog = "";
			
		Row baseRow = rowMatch.getBaseRow();
		Row testRow = rowMatch.getTestRow();
		
		// A weight above zero marks differing values; a pair in this list with weight zero or less
		// is reported as a likely column mismatch instead.
		if (rowMatch.getWeight() > 0) {
		    failedLog += "\n********************************";
			failedLog += "\nRows do not Match";
			failedLog += "\n   Match Quality (0 is perfect match): " + rowMatch.getWeight();
		}else {
			failedLog += "\n********************************";
			failedLog += "\nColumns are probably different";
			failedLog += "\n   Match Quality (0 is perfect match): " + rowMatch.getWeight();
		}
		
		failedLog += "\n" + testName + ":\t" + testRow;
		failedLog += "\n" + baseTestName + ":\t" + baseRow;
		failedLog += "\n";				
		failedLog += "\n\tColumns that don't match for the rows";
		failedLog += "\n";
		failedLog += rowMatch.getTestDiffLog();
		failedLog += "\n";

		failedLog += "\n********************************";
		
		return failedLog;
	}
	
	/**
	 * Row.get returns "" for an absent column, so every named column is written; for columns A and
	 * B and a row holding only A=1, the result is "A:1|B:|".
	 */
	public static String getDiffStringForColumns(Row old, Vector<String> columnNames) {

	    StringBuffer temp = new StringBuffer();
	    for (int col = 0; col < columnNames.size(); col++) {
	        String columnName = columnNames.get(col);
	        String columnValue = old.get(columnName);
	        if (columnValue != null) {
	            temp.append(columnName + ":" + columnValue + "|");
	        }
	    }

	    return temp.toString();

	}
	
	/**
	 * Each pair becomes a "|" separator line, then the test row under testName, then the base row
	 * under baseTestName.
	 */
	private void getMatchRowsInCSVFormat(Collection<RowMatch> matchedRows,StringBuffer csvContents,Collection<String> columnsToCompareBy,Collection<String> generatedColumnsToCompareBy){
		Iterator<RowMatch> iter = matchedRows.iterator();
		while (iter.hasNext()) {
			RowMatch matchedRow = iter.next();
			csvContents.append("|\n");
			writeRowToCSVFormat(csvContents,testName,matchedRow.getTestRow(),generatedColumnsToCompareBy);
			writeRowToCSVFormat(csvContents,baseTestName,matchedRow.getBaseRow(),columnsToCompareBy);
		}
	}
		
	// used for writing out file showing match
	private String getMatchRowsInCSVFormat(RowMatcher rowMatcher){
		StringBuffer csvContents = new StringBuffer();
		
		Collection<String> columnsToCompareBy = rowMatcher.getColumnsToCompareBy();
		Collection<String> generatedColumnsToCompareBy = rowMatcher.getGeneratedColumnsToCompareBy();
		
		// The header uses the baseline's columns, labelled "Output" in the first cell.
		writeColumnTitlesToCSVFormat(csvContents,columnsToCompareBy,"Output");
				
		// Perfect and best-matched pairs write both rows with the baseline columns; the pairs that
		// ignored new empty columns write the test row with the generated columns.
		getMatchRowsInCSVFormat(rowMatcher.getPerfectMatchedRows(),csvContents,columnsToCompareBy,columnsToCompareBy);
		getMatchRowsInCSVFormat(rowMatcher.getPerfectMatchedRowsIgnoredNewEmptyColumns(),csvContents,columnsToCompareBy,generatedColumnsToCompareBy);
		getMatchRowsInCSVFormat(rowMatcher.getBestMatchedRows(),csvContents,columnsToCompareBy,columnsToCompareBy);
		
		// Print items from base rows that didn't exist in test
		Iterator<Row> iter = rowMatcher.getBaseRowsUnMatched().iterator();
		while (iter.hasNext()) {
			Row extraBaseRow = iter.next();
			
			csvContents.append("|\n");
			
			// A placeholder line stands in for the missing test row above each extra baseline row.
			csvContents.append(testName + '|' + "No row found in test\n");
			writeRowToCSVFormat(csvContents,baseTestName,extraBaseRow,columnsToCompareBy);
		}
		
		// Print items from test rows that didn't exist in the base
		Iterator<Row> testRowIter = rowMatcher.getTestRowsUnMatched().iterator();
		while (testRowIter.hasNext()) {
			Row extraTestRow = testRowIter.next();
			
			csvContents.append("|\n");
			
			// Extra generated rows are written with the baseline columns, so generated-only
			// columns do not appear in this text.
			writeRowToCSVFormat(csvContents,testName,extraTestRow,columnsToCompareBy);
			csvContents.append(baseTestName + '|' + "No row found in test\n");
		}
		
		return csvContents.toString();
	}
	
	/**
	 * Output looks like "Output|A|B" followed by a newline.
	 */
	private void writeColumnTitlesToCSVFormat(StringBuffer csvContents, Collection<String> columnTitles,String preText) {
		csvContents.append(preText);
		
		Iterator<String> iter = columnTitles.iterator();
		while (iter.hasNext()) {
			String columnName = iter.next();
			csvContents.append('|' + columnName);
		}
		
		csvContents.append("\n");
	}
	
	/**
	 * A column the row lacks prints as empty: for label "Gene Test", columns A and B, and a row
	 * holding only A=1, the line is "Gene Test|1|".
	 */
	private void writeRowToCSVFormat(StringBuffer csvContents,String preText,Row row,Collection<String> columnTitles){
		csvContents.append(preText);
		
		Iterator<String> iter = columnTitles.iterator();
		while (iter.hasNext()) {
			String columnName = iter.next();
			String columnValue = row.get(columnName);
			csvContents.append('|' + columnValue);
		}
		
		csvContents.append("\n");
	}
	
    /**
     * Returns the live vector, so changes made by a caller alter this object's data.
     */
    public Vector<Row> getAllRows(){
    	return allRows;
    }
    
    /**
     * Titles are copied from the first row's keys, so they follow header order minus ignored
     * columns and any columns that row's line was too short to fill.
     */
    public Vector<String> getAllColumnTitles() {
    	if (allRows != null && allRows.size() > 0) {
    		Row firstRow = allRows.firstElement();
    		if (firstRow != null) {
        		return new Vector<String>(firstRow.getKeys());
    		}
    	}
		return new Vector<String>();
	}
}
