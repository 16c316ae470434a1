/*
 * Suite for the generic furniture quote tests. Each .ice file handed to addQuoteTest becomes a
 * GenericQuoteTestCase, paired with CSV, SIF and option-override SIF baselines that sit beside it.
 * V3 support is switched off before each test is run.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture.generic;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import net.dirtt.icebox.IceBoxApp;
import net.dalmedex.test.icelib.quote.TestQuote.furniture.GeneralQuoteTestSuite;

public class GenericQuoteTestSuite extends GeneralQuoteTestSuite{

	public GenericQuoteTestSuite(){
		// The default folder is the relative path tests/Quality/Furniture Tests/Generic/, so it
		// resolves against the working directory.
		this("Generic Quote Tests", "tests" + File.separator + "Quality" + File.separator + "Furniture Tests" + File.separator + "Generic" + File.separator);
	}

	public GenericQuoteTestSuite(String name, String folder){
		super(name, folder);
	}

	@Override
	protected void addQuoteTest(File iceFile){
		// Each baseline path is the ice file's absolute path with the part matched by
		// ICE_EXTENSION_REGEX replaced, so all three baselines sit next to the .ice file; whether
		// they exist is not checked here.
		File csvFile = new File(iceFile.getAbsolutePath().replaceAll(ICE_EXTENSION_REGEX, ".csv"));
		File sifFile = new File(iceFile.getAbsolutePath().replaceAll(ICE_EXTENSION_REGEX, ".sif"));
		// The option-override baseline differs from the plain SIF baseline only by the
		// _Option_Override suffix before .sif.
		File sifFileOptionOverride = new File(iceFile.getAbsolutePath().replaceAll(ICE_EXTENSION_REGEX, "_Option_Override.sif"));
		addTest(new GenericQuoteTestCase(getSolution(), iceFile, csvFile, sifFile, sifFileOptionOverride));
	}

	/**
	 * JUnit 3 entry point that wraps the default generic suite in a parent suite named Quality.
	 */
	public static Test suite(){
		TestSuite suite = new TestSuite("Quality");
		suite.addTest(new GenericQuoteTestSuite());
		return suite;
	}

	@Override
	public void runTest(Test test, TestResult result){
		// The static flag is cleared before every test and never restored, so it stays false for
		// anything that runs later in the same JVM.
		IceBoxApp.SUPPORTS_V3 = false;
		super.runTest(test, result);
	}
}
