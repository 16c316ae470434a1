/*
 * Builds tree nodes for CSV-report tests. createNodes scans the folder of a .ice test for matching
 * baseline CSV files and makes one node per baseline. Each node gets that baseline plus the
 * generated CSV, test log and progress log expected under the sibling GeneratedFiles folder. The
 * base class reads these files through the overridden getters. The node's label joins the test
 * file name, a report suffix taken from the baseline name, and the timing.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

public class GenericCSVFileTreeTestNode extends FileTreeTestNode {

	private static final long serialVersionUID = -1453401726634627172L;
	private File baselineFile;
	private File generatedFile;
	private File logFile;
	private File timeLogFile;
	private String reportType;

	public GenericCSVFileTreeTestNode(File file, FileTree viewer, String reportType) {
		super(file, viewer);
		this.reportType = reportType;
	}

	@Override
	public String toString() {
		// The label uses the .ice file name, so nodes from one test differ only by reportType.
		return file.getName() + " " + reportType + getTiming();
	}

	public void setBaselineFile(File baselineFile) {
		this.baselineFile = baselineFile;
	}

	public void setGeneratedFile(File generatedFile) {
		this.generatedFile = generatedFile;
	}

	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	public void setTimeLogFile(File timeLogFile) {
		this.timeLogFile = timeLogFile;
	}

	@Override
	protected String getGeneratedFileActionName() {
		return "Open Generated Output File";
	}

	@Override
	protected String getBaseFileActionName() {
		return "Open Baseline File";
	}

	@Override
	protected String getOverrideActionName() {
		return "Override Baseline File";
	}

	@Override
	public File getBaseLineFile() {
		return baselineFile;
	}

	@Override
	public File getGeneratedFile() {
		return generatedFile;
	}

	@Override
	public File getLogFile() {
		return logFile;
	}

	@Override
	protected File getTimeLogFile() {
		return timeLogFile;
	}

	/**
	 * Creates one node for every baseline CSV file next to the given .ice test file whose name starts with the test name.
	 * 
	 * @param file
	 * @param viewer
	 * @return
	 */
	public static Vector<FileTreeTestNode> createNodes(File file, FileTree viewer) {
		Vector<FileTreeTestNode> nodes = new Vector<FileTreeTestNode>();
		File dir = file.getParentFile();
		File generatedDir = new File(dir, "GeneratedFiles");
		// The test name is the text before the first ".ice"; a name without ".ice" makes substring
		// throw.
		String testname = file.getName().substring(0, file.getName().indexOf(".ice"));

		Vector<File> baselineFiles = new Vector<File>();
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				String name = f.getName();
				// The test's own baselines: test "Wall" picks up "Wall.csv" and "Wall_x.csv", not
				// "Wall2_x.csv".
				if ((name.equals(testname + ".csv") || name.startsWith(testname + "_")) && name.endsWith(".csv")) {
					baselineFiles.add(f);
				}
			}
		}

		for (File bf : baselineFiles) {
			File gf = null;
			File lf = null;
			File tlf = null;
			String baselineFileName = bf.getName();
			String testFileNameNoExtension = baselineFileName.replaceAll("\\.csv$", "");
			String testTypeString;
			// Pattern.quote keeps characters in the test name literal. Example: test "Wall" with
			// baseline "Wall_Panel_A.csv" leaves "_Panel_A", which becomes " -  Panel A";
			// "Wall.csv" gives just " - ".
			testTypeString = testFileNameNoExtension.replaceAll("^" + Pattern.quote(testname), "");
			testTypeString = " - " + testTypeString.replaceAll("_", " ");
			// Only names are built here; nothing checks that these files exist. For
			// "Wall_Panel_A.csv" the logs are "Wall_Panel_A_TEST_LOG.log" and
			// "Wall_Panel_A_Progress_Status.log".
			gf = new File(generatedDir, baselineFileName);
			lf = new File(generatedDir, testFileNameNoExtension + "_TEST_LOG.log");
			tlf = new File(generatedDir, testFileNameNoExtension + "_Progress_Status.log");
			GenericCSVFileTreeTestNode node = new GenericCSVFileTreeTestNode(file, viewer, testTypeString);
			node.setBaselineFile(bf);
			node.setGeneratedFile(gf);
			node.setLogFile(lf);
			node.setTimeLogFile(tlf);
			nodes.add(node);
		}

		return nodes;
	}
}
