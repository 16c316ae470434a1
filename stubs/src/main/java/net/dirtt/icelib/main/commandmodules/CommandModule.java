package net.dirtt.icelib.main.commandmodules;

import java.io.File;

import javax.vecmath.Point3f;

import net.dirtt.appviews.CommandInterator;
import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: runs the commands of a solution.
 */
public class CommandModule
{
	private static CommandModule instance;
	private Solution solution;

	private CommandModule(Solution solution)
	{
		this.solution = solution;
	}

	public static CommandModule getInstance(Solution solution)
	{
		if (instance == null || instance.solution != solution)
			instance = new CommandModule(solution);
		return instance;
	}

	public static Object getIceConsole()
	{
		return null;
	}

	public boolean executeOpenCommand(CommandInterator ci, File file, boolean showUpgradeWarnings, boolean loadDiskStyles)
	{
		return new OpenCommand(ci, null, file, false, null, showUpgradeWarnings, loadDiskStyles).scheduleExecuteAndWait(getIceConsole());
	}

	/**
	 * The stand-in model has no geometry, so nothing is picked.
	 */
	public boolean executePickCommand(Solution solution, Point3f point)
	{
		return false;
	}
}
