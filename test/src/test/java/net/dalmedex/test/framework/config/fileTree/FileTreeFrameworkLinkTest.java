/*
 * Writes a link file and two results files into a fresh Quality folder, then checks how
 * FileTreeFrameworkLink reads each form of line and what each result reports.
 */
package net.dalmedex.test.framework.config.fileTree;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import net.dalmedex.test.TestFiles;
import net.dalmedex.test.utilities.test.editor.FileTreeProperties.TestStatus;
import net.dirtt.icelib.main.user.UserActionConstants;

public class FileTreeFrameworkLinkTest extends TestCase
{
	public void testLinkFileLineFormsAndResults() throws Exception
	{
		File quality = TestFiles.newFolder("Quality");
		String root = quality.getPath() + File.separator;
		// Four lines: a bare path, a blank line, a path with node path and prompt, and a path to
		// no file; only the first and third yield results.
		TestFiles.write(new File(quality, UserActionConstants.ICE_TEST_FILETREE_LINK), "runs/walls.txt", "", "runs/doors.txt, UATF/Doors, Door checks",
				"runs/missing.txt");
		TestFiles.write(new File(quality, "runs/walls.txt"), "Result=Failed", "FilesUnderTest=[a.ice, b.ice]");
		TestFiles.write(new File(quality, "runs/doors.txt"), "FilesUnderTest=[d.ice]");

		FileTreeFrameworkLink link = FileTreeFrameworkLink.resetLink(root);
		assertTrue(link.hasLink());
		List<FileTreeFrameworkResult> results = link.getResultsFiles();
		assertEquals("the missing results file is dropped", 2, results.size());

		FileTreeFrameworkResult walls = results.get(0);
		// Without a prompt the file name serves; Result=Failed gives failed, and the listed test
		// files resolve against root.
		assertEquals("walls.txt", walls.getPrompt());
		assertEquals(0, walls.getNodeList().length);
		assertEquals(TestStatus.failed, walls.getTestStatus());
		assertEquals(new File(root + "b.ice"), walls.getTestFiles().get(1));

		FileTreeFrameworkResult doors = results.get(1);
		assertEquals("Door checks", doors.getPrompt());
		// UATF/Doors splits into nodes, with Doors second.
		assertEquals("Doors", doors.getNodeList()[1]);
		assertEquals("no Result line reads as passed", TestStatus.passed, doors.getTestStatus());

		assertFalse(FileTreeFrameworkLink.resetLink(root + "none" + File.separator).hasLink());
	}
}
