/*
 * Gathers tests from a directory when constructed and passes each file found to the subclass's
 * addQuoteTest. A static helper fills in missing option-override SIF baselines by copying the
 * plain SIF baseline next to each .ice file.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture;

import java.io.File;
import java.util.Vector;

import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.test.IceTestSuite;

public abstract class GeneralQuoteTestSuite extends IceTestSuite {

	/**
	 * Matches ".ice" only at the end of a name, in any letter case.
	 */
	public static final String ICE_EXTENSION_REGEX = "\\.[iI][cC][eE]$";
	
	public GeneralQuoteTestSuite(String description, String testDirectory) {
		super(description, testDirectory);

		// gatherTests runs inside this constructor, so addQuoteTest is called before any subclass
		// field initializers have run.
		gatherTests(testDirectory);
	}

	@Override
	protected void addTests(File testToRun) {
		addQuoteTest(testToRun);
	}
	
	
	protected abstract void addQuoteTest(File file);
	
	protected static void createOptionOverrideBaseLines(File folderFile) {
		Vector<File> allTestFiles = new Vector<File>();
		IceFileUtilities.getAllFilesOfType(allTestFiles, ".ice", folderFile);
		for (File iceFile : allTestFiles) {
			// String.replace changes every ".ice" and is case-sensitive, unlike
			// ICE_EXTENSION_REGEX. For example, "/t/a.ice" gives "/t/a_Option_Override.sif". An
			// override file that already exists is never overwritten.
			File sifFileOptionOverride = new File(iceFile.getAbsolutePath().replace(".ice", "_Option_Override.sif"));
			if (!sifFileOptionOverride.exists()) {
				File sifFile = new File(iceFile.getAbsolutePath().replace(".ice", ".sif"));
				if (sifFile.exists()) {
					IceFileUtilities.copyFile(sifFile, sifFileOptionOverride);
				}
			}
		}
	}
}
