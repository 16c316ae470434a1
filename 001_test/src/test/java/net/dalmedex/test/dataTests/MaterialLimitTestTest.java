package net.dalmedex.test.dataTests;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import net.dalmedex.test.TestFiles;

public class MaterialLimitTestTest extends TestCase
{
	/**
	 * Picks the given file in the file chooser once it shows, or cancels it when file is null.
	 */
	private static void answerChooser(final File file)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				for (int tries = 0; tries < 100; tries++)
				{
					for (final Window window : Window.getWindows())
					{
						final JFileChooser chooser = findChooser(window);
						if (chooser != null && window.isShowing())
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									if (file == null)
										chooser.cancelSelection();
									else
									{
										chooser.setSelectedFile(file);
										chooser.approveSelection();
									}
								}
							});
							return;
						}
					}
					try
					{
						sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}.start();
	}

	private static JFileChooser findChooser(java.awt.Container container)
	{
		for (java.awt.Component c : container.getComponents())
		{
			if (c instanceof JFileChooser)
				return (JFileChooser) c;
			if (c instanceof java.awt.Container && findChooser((java.awt.Container) c) != null)
				return findChooser((java.awt.Container) c);
		}
		return null;
	}

	public void testWritesVisibleTypesOptionsToTheChosenFileOrConsole() throws Exception
	{
		File folder = TestFiles.newFolder("materials");
		File world = TestFiles.write(new File(folder, "world.txt"), "[WORLD]", "net.dalmedex.industry.walls.tiles.GenericTile,TileType",
				"net.dirtt.icelib.main.Solution,FrameType", "[TYPES]", "TileType,Tiles,T1,T1;T2", "FrameType,Frames,F1,F1",
				"FinishType,Finishes,G1,G1", "[OPTIONS]", "T1,Glass tile,FinishType,Cost:12.5", "T2,Wood tile,,Cost:8");
		System.setProperty("ice.world", world.getPath());
		File csv = new File(folder, "materials.csv");
		answerChooser(csv);
		new MaterialLimitTest();
		assertEquals("Type:FinishType (Finishes)\nG1|G1|null\n"
				+ "Type:TileType (Tiles)\nT1|Glass tile|12.5\nType:FinishType (Finishes)\nG1|G1|null\nT2|Wood tile|8\n",
				TestFiles.read(csv).replace("\r", ""));

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			answerChooser(null);
			new MaterialLimitTest();
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("T2|Wood tile|8"));
	}
}
