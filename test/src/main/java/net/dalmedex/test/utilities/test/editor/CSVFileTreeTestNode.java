/*
 * Tree node for a test whose output is a CSV file. Its log, progress log and generated file are
 * all fetched through the inherited suffix-based getGeneratedFile, and its baseline path is
 * derived from the generated path. The popup action labels name CSV files.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;

public class CSVFileTreeTestNode extends FileTreeTestNode {
	private static final long serialVersionUID = 1L;
	private final String LOG_FILE = "_TEST_LOG.log";
	protected final String ICE = ".ice";
	private final String CSV = ".csv";

	public CSVFileTreeTestNode(File file, FileTree viewer) {
		super(file, viewer);
	}

	@Override
	public File getLogFile() {
		return getGeneratedFile(LOG_FILE);
	}

	@Override
	protected File getTimeLogFile() {
		return getGeneratedFile("_Progress_Status.log");
	}

	@Override
	public File getGeneratedFile() {
		return getGeneratedFile(CSV);
	}

	@Override
	public File getBaseLineFile() {
		// The baseline sits one level up, beside the GeneratedFiles folder: for example
		// .../suite/GeneratedFiles/room.csv maps to .../suite/room.csv; a path without that folder
		// segment comes back unchanged.
		String absPath = getGeneratedFile().getAbsolutePath().replace(File.separator + "GeneratedFiles" + File.separator, File.separator);
		return new File(absPath);
	}

	@Override
	protected String getGeneratedFileActionName() {
		return "Open Generated CSV";
	}

	@Override
	protected String getBaseFileActionName() {
		return "Open Base CSV";
	}

	@Override
	protected String getOverrideActionName() {
		return "Override Base CSV";
	}

}
