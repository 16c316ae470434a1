/*
 * Runs MaterialLimitTest twice against a small world file, answering its file chooser from another
 * thread. The first run picks a file and checks the listing written there; the second cancels and
 * checks that the listing goes to standard output.
 */
package net.dalmedex.test.dataTests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

import net.dalmedex.test.SwingAnswers;
import net.dalmedex.test.TestFiles;

public class MaterialLimitTestTest extends TestCase
{
	public void testWritesVisibleTypesOptionsToTheChosenFileOrConsole() throws Exception
	{
		File folder = TestFiles.newFolder("materials");
		File world = TestFiles.write(new File(folder, "world.txt"), "[WORLD]", "net.dalmedex.industry.walls.tiles.GenericTile,TileType",
				"net.dirtt.icelib.main.Solution,FrameType", "[TYPES]", "TileType,Tiles,T1,T1;T2", "FrameType,Frames,F1,F1",
				"FinishType,Finishes,G1,G1", "[OPTIONS]", "T1,Glass tile,FinishType,Cost:12.5", "T2,Wood tile,,Cost:8");
		System.setProperty("ice.world", world.getPath());
		File csv = new File(folder, "materials.csv");
		// Queued before the constructor, which is expected to show the chooser and return only
		// once it is answered.
		SwingAnswers.answerChooser(csv);
		new MaterialLimitTest();
		// T1 names FinishType, so its G1 block follows it; G1 has no Cost and shows null;
		// FrameType, mapped to Solution, does not appear.
		assertEquals("Type:FinishType (Finishes)\nG1|G1|null\n"
				+ "Type:TileType (Tiles)\nT1|Glass tile|12.5\nType:FinishType (Finishes)\nG1|G1|null\nT2|Wood tile|8\n",
				TestFiles.read(csv).replace("\r", ""));

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			SwingAnswers.answerChooser(null);
			new MaterialLimitTest();
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("T2|Wood tile|8"));
	}
}
