/*
 * Builds, under a new test folder, a Quality tree whose tests end in the statuses FileTree counts:
 * four quote tests in Walls share one baseline, and their generated files and logs decide pass,
 * fail, not run or overwritten. The failed test's log comes from running the CSV compare on a
 * generated file that differs from the baseline. Unit, Specify and a link file at the root add a
 * .java result, an info test and a framework result.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;
import java.util.Arrays;

import junit.framework.AssertionFailedError;

import net.dalmedex.test.TestFiles;
import net.dalmedex.test.framework.info.InfoFileUtilities;
import net.dalmedex.test.icelib.quote.TestQuote.CSVCompare;
import net.dirtt.icelib.main.user.UserActionConstants;

/**
 * A made Quality folder holding a passed (CSV and SIF), a failed, a not-run and an overwritten
 * quote test, a failed .java test, an info test and a framework link file with one result.
 */
public class QualityFolder
{
	/**
	 * Header of every .ice, baseline and generated CSV; tests also write it alone to make a
	 * header-only file.
	 */
	public static final String HEADER = "Item|Quantity|Price|Width";

	public static File make() throws Exception
	{
		File quality = new File(TestFiles.newFolder("tree"), "Quality");
		File walls = new File(quality, "Walls");
		File generated = new File(walls, "GeneratedFiles");
		// notrun gets no generated files.
		for (String test : new String[] { "pass", "fail", "notrun", "fixed" })
		{
			TestFiles.write(new File(walls, test + ".ice"), "Option|" + HEADER);
			TestFiles.write(new File(walls, test + ".csv"), "#Quote=Walls", "#", HEADER, "Chair|4|120|24", "Desk|2|300|48");
		}
		TestFiles.write(new File(generated, "pass.csv"), HEADER, "Chair|4|120|24", "Desk|2|300|48");
		TestFiles.write(new File(generated, "pass_TEST_LOG.log"), "TEST PASSED.");
		// Compare times of 61000 ms and 4000 ms, which the tree shows as 1:05.
		TestFiles.write(new File(generated, "pass_Progress_Status.log"), "CSV Compare, Took: 61000ms", "SIF Compare, Took: 4000ms");
		TestFiles.write(new File(walls, "pass.sif"), "PN=Chair");
		TestFiles.write(new File(generated, "pass_SIF_TEST_LOG.log"), "TEST PASSED.");
		TestFiles.write(new File(generated, "fixed_TEST_LOG.log"), "TEST OVERWRITTEN.");
		// Chair differs in Quantity and Price, Desk in Quantity.
		TestFiles.write(new File(generated, "fail.csv"), HEADER, "Chair|5|130|24", "Desk|3|300|48");
		try
		{
			// The compare is expected to fail on these differences; any other throwable aborts the
			// setup.
			new CSVCompare("fail", walls, generated, "fail.csv").runBare();
		}
		catch (AssertionFailedError expected)
		{
		}
		catch (Throwable t)
		{
			throw new Exception(t);
		}

		File unit = new File(quality, "Unit");
		TestFiles.write(new File(unit, "Check.java"), "class Check {}");
		TestFiles.write(new File(unit, "GeneratedFiles/Check.fail"), "Message: broken");
		File specify = new File(quality, "Specify");
		InfoFileUtilities.writeDataFile(InfoFileUtilities.getDataFile(specify, "Chairs"), TestFiles.write(
				InfoFileUtilities.getLogFile(specify, "Chairs"), "audit log"), Arrays.asList(new File(specify, "Chairs.sql")), true);

		TestFiles.write(new File(quality, UserActionConstants.ICE_TEST_FILETREE_LINK), "runs/doors.txt, UATF/Doors, Door checks");
		TestFiles.write(new File(quality, "runs/doors.txt"), "Result=Failed", "FilesUnderTest=[Walls/fail.ice]");
		return quality;
	}
}
