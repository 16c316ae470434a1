/*
 * Runs regression tests that open a saved .ice design file, produce report or quote output as a
 * pipe-delimited CSV, and compare it with a baseline CSV stored beside the design file.
 * runCSVCompareTest derives every path from the design file name and puts generated output,
 * config, match and log files in a GeneratedFiles subfolder. assertQuoteCorrect then calls
 * saveCSVFile and compares the two CSVs with QuoteCheck. saveCSVFile schedules the open and the
 * model-event firing on the ICE event queue before writing output. The shared Solution is cleared
 * after a run, and failures are raised through TestCase.fail. Other helpers collect .ice files,
 * read a skip list and print a suite tree.
 */
package net.dalmedex.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import net.dirtt.appviews.CommandInterator;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueWaitingExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.FireModelEventsCommand;
import net.dirtt.icelib.quote.Quote;
import net.dirtt.icelib.report.Report;
import net.dirtt.utilities.EnumerationIterator;
import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.MeasurementUtility;
import net.dalmedex.icebox.utilities.IceProgressManager;
import net.dalmedex.icebox.utilities.Path;
import net.dalmedex.icebox.utilities.ProgressLogger;
import net.dalmedex.icecore.plugin.PluginManager;
import net.dalmedex.icecore.plugin.systemInterfaces.IceCoreExtensionAdapter;
import net.dalmedex.test.icelib.quote.TestQuote.QuoteCheck;

import org.apache.log4j.Logger;

public class TestUtility
{
    private static Logger	logger	    = Logger.getLogger(TestUtility.class);

    public static final String	  TESTS		    = "tests";
    public static final String	  QUALITY	    = "Quality";
    public static final String	  GENERATED	    = "GeneratedFiles";
    /**
     * With a Unix separator this is "tests/Quality/".
     */
    public static final String	  baseDirectory	= TESTS + File.separator + QUALITY
	                                                    + File.separator;

    /**
     * Writes "TEST NOT RUN." to the test's log, so "dir/Wall.ice" gives
     * "dir/GeneratedFiles/Wall_TEST_LOG.log". The name must contain ".ice", or indexOf returns -1
     * and substring throws. The GeneratedFiles folder is not created here.
     */
    public static void cleanLogFileOnNotRunTest(final File testToRun)
    {
	System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

	final String folder = testToRun.getParent() + File.separator;
	final String fileNameNoExtension = testToRun.getName().substring(0, testToRun.getName().indexOf(".ice"));
	final String tempFolder = folder + GENERATED + File.separator;

	final String failureLogFile = tempFolder + fileNameNoExtension + "_TEST_LOG.log";

	IceFileUtilities.writeTextFile(failureLogFile, "TEST NOT RUN.");
    }

    /**
     * Uses the same log path as cleanLogFileOnNotRunTest, so this marker is overwritten by the
     * final PASSED or FAILED text once assertQuoteCorrect writes the log.
     */
    public static void cleanLogFileOnTestInit(final File testToRun)
    {
	final String folder = testToRun.getParent() + File.separator;
	final String fileNameNoExtension = testToRun.getName().substring(0, testToRun.getName().indexOf(".ice"));
	final String tempFolder = folder + GENERATED + File.separator;

	final String failureLogFile = tempFolder + fileNameNoExtension + "_TEST_LOG.log";

	IceFileUtilities.writeTextFile(failureLogFile, "TESTS ARE RUNNING.");
    }

    public static void runCSVCompareTest(final File testToRun, final int quoteType, final Solution solution,
	    final TestCase testCase, final TestType testType)
    {
	// A precision value of 0 is passed on to MeasurementUtility.setToMetric.
	runCSVCompareTest(testToRun, quoteType, solution, testCase, testType, 0);
    }

