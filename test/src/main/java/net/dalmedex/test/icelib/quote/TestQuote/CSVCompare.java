package net.dalmedex.test.icelib.quote.TestQuote;

import java.io.File;

import junit.framework.TestCase;

import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.icebox.utilities.IceProgressManager;
import net.dalmedex.icebox.utilities.ProgressLogger;

/**************************************************************************************************
 * Compares a generated CSV file against a baseline CSV file.
 *************************************************************************************************/
public class CSVCompare extends RecordedTestCase {

    public static final String GENERATED_FILES = "GeneratedFiles";

    // Instance Variables
    private File testFolder;            // Folder with compare files in it
    private File outputFolder;          // Folder to output the generated files
    private File baselineFile;          // baseline file to compare against
    public File generatedFile;          // file to be compared against baseline
    private File matchCSVFile;          // file used to visually confirm matching of columns
    private File failureLogFile;        // failure log
    private File progressStatusLogFile; // progress status log

    /**********************************************************************************************
     *
     * @param testName name of the test.  Used when running junit.
     * @param baselineFolder folder location of baseline files to compare.
     * @param generatedFolder folder where the generated CSV file is located
     * @param fileName the file that is being compared.
     *
     *********************************************************************************************/

    public CSVCompare(String testName, File baselineFolder, File generatedFolder, String fileName) {
        super(testName);

        testFolder = baselineFolder;
        outputFolder = generatedFolder;

        baselineFile = new File(baselineFolder, fileName);
        generatedFile = new File(outputFolder, fileName);

        // fileName must contain a ".", or substring throws StringIndexOutOfBoundsException. For
        // example, "Quote.csv" gives "Quote", and the match file becomes
        // "Quote_MATCH_CSV_COMPARE.csv".
        String baseFileName = fileName.substring(0, fileName.lastIndexOf("."));
        matchCSVFile = new File(outputFolder, baseFileName + "_MATCH_CSV_COMPARE.csv");
        failureLogFile = new File(outputFolder, baseFileName + "_TEST_LOG.log");
        progressStatusLogFile = new File(outputFolder, baseFileName + "_Progress_Status.log");

        // Creates the output folder and any missing parents, so the match, failure and progress
        // files below can be written into it.
        if (!outputFolder.exists())
            outputFolder.mkdirs();
    }

    public File getOutputFolder() {
        return outputFolder;
    }

    public File getTestFolder() {
        return testFolder;
    }

    public File getBaselineFile() {
        return baselineFile;
    }

    public File getGeneratedFile() {
        return generatedFile;
    }

    public File getFailureLogFile() {
        return failureLogFile;
    }

    public File getMatchCSVFile() {
        return matchCSVFile;
    }

    public File getProgressStatusLogFile() {
        return progressStatusLogFile;
    }

    /**********************************************************************************************
     * This is where most of the compare logic takes place.  This is where all the work gets done.
     *********************************************************************************************/

    protected void assertCSVCorrect() {

        ProgressLogger progressLogger = new ProgressLogger();
        // The listener is registered before the first status message, so the whole compare is
        // captured in the progress log written at the end.
        IceProgressManager.addStatusListener(progressLogger);

        boolean failed = true;
        String failReason = "";

        IceProgressManager.displayStatusMessage("CSV Compare", IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);

        // Each QuoteCheck reads and parses its file inside the constructor. A missing file yields
        // zero rows rather than an exception.
        QuoteCheck baseLine = new QuoteCheck(baselineFile.getAbsolutePath(), "Base Line");
        QuoteCheck newData = new QuoteCheck(generatedFile.getAbsolutePath(), "Gene Test");

        System.out.println("--------");
        System.out.println("- Beginning Compare");
        // compareTo must run first, because it fills in the match contents, failure log and
        // failure reason that are read below.
        if (!newData.compareTo(baseLine)) {
            failed = true;
            failReason = "CSV file compare failed";
        } else {
            failed = false;
        }

        System.out.println("-");
        System.out.println("- Beginning Match");
        System.out.println("-");
        // Write out the matched rows so the comparison can be checked visually

        if (newData.getMatchCSVFileContents() != null)
            IceFileUtilities.writeTextFile(matchCSVFile, newData.getMatchCSVFileContents());

        System.out.println("-");
        System.out.println("- Creating log");
        System.out.println("-");
        String failureLog = newData.getFailureLog();
        // This replaces the text set above with the row-count summary, so a failure message always
        // carries the counts.
        failReason = newData.getFailureReason();

        System.out.println("-");
        System.out.println("- Writing log");
        System.out.println("-");

        // The log file says PASSED or FAILED from the log text alone. The test result itself comes
        // from the failed flag.
        if (failureLog != null) {
            if (!failureLog.trim().equals("")) {
                IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n" + newData.getFailureReason() + "\n\n" + failureLog);
            } else {
                IceFileUtilities.writeTextFile(failureLogFile, "TEST PASSED.");
            }
        }
        System.out.println("-");
        System.out.println("--------");

        // The window is hidden, the listener removed and the progress log written before fail(),
        // because fail() throws and anything after it would be skipped.
        IceProgressManager.hideStatusWindow(IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);
        IceProgressManager.removeStatusListener(progressLogger);

        IceFileUtilities.writeTextFile(progressStatusLogFile, progressLogger.getLog());

        if (failed) {
            System.out.println("######## Test Failed! " + failReason + "  " + getName());
            // TestCase.fail throws AssertionFailedError, so the "Test Passed" line below runs only
            // when failed is false.
            TestCase.fail(failReason);
        }
        System.out.println("******* Test Passed! " + getName());
    }

    /**********************************************************************************************
     * This is where the actual comparison happens.
     *********************************************************************************************/

    @Override
    protected void runTest() throws Throwable {
        startTimer();
        // If the compare fails, the exception skips stopTimer, so the logged-exception check runs
        // only after a passing compare.
        assertCSVCorrect();
        stopTimer();
    }


    /**********************************************************************************************
     *
     * @return true if baseline file is found.
     *
     *********************************************************************************************/


    public boolean baseLineFileExists() {
        return baselineFile.exists();
    }
}
