package net.dalmedex.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import net.dirtt.AuthorizationProxy;
import net.dirtt.IceApp;
import net.dirtt.icelib.constants.IceBoxConfiguration;
import net.dirtt.icelib.main.SampleSolutionFactory;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.SolutionSet;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.utilities.IceFileUtilities;

import org.apache.log4j.Logger;

public class IceTestSuite extends TestSuite
{
	private static Logger logger = Logger.getLogger(IceTestSuite.class);
	private Solution solution;
	private String testsNotToRun;

	public IceTestSuite(String name, String testsNotToRun)
	{
		super(name);
		this.testsNotToRun = testsNotToRun;

		// init runs inside the constructor, so subclass overrides of init or getInitialSolution
		// run before the subclass's own fields are initialised.
		init();
	}
	
	protected String getTestsNotToRun()
	{
		return testsNotToRun;
	}

	protected boolean showNotRunTests()
	{
		return false;
	}

	protected void init()
	{
		solution = getInitialSolution();
		// The solution is registered with IceApp before authorization flags are set.
		IceApp.setTestSolution(solution);

		setUpCorrectAuthorization();
	}
	
	/**
	 * Authorization runs first, then world setup, then both tree populations.
	 */
	public static void initalize()
	{
		AuthorizationProxy.performAuthorization();
		Solution.initWorld();
		Solution.populateTree(false);
		SampleSolutionFactory.populateTree(new SolutionSet());
	}

	protected void setUpCorrectAuthorization()
	{
		// we'll start by just setting the static variable
		IceApp.SHOW_WARNING_108 = false;
		IceBoxConfiguration.setMANUFACTURE_TAG_VIEW(true);
		IceBoxConfiguration.loadCurrencyRates();
	}

	protected Solution getInitialSolution()
	{
		TypeObject typeObject = Solution.typeObjectByName("SolutionType");
		Solution s = new Solution("IceBox Solution", "Initial IceBox Solution Description", typeObject);
		s.isTesting = true;
		// A static flag, so it affects every solution, not just this one.
		Solution.IS_LOAD_USER_TYPICAL_IMAGES = false;
		return s;
	}

	public Solution getSolution()
	{
		return solution;
	}

	/**
	 * @param time
	 */
	protected void sleep(long time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e)
		{
			System.out.println("ERROR [ : ] InterruptedException occurred. Message: " + e.getMessage());
			logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * This method is executed for each Test file that will not be run.
	 * 
	 * @param testNotToRun
	 *            Absolute File path to test that will not be run.
	 */
	protected final void addNotRunTest(File testNotToRun)
	{
		TestCase notRun = new TestCase()
		{
			String notRunReason = "Commented Out";
            @Override
            protected void runTest() throws Throwable
            {
            	// Shown as a failure so a skipped test stays visible.
            	fail("User choose not to run test!");
            }
            
            @Override
            public void setName(String name)
            {
            	File test = new File(name);
            	super.setName(notRunReason + " - " + test.getName());
            }
			
		};
		// The log is cleaned even when the placeholder test is then dropped.
		TestUtility.cleanLogFileOnNotRunTest(testNotToRun);
		// The overridden setName turns the full path into the reason plus the bare file name, e.g.
		// "Not Ready - a.ice".
		notRun.setName(testNotToRun.getPath());

		// This class returns false, so placeholders are dropped unless a subclass overrides
		// showNotRunTests.
		if (showNotRunTests())
		{
			addTest(notRun);
		}
	}
	
	protected final void addNotRun(File testNotToRun)
	{
		TestCase notRun = new TestCase()
		{
			String notRunReason = "Not Ready";

			@Override
			protected void runTest() throws Throwable
			{
				// Passes so a not-ready test does not count as a failure.
				System.out.println("This test is not ready, pass anyways.");
			}

			@Override
			public void setName(String name)
			{
				File test = new File(name);
				super.setName(notRunReason + " - " + test.getName());
			}
		};

		TestUtility.cleanLogFileOnNotRunTest(testNotToRun);
		notRun.setName(testNotToRun.getPath());

		if (showNotRunTests())
		{
			addTest(notRun);
		}
	}

	/**
	 * Adds the tests for every .ice file found under the given folder.
	 */
	protected void gatherTests(String path)
	{
		Collection<File> testsNotToRun = TestUtility.getTestsNotToRun(getTestsNotToRun());
		Collection<File> allTestFiles = new ArrayList<File>();
		File folder = new File(path);

		IceFileUtilities.getAllFilesOfType(allTestFiles, ".ice", folder);
		if (!allTestFiles.isEmpty())
		{
			for (File testFile : allTestFiles)
			{
				System.out.print("CheckTest: " + testFile);
				// File equality compares paths, so the not-to-run list must use the same path form
				// as the scanned files.
				if (testsNotToRun.contains(testFile))
				{
					System.out.println(" -- Not To Run");
					addNotRun(testFile);
				}
				else
				{
					System.out.println(" -- Run");
					addTests(testFile);
				}
			}
		}
		else
		{
			// An empty folder adds no tests; it only prints a message.
			System.err.println("No ICE files in dir: " + path);
		}
	}

	/**
	 * Called by gatherTests for each test that will run.
	 * 
	 * Override to add method that actually calls the code doing the tests
	 * 
	 * @param actualTest
	 *            Absolute File path to test that will run.
	 */
	protected void addTests(File actualTest)
	{
		// Intentionally empty; subclasses add the actual tests.
	}
}
