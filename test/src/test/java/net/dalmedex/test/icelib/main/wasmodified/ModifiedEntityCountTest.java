/*
 * Opens a three-item ice file through the command module against a one-type world. It then saves
 * ModifiedEntityCount's CSV and checks one count per option: C1 twice and C2 once.
 */
package net.dalmedex.test.icelib.main.wasmodified;

import java.io.File;

import junit.framework.TestCase;

import net.dalmedex.test.TestFiles;
import net.dirtt.appviews.CommandInterator;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;

public class ModifiedEntityCountTest extends TestCase
{
	public void testSavesModifiedCountPerOption() throws Exception
	{
		File folder = TestFiles.newFolder("modified");
		File world = TestFiles.write(new File(folder, "world.txt"), "[TYPES]", "ChairType,Chairs,C1,C1;C2");
		System.setProperty("ice.world", world.getPath());
		// Called after ice.world is set, so the world is read from the file above.
		Solution.initWorld();
		File ice = TestFiles.write(new File(folder, "room.ice"), "Option|Item", "C1|Chair", "C2|Chair", "C1|Chair");
		final Solution solution = new Solution();
		CommandModule.getInstance(solution).executeOpenCommand(new CommandInterator()
		{
			public void preCommand(Command command)
			{
			}

			public void postCommand(Command command, boolean result)
			{
			}

			public Solution getSolution()
			{
				return solution;
			}
		}, ice, false, true);

		ModifiedEntityCount count = ModifiedEntityCount.getInstance();
		// getInstance hands back a shared object, so the solution must be set before saving.
		count.setSolution(solution);
		File csv = new File(folder, "modified.csv");
		assertTrue(count.saveToCSV(csv.getPath()));
		String saved = TestFiles.read(csv);
		assertTrue(saved, saved.startsWith("Option ID | modified count\n"));
		assertTrue(saved, saved.contains("C1|2\n"));
		assertTrue(saved, saved.contains("C2|1\n"));
		// Header plus two option lines; split drops the trailing empty string.
		assertEquals(3, saved.split("\n").length);
	}
}
