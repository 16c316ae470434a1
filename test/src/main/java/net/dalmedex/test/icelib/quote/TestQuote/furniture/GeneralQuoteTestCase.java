/*
 * Opens an .ice file into a Solution and builds a quote through the subclass's getUncompiledQuote.
 * The quote's output is then compared against up to three baselines: a CSV, a SIF and an
 * option-override SIF, and each comparison runs only if its baseline file exists. The work runs as
 * a task scheduled on ICEEventQueue, and output files go into a GeneratedFiles folder beside the
 * .ice file. All comparisons run, and the progress log is written, before the test fails if any
 * comparison failed. tearDown clears the solution.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture;

import java.io.File;
import java.util.Vector;

import net.dirtt.IceApp;
import net.dirtt.appviews.CommandInterator;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueWaitingExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.OpenCommand;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.icelib.report.generalquote.GeneralQuote;
import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.icebox.utilities.IceProgressManager;
import net.dalmedex.icebox.utilities.ProgressLogger;
import net.dalmedex.icecore.basemodule.util.OptionOverrideUpgrader;
import net.dalmedex.icecore.basemodule.util.SIFToCSVConverter;
import net.dalmedex.test.cluster.ClusterTest;
import net.dalmedex.test.icelib.quote.TestQuote.QuoteCheck;
import net.dalmedex.test.icelib.quote.TestQuote.RecordedTestCase;

import org.apache.log4j.Logger;

public abstract class GeneralQuoteTestCase extends RecordedTestCase implements ClusterTest {

	private static Logger logger = Logger.getLogger(GeneralQuoteTestCase.class);

	private Solution solution;
	private File baseLineCSV;
	private File baseLineSIF;
	private File baseLineSIFOptionOverride;
	private File iceFile;

	public GeneralQuoteTestCase(Solution solution, File iceFile, File baseLineCSV, File baseLineSIF, File baseLineSIFOptionOverride) {
		this(solution, iceFile, baseLineCSV, baseLineSIF, baseLineSIFOptionOverride, "");
	}

	public GeneralQuoteTestCase(Solution solution, File iceFile, File baseLineCSV, File baseLineSIF, File baseLineSIFOptionOverride, String namePrefix) {
		// The test name is the .ice path with its extension removed in any letter case, then the
		// prefix, an underscore and the File hash. For example, "dir/a.ICE" with prefix "X" gives
		// "dir/aX_" followed by the hash. This lets one file back several tests that use different
		// prefixes.
		super(iceFile.getPath().replaceAll(GeneralQuoteTestSuite.ICE_EXTENSION_REGEX, "") + namePrefix + "_" + iceFile.hashCode());
		this.solution = solution;
		this.iceFile = iceFile;
		this.baseLineCSV = baseLineCSV;
		this.baseLineSIF = baseLineSIF;
		this.baseLineSIFOptionOverride = baseLineSIFOptionOverride;
	}

	@Override
	protected void runTest() throws Throwable {
		IceApp.printMemoryInfo();

		startTimer();
		// Errors from the task go to stopExecution, and exceptions are first wrapped in an Error
		// so that one path handles both.
		ICEEventQueue.scheduleEvent (
				new IceQueueWaitingExecutable ("GeneralQuoteTestRunner") {
					@Override
					public void executeWaitingTask () {
						testCSVData(); }
					@Override
					public void handleError(Error e) {
						stopExecution(e);
					}
					@Override
					public void handleException(Thread t, Exception e) {
						stopExecution(new Error(e));
					}
				}
				);
		stopTimer();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();		
		// The solution is cleared so the next test does not start from this file's loaded state.
		if (solution != null) solution.clearSolution();
	}

	/**
	 * These headings give the CSV column order. They are used through getCSVHeadings, which
	 * subclasses may override.
	 */
	public static Vector<String> getHeadings() {
		Vector<String> headings = new Vector<String>();
		headings.add("Item");
		headings.add("Quantity");
		headings.add("Price");
		headings.add("Parent");
		headings.add("Bucket Type");
		return headings;
	}

	/**
	 * Opens the ice file and compares the generated quote output against the available baselines
	 */
	protected void testCSVData() {

		// The listener collects progress messages while the test runs. It is removed after the
		// comparisons and its log is saved to the _Progress_Status.log file.
		ProgressLogger progressLogger = new ProgressLogger();
		IceProgressManager.addStatusListener(progressLogger);

		solution.setMainSolution(true);
		//Open the ice file
		boolean showUpgradeWarnings = false;
		boolean loadDiskStyles = true;
		Solution.OPENING_NEW_FILE = false;
		OpenCommand openCommand = new OpenCommand(commandInteractor, null, iceFile, false, null, showUpgradeWarnings, loadDiskStyles);
		openCommand.setGeneralQuoteTestRunning(true);
		CommandModule.getInstance(solution);
		// Waits for the open to finish so the solution is fully loaded before the quote is built
		// from it.
		openCommand.scheduleExecuteAndWait(CommandModule.getIceConsole());

		// For example, the ice file "/t/a.ice" gives "/t/GeneratedFiles/". mkdir creates only this
		// last folder, whose parent is the ice file's own folder.
		String tempFolder = iceFile.getParent() + File.separator + "GeneratedFiles" + File.separator;

		//Make sure my temp folder exists
		File tempFolderDir = new File(tempFolder);
		if (!tempFolderDir.exists()) {
			tempFolderDir.mkdir();
		}
		// For example, "a.Ice" becomes "a". This base name prefixes every generated file.
		String fileNameNoExtension = iceFile.getName().replaceAll(GeneralQuoteTestSuite.ICE_EXTENSION_REGEX, "");

		//Generate a gene quote
		final GeneralQuote quote = getUncompiledQuote(solution);
		// The quote is compiled once here and shared by the CSV and SIF comparisons. Only the
		// option-override step recompiles it.
		quote.compile();

		// Results are combined with OR rather than returning early, so a failure in one comparison
		// does not skip the later ones.
		boolean failed = false;
		//do the CSV comparison
		if (baseLineCSV != null && baseLineCSV.exists()) {
			boolean failedCSVCompare = doCSVCompare(quote, tempFolder, fileNameNoExtension);
			// The result is logged at error level whether the comparison passed or failed.
			logger.error("CSV Compare " + (failedCSVCompare ? "failed" : "passed"));
			failed = failed || failedCSVCompare;
		}

		//do the SIF file comparison
		if (baseLineSIF != null && baseLineSIF.exists()){
			File generatedSIF = new File(tempFolder + fileNameNoExtension + ".sif");
			boolean failedSIFCompare = doSIFCompare(quote, tempFolder, fileNameNoExtension, baseLineSIF, generatedSIF, "");
			logger.error("SIF Compare " + (failedSIFCompare ? "failed" : "passed"));
			failed = failed || failedSIFCompare;
		}

		//do the option override SIF file comparison
		if (baseLineSIFOptionOverride != null && baseLineSIFOptionOverride.exists()) {
			// The override step runs after the plain SIF comparison, so that comparison sees the
			// original options. If the upgrade reports a change, the solution is re-solved and the
			// quote recompiled before the override SIF is saved; otherwise the quote is saved
			// unchanged.
			Command command = new Command(solution, true) {
				@Override
				protected boolean doAction() throws CommandException {

					//The open command should have stored the loaded option mappings.. use them to put the override into option mapping
					if (OptionOverrideUpgrader.upgrade(OpenCommand.getLoadedOptions(), solution)) {
						solution.solve();
						//regenerate quote after options default have been changed
						quote.compile();
					}
					return true;
				}				
			};
			command.scheduleExecuteAndWait(CommandModule.getIceConsole());

			File generatedSIFOptionOverride = new File(tempFolder + fileNameNoExtension + "_Option_Override" + ".sif");
			boolean failedSIFOptionOverrideCompare = doSIFCompare(quote, tempFolder, fileNameNoExtension, baseLineSIFOptionOverride, generatedSIFOptionOverride, "_Option_Override");
			logger.error("Override Compare " + (failedSIFOptionOverrideCompare ? "failed" : "passed"));
			failed = failed || failedSIFOptionOverrideCompare;
		}
		// Clears the options the open command stored, which the override step read through the
		// static getOpenCommand.getLoadedOptions.
		OpenCommand.clearLoadedOptions();

		IceProgressManager.removeStatusListener(progressLogger);

		String progressStatusLogFileName = tempFolder + fileNameNoExtension	+ "_Progress_Status.log";
		IceFileUtilities.writeTextFile(progressStatusLogFileName, progressLogger.getLog());

		if (failed)	{
			// Fails with no message; the details are in the per-comparison log files in the temp
			// folder.
			fail();
		}
	}

	/**
	 * Writes the quote CSV as name.csv and checks it against the baseline CSV, returning true on a
	 * mismatch. The failure log says PASSED when the check's log is blank or only whitespace, and
	 * no log is written when it is null.
	 */
	private boolean doCSVCompare(GeneralQuote quote, String tempFolder, String fileNameNoExtension) {
		IceProgressManager.displayStatusMessage("CSV Compare", IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);
		String matchCSVFile = getGeneratedFilename(tempFolder, fileNameNoExtension, "_MATCH_CSV_COMPARE.csv");
		String failureLogFile = getGeneratedFilename(tempFolder, fileNameNoExtension, "_TEST_LOG.log");

		File compareCSV = new File(getGeneratedFilename(tempFolder, fileNameNoExtension, ".csv"));

		String csvContents = quote.getCSVContents(getCSVHeadings());
		IceFileUtilities.writeTextFile(compareCSV.getAbsolutePath(), csvContents);

		QuoteCheck baseLine = new QuoteCheck(baseLineCSV.getAbsolutePath(), "Base Line");
		QuoteCheck newData = new QuoteCheck(compareCSV.getAbsolutePath(), "Gene Test");

		// compareTo returns true on a match, so the result is negated to mean failed.
		boolean failed = !newData.compareTo(baseLine);

		if (newData.getMatchCSVFileContents() != null) {
			IceFileUtilities.writeTextFile(matchCSVFile, newData.getMatchCSVFileContents());
		}
		String failureLog = newData.getFailureLog();
		if (failureLog != null) {
			if (!failureLog.trim().equals("")) {
				IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n"
						+ failureLog);
			} else {
				IceFileUtilities.writeTextFile(failureLogFile, "TEST PASSED.");
			}
		}
		IceProgressManager.hideStatusWindow(IceProgressManager.ICEProgressStatusOwnerID.CSV_COMPARE);
		return failed;
	}

	/**
	 * A hook for subclasses that need different columns in the generated CSV.
	 */
	protected Vector<String> getCSVHeadings(){
		return getHeadings();
	}

	/**
	 * Plain concatenation, so the folder must already end with a separator.
	 */
	protected String getGeneratedFilename(String folder, String filename, String suffix) {
		return folder + filename + suffix;
	}

	/**
	 * Saves the quote as SIF, converts both SIF files to CSV and compares them.
	 * @return true if the comparison failed
	 */
	private boolean doSIFCompare(GeneralQuote quote, String tempFolder, String fileNameNoExtension, File baseLineSIF, File generatedSIF, String toAppend) {
		IceProgressManager.displayStatusMessage("SIF Compare", IceProgressManager.ICEProgressStatusOwnerID.SIF_COMPARE);
		quote.saveToSIF(generatedSIF, true);

		SIFToCSVConverter converter = new SIFToCSVConverter();

		// A missing file is only reported here; the conversion and comparison still go ahead.
		if (!generatedSIF.exists()) {
			System.out.println("Generated SIF file does not exist!");
		}
		if (!baseLineSIF.exists()) {
			System.out.println("BaseLine SIF file does not exist!");
		}
		// Both SIF files are converted with the same arguments, so the two CSVs can be compared
		// row by row.
		String generatedSIFCSVContents = converter.getCSVContents(null, IceFileUtilities.getFileContent(generatedSIF), '|', '/', false);
		String baselineSIFCSVContents = converter.getCSVContents(null, IceFileUtilities.getFileContent(baseLineSIF), '|', '/', false);

		// The toAppend value keeps outputs apart, for example "a_BASE_SIF.csv" for the plain SIF
		// and "a_Option_Override_BASE_SIF.csv" for the override SIF.
		File baseCSV = new File(tempFolder + fileNameNoExtension + toAppend + "_BASE_SIF.csv");
		File compareCSV = new File(tempFolder + fileNameNoExtension + toAppend + "_COMPARE_SIF.csv");

		IceFileUtilities.writeTextFile(baseCSV.getAbsolutePath(), baselineSIFCSVContents);
		IceFileUtilities.writeTextFile(compareCSV.getAbsolutePath(), generatedSIFCSVContents);

		String matchCSVFile = tempFolder + fileNameNoExtension + toAppend + "_SIF_MATCH_CSV_COMPARE.csv";
		String failureLogFile = tempFolder + fileNameNoExtension + toAppend + "_SIF_TEST_LOG.log";

		QuoteCheck baseLine = new QuoteCheck(baseCSV.getAbsolutePath(), "Base Line");
		QuoteCheck newData = new QuoteCheck(compareCSV.getAbsolutePath(), "Gene Test");
		boolean failed = !newData.compareTo(baseLine);

		if (newData.getMatchCSVFileContents() != null) {
			IceFileUtilities.writeTextFile(matchCSVFile, newData.getMatchCSVFileContents());
		}
		String failureLog = newData.getFailureLog();
		if (failureLog != null) {
			if (!failureLog.trim().equals("")) {
				IceFileUtilities.writeTextFile(failureLogFile, "TEST FAILED. \n\n" + failureLog);
			} else {
				IceFileUtilities.writeTextFile(failureLogFile, "TEST PASSED.");
			}
		}
		IceProgressManager.hideStatusWindow(IceProgressManager.ICEProgressStatusOwnerID.SIF_COMPARE);
		return failed;
	}

	/**
	 * The subclass returns the quote without compiling it, because testCSVData compiles it after
	 * the file is opened.
	 */
	protected abstract GeneralQuote getUncompiledQuote(Solution solution);


	/**
	 * Passed to the open command. Its pre- and post-command hooks do nothing, and it supplies this
	 * test's solution.
	 */
	private CommandInterator commandInteractor = new CommandInterator() {
		public void preCommand(Command command) throws Exception {}
		public void postCommand(Command command, boolean result) throws Exception {}
		public Solution getSolution(){
			return solution;
		}
	};

	public File getLocation() {
		return iceFile;
	}

	public File getTestFile() {
		return getLocation();
	}
}
