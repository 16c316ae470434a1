package net.dirtt.icelib.main.commandmodules;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dirtt.appviews.CommandInterator;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.utilities.IceFileUtilities;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: opens an .ice file into the interactor's solution. The
 * file is pipe-separated text: the first line that is neither blank nor '#' names the columns, and
 * each later such line becomes one TypeableEntity whose option is the world option named in its
 * "Option" column.
 */
public class OpenCommand extends Command
{
	private static Logger logger = Logger.getLogger(OpenCommand.class);
	private static List<OptionObject> loadedOptions = new ArrayList<OptionObject>();

	private CommandInterator commandInterator;
	private File file;

	public OpenCommand(CommandInterator ci, Object p2, File file, boolean b4, Object p5, boolean showUpgradeWarnings,
			boolean loadDiskStyles)
	{
		super(ci.getSolution(), b4);
		this.commandInterator = ci;
		this.file = file;
	}

	public void setGeneralQuoteTestRunning(boolean running)
	{
	}

	public static List<OptionObject> getLoadedOptions()
	{
		return loadedOptions;
	}

	public static void clearLoadedOptions()
	{
		loadedOptions.clear();
	}

	@Override
	protected boolean doAction() throws CommandException
	{
		try
		{
			commandInterator.preCommand(this);
			solution.clearSolution();
			List<String> columns = null;
			for (Iterator<String> lines = IceFileUtilities.getFileLineIterator(file); lines.hasNext();)
			{
				String line = lines.next();
				if (line.trim().isEmpty() || line.trim().startsWith("#"))
					continue;
				String[] values = line.split("\\|", -1);
				if (columns == null)
				{
					columns = Arrays.asList(values);
					solution.setUserObject(columns);
					continue;
				}
				Map<String, String> item = new HashMap<String, String>();
				for (int i = 0; i < columns.size() && i < values.length; i++)
					item.put(columns.get(i), values[i]);
				String option = item.get("Option");
				solution.add(new TypeableEntity(option == null ? null : Solution.optionObjectByName(option), item));
			}
			commandInterator.postCommand(this, true);
			return true;
		}
		catch (IOException e)
		{
			logger.error("Could not open " + file, e);
			throw new RuntimeException(e);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
