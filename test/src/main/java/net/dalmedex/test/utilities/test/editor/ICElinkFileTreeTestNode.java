/*
 * Tree node for one report of a test, with every file path derived on each call from the .ice
 * file's name and reportFileName. The cleaned test name gives a "999-TEST-<name>_MSGR.csv" entry
 * under ICELinkBaseLines for the baseline, and under GeneratedFiles for output and logs. The
 * report file name is appended below that entry.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;

public class ICElinkFileTreeTestNode extends FileTreeTestNode {
	private static final long serialVersionUID = 1L;
	String reportFileName;

	public ICElinkFileTreeTestNode(File file, FileTree viewer, String reportFileName) {
		super(file, viewer);
		this.reportFileName = reportFileName;
	}

	@Override
	public File getLogFile() {
		String file = getGeneratedFileLineDir() + File.separator + reportFileName + "_TEST_LOG.log";
		return new File(file);
	}

	@Override
	public File getGeneratedFile() {
		String file = getGeneratedFileLineDir() + File.separator + reportFileName;
		return new File(file);
	}

	/**
	 * Replaces path and reserved characters so the name can be used in a path. For example,
	 * "a:b|c" becomes "a-b][c", and null is returned as is.
	 */
	private String validateName(String str) {
		String validatedName = str;
		if (str != null) {
			validatedName = str.replace("\\", "-").replace("/", "-").replace(":", "-").replace("?", "[WTF]").replace("\"", "").replace("<", "[").replace(
					">", "]").replace("|", "][").trim();
		}
		return validatedName;
	}

	protected String getBaseLineFileDir() {
		String path = getFile().getParent();
		String fileName = getFile().getName();
		fileName = validateName(fileName);
		// Removes every occurrence of ICE from the cleaned name before it is used in the path.
		fileName = fileName.replace(ICE, "");
		return path + File.separator + "ICELinkBaseLines" + File.separator + "999-TEST-" + fileName + "_MSGR.csv";
	}

	protected String getGeneratedFileLineDir() {
		String path = getFile().getParent();
		String fileName = getFile().getName();
		fileName = validateName(fileName);
		fileName = fileName.replace(ICE, "");
		return path + File.separator + "GeneratedFiles" + File.separator + "999-TEST-" + fileName + "_MSGR.csv";
	}

	@Override
	protected File getTimeLogFile() {
		String file = getGeneratedFileLineDir() + File.separator + reportFileName + "_Progress_Status.log";
		return new File(file);
	}

	@Override
	protected String getOverrideActionName() {
		return "Override Base Line";
	}

	@Override
	public File getBaseLineFile() {
		String file = getBaseLineFileDir() + File.separator + reportFileName;
		return new File(file);
	}

	@Override
	protected String getGeneratedFileActionName() {
		return "Open Generated File";
	}

	@Override
	protected String getBaseFileActionName() {
		return "Open Base File";
	}

	@Override
	public String toString() {
		return super.toString() + " ( " + reportFileName + " )";
	}

	@Override
	public boolean testExists() {
		// Prints the baseline path and whether it exists to standard output; the result still
		// comes from the base class.
		File file = getBaseLineFile();
		System.out.println(file + " : " + file.exists());
		return super.testExists();
	}
}