    /**
     * Only a missing baseline CSV sets failed here; comparison failures are raised inside
     * assertQuoteCorrect.
     */
    public static void runCSVCompareTest(final File testToRun, final int quoteType, final Solution solution,
	    final TestCase testCase, final TestType testType, final int precisionValue)
    {
	boolean failed = false;
	String failReason = "Did not fail";

	final String folder = testToRun.getParent() + File.separator;
	final String fileNameNoExtension = testToRun.getName().substring(0, testToRun.getName().indexOf(".ice"));
	final String tempFolder = folder + GENERATED + File.separator;

	makeTempFolderIfNotExists(tempFolder);

	final String iceFile = folder + fileNameNoExtension + ".ice";
	final String csvFile = folder + fileNameNoExtension + ".csv";
	final String fileToSave = tempFolder + fileNameNoExtension + ".csv";
	// If a shared columns.conf sits in the test folder, it replaces the per-test config that would
	// otherwise be generated from the baseline header.
	final String defaultConfigFilename = folder + "columns.conf";
	String cfgFile = tempFolder + fileNameNoExtension + ".cfg";
	final String matchCSVFile = tempFolder + fileNameNoExtension + "_MATCH_CSV_COMPARE.csv";
	final String failureLogFile = tempFolder + fileNameNoExtension + "_TEST_LOG.log";
	final String manufactureReadyQueriesFile = tempFolder + fileNameNoExtension + "_ManufactureReady.sql";

	if (!new File(csvFile).exists())
	{
	    IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n---- Can't find base csvFile");
	    failed = true;
	    failReason = "Can't find base csvFile";
	}
	else
	{
	    final File defaultConfigFile = new File(defaultConfigFilename);
	    if (defaultConfigFile != null && defaultConfigFile.exists())
	    {
		cfgFile = defaultConfigFilename;
	    }
	    else
	    {
		// Builds the config from the baseline CSV's first data line.
		generateConfigFile(csvFile, cfgFile);
	    }

	    final String progressStatusLogFileName = tempFolder + fileNameNoExtension + "_Progress_Status.log";
	    assertQuoteCorrect(fileToSave, iceFile, csvFile, cfgFile, matchCSVFile, failureLogFile,
		    progressStatusLogFileName, manufactureReadyQueriesFile, quoteType, solution, testCase, testType,
		    precisionValue);
	}

	// in all cases clear the solution.
	solution.clearSolution();

	// The failure is raised only after the solution is cleared, so the next test starts from an
	// empty solution. TestCase.fail throws, so nothing after it runs.
	if (failed)
	{
	    TestCase.fail(failReason);
	}
    }

    /**
     * Each .ice file becomes a key mapped to quoteType, so a file that is already present has its
     * type replaced.
     */
    public static void gatherTests(final HashMap<File, Integer> tests, final String folder, final int quoteType)
    {
	final File[] iceFiles = IceFileUtilities.getAllFilesOfType(".ice", folder);
	for (int i = 0; i < iceFiles.length; i++)
	{
	    tests.put(iceFiles[i], quoteType);
	}
    }

    public static void printTestHierarchy(final TestSuite root)
    {
	printTestHierarchy(root, "");
    }

    @SuppressWarnings("unchecked")
    private static void printTestHierarchy(final TestSuite root, String tabs)
    {
	System.out.println("#" + tabs + root);

	tabs = tabs + "\t";
	final Iterator iter = new EnumerationIterator(root.tests());
	while (iter.hasNext())
	{
	    final Object test = iter.next();
	    if (test instanceof TestSuite)
	    {
		printTestHierarchy((TestSuite) test, tabs);
	    }
	    else
	    {
		System.out.println(tabs + test);
	    }
	}
    }

    /**
     * If testsNotToRun.txt is missing, the IOException is logged at debug level and an empty list
     * is returned.
     */
    public static Collection<File> getTestsNotToRun(final String directory)
    {
	final ArrayList<File> testsNotToRun = new ArrayList<File>();
	final File filterFile = new File(directory, "testsNotToRun.txt");

	return getTestList(testsNotToRun, filterFile);
    }

    /**
     * Both kinds of slash are turned into Path.SLASH so entries match on either platform. Blank
     * lines and lines starting with "#" are skipped, and each entry stays a path exactly as
     * written.
     */
    private static Collection<File> getTestList(final Collection<File> testsNotToRun, final File filterFile)
    {
	try
	{
	    final BufferedReader in = new BufferedReader(new FileReader(filterFile));
	    String iceFile = null;
	    while ((iceFile = in.readLine()) != null)
	    {
		iceFile = iceFile.trim();
		iceFile = iceFile.replace("\\", Path.SLASH);
		iceFile = iceFile.replace("/", Path.SLASH);
		if (!(iceFile.equals("") || iceFile.startsWith("#")))
		{
		    testsNotToRun.add(new File(iceFile));
		}
	    }
	    in.close();
	}
	catch (final IOException e)
	{
	    logger.debug(e.getMessage(), e);
	}
	return testsNotToRun;
    }

