/*
 * Base JUnit case for tests that open an .ice file into a solution, write XML from it and compare
 * the result with a baseline. runTest queues a task on the ICE event queue that opens the file and
 * then calls testXMLData, which runs the subclass's writeXML and then compareXML and fails on any
 * non-zero result. Helpers return the file's folder, a GeneratedFiles folder inside it, and the
 * file's base name.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.io.File;

import net.dirtt.appviews.CommandInterator;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueWaitingExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dalmedex.test.cluster.ClusterTest;
import net.dalmedex.test.icelib.quote.TestQuote.XMLCompare;

public abstract class XMLCompareTestCase extends XMLCompare implements ClusterTest {

	protected Solution solution;

	protected File iceFile;
	private File genFolder;
	private File folder;

	// Constructors
	public XMLCompareTestCase(String name, Solution solution, File iceFile) {
		super(name);
		this.solution = solution;
		this.iceFile = iceFile;
	}

	// Base class methods
	@Override
	protected void runTest() throws Throwable {
		// The solution is marked as the main one before the queued open command runs.
		solution.setMainSolution(true);
		ICEEventQueue.scheduleEvent(new IceQueueWaitingExecutable("XMLCompareTestCaseRunner"){
			public void executeWaitingTask(){
				boolean showUpgradeWarnings = false;
				boolean loadDiskStyles = true;
				CommandModule.getInstance(XMLCompareTestCase.this.solution).executeOpenCommand(commandInteractor, XMLCompareTestCase.this.iceFile, showUpgradeWarnings, loadDiskStyles);
				// Runs in the same queued task right after the open command, so the comparison
				// works on the loaded file.
				testXMLData();
			}

			public void handleError(Error e){
				stopExecution(e);
			}
			
			// Errors and exceptions from the task both end in stopExecution; exceptions are first
			// wrapped in an Error.
			public void handleException(Thread t, Exception e){
				stopExecution(new Error(e));
			}
		});
	}

	// Specific Methods

	protected void testXMLData() {
		writeXML();
		int quality = compareXML();

		// The quality count appears in the failure message, e.g. "Failed: 3".
		if (quality != 0) {
			fail("Failed: " + quality);
		}
	}
	
	protected abstract void writeXML();

	protected abstract int compareXML();

	protected File getFolder() {
		String tempFolderString = iceFile.getParent() + File.separator;
		folder = new File(tempFolderString);
		// mkdir creates only the last folder level, and its result is not checked.
		if (!folder.exists()) {
			folder.mkdir();
		}
		return folder;
	}

	protected File getGenFolder() {
		String tempFolderString = iceFile.getParent() + File.separator + "GeneratedFiles" + File.separator;
		genFolder = new File(tempFolderString);
		if (!genFolder.exists()) {
			genFolder.mkdir();
		}
		return genFolder;
	}

	protected String getFileNameNoExtension() {
		// Strips only a trailing lowercase .ice: Desk.ice gives Desk, while Desk.ICE is returned
		// unchanged.
		return iceFile.getName().replaceAll("\\.ice$", "");
	}

	/**
	 * The command hooks do nothing; getSolution is what hands the open command this case's
	 * solution.
	 */
	protected CommandInterator commandInteractor = new CommandInterator() {
		public void preCommand(Command command) throws Exception{
			// DO NOTHING
		}

		public void postCommand(Command command, boolean result) throws Exception{
			// DO NOTHING
		}

		public Solution getSolution() {
			return XMLCompareTestCase.this.solution;
		}
	};
	
	public File getTestFile(){
		return iceFile;
	}

}
