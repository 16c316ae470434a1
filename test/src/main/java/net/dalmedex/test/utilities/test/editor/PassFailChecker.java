package net.dalmedex.test.utilities.test.editor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and rewrites test status, which is held in the first line of a _TEST_LOG.log file.
 */
public class PassFailChecker {
	private static Logger logger = Logger.getLogger(PassFailChecker.class);
	public static final String TEST_RESULT = "TEST FAILED.";
	public static final String TEST_OVERWRITTEN = "TEST OVERWRITTEN.";
	public static final String CSV_COMPARE = "_MATCH_CSV_COMPARE";
	public static final String LOG_FILE = "_TEST_LOG.log";
	public static final String CVS = "CVS";
	public static final String ICE = ".ice";
	public static final String SVN = ".svn";
	public static final int TEST_PASSED = 0;
	public static final int TEST_FAILED = 1;
	public static final int TEST_NOTRUN = 2;
	public static final int TEST_FIXED = 3;
	/**
	 * Indexed by the status codes above, so its order must match TEST_PASSED through TEST_FIXED.
	 */
	public static final String[] STATUS_NAMES = new String[] { "Passed", "Failed", "Not run", "Fixed" };
	public static final Vector<String> folderToIgnore = new Vector<String>();

	static {
		folderToIgnore.add("GeneratedFiles");
		folderToIgnore.add(CVS);
		folderToIgnore.add(SVN);
	}

	/**
	 * Return true means test failed. Return false means test passed.
	 * 
	 * @param file
	 * @return
	 */
	private static boolean isLogTestFailed(File file) {

		boolean result = false;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			// read from file
			String line = in.readLine();
			// Only the first line is checked, and it need only contain the marker.
			if (line != null && line.indexOf(TEST_RESULT) != -1) {
				result = true;
			}
		} catch (FileNotFoundException e) {
			// A log that cannot be read does not count as passed.
			result = true;
			e.printStackTrace();
		} catch (IOException e) {
			result = true;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Return true means the test was overwritten.
	 * 
	 * @param file
	 * @return
	 */
	private static boolean isLogTestOverwriten(File file) {

		boolean result = false;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			// read from file
			String line = in.readLine();
			if (line != null && line.indexOf(TEST_OVERWRITTEN) != -1) {
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @param file
	 * @return true - Is a test file(.ice). false - Not a test file.
	 */
	public static boolean isICEFile(File file) {
		boolean result = false;
		// Matches ".ice" anywhere in the name, so "a.ice.bak" counts.
		if (file.getName().indexOf(ICE) != -1) {
			result = true;
		}
		return result;
	}

	/**
	 * @param file
	 * @return true - Is a test result. false - Not a test result.
	 */
	public static boolean isCSVCompareFile(File file) {
		boolean result = false;
		if (file.getName().indexOf(CSV_COMPARE) != -1) {
			result = true;
		}
		return result;
	}

	/**
	 * @param file
	 * @return true - Folder need to ignore. false - No need to ignore
	 */
	public static boolean isFolderFilter(File file) {
		// Exact, case-sensitive match on the folder name.
		return (folderToIgnore.contains(file.getName()));
	}

	/**
	 * Get the file named key inside the current folder, or null if there is none.
	 * 
	 * @param currentFolder
	 * @param key
	 * @return
	 */
	public static File getFile(File currentFolder, String key) {
		// listFiles gives null for a non-folder or an unreadable one, which ends as null here.
		File fileArray[] = currentFolder.listFiles();
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				if (fileArray[i].getName().equals(key)) { return fileArray[i]; }
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * @param logFile
	 *            (_TEST_LOG.log)
	 * @return if return 0 - test passed, 1 - test failed, 2 - test not run, 3 - overwritten
	 */
	public static int getTestStatus(File logFile) {
		if (logFile != null && logFile.exists()) {
			// The overwritten check comes first, so a first line with both markers reports
			// TEST_FIXED.
			if (isLogTestOverwriten(logFile)) { return TEST_FIXED; }
			if (PassFailChecker.isLogTestFailed(logFile)) { return TEST_FAILED; }
			return TEST_PASSED;
		} else {
			return TEST_NOTRUN;
		}
	}

	/**
	 * Replaces the first line of the log file with the new status.
	 * 
	 * @param logFile
	 * @param newStatus
	 */
	public static void changeLogStatus(File logFile, String newStatus) {
		// The whole file is read into memory before FileWriter truncates it, so writing must come
		// after reading. An empty file stays empty, because newStatus is written only in place of
		// an existing first line. Line endings become "\n".
		if (logFile != null && logFile.exists()) {
			try (BufferedReader in = new BufferedReader(new FileReader(logFile))) {
				StringBuffer writeOut = new StringBuffer();
				String line = in.readLine();
				if (line != null) {
					writeOut.append(newStatus + "\n");
				}
				line = in.readLine();
				while (line != null) {
					writeOut.append(line + "\n");
					line = in.readLine();
				}
				try (BufferedWriter out = new BufferedWriter(new FileWriter(logFile))) {
					out.write(writeOut.toString());
				}
			} catch (FileNotFoundException e) {
				logger.debug(e.getMessage(), e);
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
			}
		}
	}
}