    /**
     * Returns the File for the folder whether or not mkdirs succeeded.
     */
    public static File makeTempFolderIfNotExists(String tempFolder)
    {
	final File temp = new File(tempFolder);

	makeTempFolderIfNotExists(temp);

	return temp;
    }

    public static void makeTempFolderIfNotExists(File tempFolder)
    {
	if (!tempFolder.exists())
	{
	    tempFolder.mkdirs();
	}
    }

    /**
     * Takes the first line that is neither blank nor a "#" comment and puts each column name on
     * its own line, so "Part|Qty|Price" becomes three lines. If no such line exists, no config
     * file is written.
     */
    public static void generateConfigFile(String csvBaseFile, String cfgFile)
    {
	try
	{
	    final BufferedReader in = new BufferedReader(new FileReader(csvBaseFile));
	    String firstLine = null;

	    while ((firstLine = in.readLine()) != null)
	    {
		if (!(firstLine.trim().equals("") || firstLine.trim().startsWith("#")))
		{
		    IceFileUtilities.writeTextFile(cfgFile, firstLine.replaceAll("\\|", "\n"));
		    break;
		}
	    }
	    in.close();
	}
	catch (final IOException e)
	{
	    logger.debug(e.getMessage(), e);
	}
    }

    private static void saveCSVFile(String iceFile, String csvFileToSave, final Solution solution,
	    String csvConfigFile, int reportType, TestType testType, int precisionSetting)
    {
	// Supplies the solution to the open command; the pre- and post-command hooks do nothing.
	final CommandInterator ci = new CommandInterator()
	{

	    public void postCommand(Command command, boolean result) throws Exception
	    {
	    }

	    public void preCommand(Command command) throws Exception
	    {
	    }

	    public Solution getSolution()
	    {
		return solution;
	    }

	};

	final File temp = new File(csvFileToSave);
	// Deletes any stale output so an earlier run's file cannot be compared as if it were new.
	if (temp.exists()) temp.delete();

	solution.setMainSolution(true);

	final File file = new File(iceFile);
	final boolean showUpgradeWarnings = false;
	final boolean loadDiskStyles = true;

	// The open runs as a task on the ICE event queue; both errors and exceptions are passed to
	// stopExecution as an Error.
	ICEEventQueue.scheduleEvent(new IceQueueWaitingExecutable("Test Utility Open CSV")
	{
	    @Override
	    public void executeWaitingTask()
	    {
		CommandModule.getInstance(solution).executeOpenCommand(ci, file, showUpgradeWarnings, loadDiskStyles);
	    }

	    @Override
	    public void handleError(Error e)
	    {
		stopExecution(e);
	    }

	    @Override
	    public void handleException(Thread t, Exception e)
	    {
		stopExecution(new Error(e));
	    }
	});

	// Let the system plugin extensions close their reports for the testing output.
	final Set<IceCoreExtensionAdapter> coreExtensionAdapters = PluginManager.getIceCoreExtensionCustomizer()
		.getIceCoreExtensionAdapters();
	// Each registered core extension adapter may close its reports for this report type before the
	// report is fetched or built.
	for (final IceCoreExtensionAdapter adapter : coreExtensionAdapters)
	{
	    adapter.closeReportsForTestingOutput(solution, reportType);
	}

	Report report = solution.getReport(reportType);

	if (report == null)
	{
	    // no report of this type exists yet, so build one.
	    report = solution.buildUnCompiledReport(reportType);
	}

	// mark the report as not suspended so it will update data as expected.
	report.setSuspended(false);

	// since we are scripting the report creation the events from the model
	// will not have
	// fired so they must be turned into ICE Events before the report gets
	// generated
	ICEEventQueue.scheduleEvent(new IceQueueWaitingExecutable("Test Utility Open CSV")
	{
	    @Override
	    public void executeWaitingTask()
	    {
		new FireModelEventsCommand(solution, true).scheduleExecuteAndWait(CommandModule.getIceConsole());
	    }
	});

	// Sets metric units at the given precision before output is written, so the baseline must have
	// been produced with the same setting.
	MeasurementUtility.setToMetric(precisionSetting);

	// REPORT fetches the report again and writes it with a '|' delimiter. QUOTE compiles the
	// singleton Quote. Any other testType writes no file, and the comparison then runs against a
	// missing output file.
	if (testType == TestType.REPORT)
	{
	    report = solution.getReport(reportType);
	    report.writeCSVToFile(temp, -1, '|');
	}
	else if (testType == TestType.QUOTE)
	{
	    final Quote quote = Quote.getInstance();

	    // The singleton is reset before its config file, type and solution are set, and all three
	    // are in place before quoteCompile runs.
	    quote.resetCompiler();

	    quote.setConfigFile(csvConfigFile);
	    quote.setQuoteType(reportType);
	    quote.setSolution(solution);

	    // Generate standard quote results.
	    quote.quoteCompile(false);
	    quote.saveBucketsToCSV(csvFileToSave, false);
	}
    }

