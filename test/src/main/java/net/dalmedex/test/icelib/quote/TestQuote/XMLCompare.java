/*
 * Compares a generated XML file against a baseline XML file, both read with the same exclude list,
 * and fails the test when the comparison reports any failures. The four-argument constructor
 * builds every path by joining a folder prefix with the XML name. runTest times assertXMLCorrect,
 * which reads the exclude file from the baseline folder and passes the paths to compareXMLFiles.
 * That method writes a pass or fail log and returns the failure count.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.io.File;

import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.test.reports.testXMLCompare.ExcludesList;
import net.dalmedex.test.reports.testXMLCompare.XMLCheck;
import net.dalmedex.test.reports.testXMLCompare.XMLQualityMap;

public class XMLCompare extends RecordedTestCase {
    public String baselineFolder;
    public String baselineFile;
    public String generatedFile;
    public String matchCSVFile;
    public String failureLogFile;
    public String progressStatusLogFileName;
	public String testFolder;
	public String tempFolder;

	/**
	 * Paths are joined as plain strings with no separator added, so baselinePath "base/" and
	 * xmlName "a.xml" give "base/a.xml". Both folder arguments must therefore end with a
	 * separator.
	 */
	public XMLCompare(String name, String baselinePath, String testPath, String xmlName){
		this(name);
		baselineFolder = baselinePath;
		baselineFile = baselinePath + xmlName;
		generatedFile = testPath + xmlName;
        matchCSVFile = testPath + xmlName + "_MATCH_CSV_COMPARE.csv";
        failureLogFile = testPath + xmlName + "_TEST_LOG.log";
        progressStatusLogFileName = testPath + xmlName + "_Progress_Status.log";
	}
    public XMLCompare(String name){
        super(name);
    }
    /**
     * Returns the failure count from the quality map, where zero means the files match. The
     * failure log file is rewritten on every call with either a pass or a fail header.
     */
    protected int compareXMLFiles(File baseLineXML, File genXML, File failureLogFile, File excludeFile)
    {
        ExcludesList excludes = new ExcludesList(excludeFile);
        XMLCheck baseLine = new XMLCheck(baseLineXML, "Base Line", excludes);
        XMLCheck newData = new XMLCheck(genXML, "Gene Test", excludes);
        StringBuffer sb = new StringBuffer();
        boolean passed = true;

        // The generated data is compared against the baseline, not the other way round.
        XMLQualityMap qualityMap = newData.compareTo(baseLine);
        int quality = qualityMap.getQuality();
        qualityMap.printMapping();
        passed = (quality == 0);
        if (!passed)
        {
            sb.append("Test Failed - Failures: " + quality + "\n");
            qualityMap.logFailures(sb);
            System.out.println(sb);
        }
        String failureLog = sb.toString();
        if (failureLog != null){
            if (passed == false) {
                IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n" + failureLog);
            } else {
                IceFileUtilities.writeTextFile(failureLogFile, "TEST PASSED.");
            }
        }
        return quality; 

    }
    protected void runTest() throws Throwable {
        startTimer();
        assertXMLCorrect();
        stopTimer();
    }

    public void assertXMLCorrect() {
        // The exclude file must be named Cutlist.excludes and sit in the baseline folder.
        int result = compareXMLFiles(new File(baselineFile), new File(generatedFile), new File(failureLogFile), new File(baselineFolder + "Cutlist.excludes"));
        if (result != 0) {
        fail("Failed: " + result);
        }
    }

}