    /**
     * Captures progress messages, generates the CSV, compares it with the baseline, then writes
     * the match file, the pass or fail log and the progress log before clearing the solution and
     * failing if needed.
     */
    private static void assertQuoteCorrect(String fileNameToSave, String iceFile, String iceCSVFile,
	    String configFile, String matchRowCSVFile, String failureLogFile, String progressStatusLogFileName,
	    String sqlFile, int quoteType, Solution solution, TestCase testCase, TestType testType, int precisionSetting)
    {
	final ProgressLogger progressLogger = new ProgressLogger();

	// The listener is added before output is generated so every status message from the open,
	// compile and compare is captured; it is removed and saved near the end.
	IceProgressManager.addStatusListener(progressLogger);

	boolean failed = true;
	String failReason = "";

	System.out.println("\nTesting Quote on file: " + iceFile);
	saveCSVFile(iceFile, fileNameToSave, solution, configFile, quoteType, testType, precisionSetting);

	IceProgressManager.displayStatusMessage("CSV Compare", IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);

	System.out.println("\n[TestQuoteCorrectness:assertQuoteCorrect]"
	        + " About to compare files... BaseFile: " + iceCSVFile + "; Newly generated file: " + fileNameToSave
	        + "; generated from: " + iceFile);

	final QuoteCheck baseLine = new QuoteCheck(iceCSVFile, "Base Line");
	final QuoteCheck newData = new QuoteCheck(fileNameToSave, "Gene Test");

	// compareTo returning false marks the test failed; the baseline is the argument and the new
	// data is the receiver.
	if (!newData.compareTo(baseLine))
	{
	    failed = true;
	    failReason = "CSV file compare failed";
	}
	else
	{
	    failed = false;
	}

	if (newData.getMatchCSVFileContents() != null)
	{
	    IceFileUtilities.writeTextFile(matchRowCSVFile, newData.getMatchCSVFileContents());
	}

	final String failureLog = newData.getFailureLog();
	// The reason from QuoteCheck replaces the local reason whether or not the compare passed.
	failReason = newData.getFailureReason();

	// A null log writes no log file, so a "TESTS ARE RUNNING." marker would be left in place.
	if (failureLog != null)
	{
	    if (!failureLog.trim().equals(""))
	    {
		IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n" + failureLog);
	    }
	    else
	    {
		IceFileUtilities.writeTextFile(failureLogFile, "TEST PASSED.");
	    }
	}

	IceProgressManager.hideStatusWindow(IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);

	// stop logging.
	IceProgressManager.removeStatusListener(progressLogger);

	// and save.
	IceFileUtilities.writeTextFile(progressStatusLogFileName, progressLogger.getLog());

	// in all cases clear the solution.
	solution.clearSolution();

	// Failing comes last so all logs are saved and the solution is cleared first. The passed
	// message prints only when fail did not throw.
	if (failed)
	{
	    System.out.println("######## Test Failed! " + failReason + "  " + iceFile);
	    TestCase.fail(failReason);
	}

	System.out.println("******* Test Passed! " + iceFile);
    }

    public static String getExistsString(final File file)
    {
	// A null file gives "(FileNotFound)".
	return (file != null && file.exists()) ? "(Exists)" : "(FileNotFound)";
    }

    public static String getExistsString(final String filename)
    {
	return getExistsString(new File(filename));
    }

    public static boolean fileExists(final String filename)
    {
	return new File(filename).exists();
    }

    public static String getTestBaseName(String iceFileName)
    {
	// Removes every ".ice" match in any letter case, so "Wall.ICE" becomes "Wall".
	return iceFileName.replaceAll("\\.[iI][cC][eE]", "");
    }
}
