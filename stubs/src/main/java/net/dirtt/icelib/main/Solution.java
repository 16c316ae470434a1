package net.dirtt.icelib.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportType;
import net.dirtt.icelib.report.generalquote.generic.GenericQuote;
import net.dirtt.utilities.EnumerationIterator;
import net.dirtt.utilities.IceFileUtilities;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: a solution of the CAD model and the world it is built
 * from. The world is read from the text file named by the system property ice.world, one entry a
 * line under the section lines [WORLD] ("EntityClass,TypeA,TypeB"), [TYPES] ("Type,Description,
 * DefaultOption,OptionA;OptionB") and [OPTIONS] ("Option,Description,ChildTypeA;ChildTypeB,
 * Key:Value;Key:Value"); blank lines and lines starting with '#' are skipped. An opened .ice file
 * gives one TypeableEntity child per item, and the user object holds its column names.
 */
public class Solution extends EntityObject
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(Solution.class);

	public static boolean OPENING_NEW_FILE = true;
	public static boolean IS_LOAD_USER_TYPICAL_IMAGES = true;

	private static String worldFile;
	private static HashMap<String, TypeObject> worldTypes = new HashMap<String, TypeObject>();
	private static HashMap<String, OptionObject> worldOptions = new HashMap<String, OptionObject>();
	private static Solution worldSolution = new Solution();

	public boolean isTesting;
	private boolean mainSolution;
	private HashMap<Integer, Report> reports = new HashMap<Integer, Report>();
	private Vector<EntityObject> selectedEntities = new Vector<EntityObject>();

	public Solution()
	{
		this(null);
	}

	public Solution(TypeObject type)
	{
		this("Solution", "Solution", type);
	}

	public Solution(String name, String description, TypeObject type)
	{
		super(name, description);
	}

	/**
	 * Reads the world file named by ice.world, unless it is the one already read.
	 */
	public static void initWorld()
	{
		String file = System.getProperty("ice.world");
		if (file == null || file.equals(worldFile))
			return;
		worldFile = file;
		worldTypes.clear();
		worldOptions.clear();
		worldSolution = new Solution("World", "World", null);
		try
		{
			String section = "";
			for (Iterator<String> lines = IceFileUtilities.getFileLineIterator(new File(file)); lines.hasNext();)
			{
				String line = lines.next().trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.startsWith("["))
					section = line;
				else
					readWorldLine(section, line.split(",", -1));
			}
		}
		catch (IOException e)
		{
			logger.error("Could not read the world file " + file, e);
		}
		for (OptionObject option : worldOptions.values())
		{
			worldSolution.add(new Solution(option.getId(), option.getDescription(), option.type));
		}
	}

	private static void readWorldLine(String section, String[] fields)
	{
		if (section.equals("[WORLD]"))
		{
			Class<?> entityClass;
			try
			{
				entityClass = Class.forName(fields[0]);
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException("Unknown entity class in the world file: " + fields[0], e);
			}
			for (int i = 1; i < fields.length; i++)
				worldType(fields[i]).entityClass = entityClass;
		}
		else if (section.equals("[TYPES]"))
		{
			TypeObject type = worldType(fields[0]);
			type.description = fields[1];
			for (String name : fields[3].split(";"))
			{
				OptionObject option = worldOption(name);
				option.type = type;
				type.possibleOptions.add(option);
			}
		}
		else if (section.equals("[OPTIONS]"))
		{
			OptionObject option = worldOption(fields[0]);
			option.setDescription(fields[1]);
			for (String name : fields[2].split(";"))
			{
				if (!name.isEmpty())
					option.childTypes.add(worldType(name));
			}
			for (String attribute : fields[3].split(";"))
			{
				int colon = attribute.indexOf(':');
				if (colon > 0)
					option.attributes.put(attribute.substring(0, colon), attribute.substring(colon + 1));
			}
		}
	}

	private static TypeObject worldType(String name)
	{
		if (!worldTypes.containsKey(name))
			worldTypes.put(name, new TypeObject(name, name));
		return worldTypes.get(name);
	}

	private static OptionObject worldOption(String name)
	{
		if (!worldOptions.containsKey(name))
			worldOptions.put(name, new OptionObject(name));
		return worldOptions.get(name);
	}

	public static void populateTree()
	{
		populateTree(true);
	}

	public static void populateTree(boolean b)
	{
	}

	public static TypeObject typeObjectByName(String name)
	{
		return worldTypes.get(name);
	}

	public static OptionObject optionObjectByName(String name)
	{
		return worldOptions.get(name);
	}

	public static Solution getWorldStampableSolutionById(String id)
	{
		for (Enumeration<?> e = worldSolution.children(); e.hasMoreElements();)
		{
			Solution solution = (Solution) e.nextElement();
			if (solution.getId().equals(id))
				return solution;
		}
		return null;
	}

	public static Solution getWorldSolution()
	{
		return worldSolution;
	}

	public static HashMap<String, TypeObject> getWorldTypes()
	{
		return worldTypes;
	}

	public void clearSolution()
	{
		removeAllChildren();
		selectedEntities.clear();
	}

	public void setMainSolution(boolean mainSolution)
	{
		this.mainSolution = mainSolution;
	}

	public Report getReport(int reportType)
	{
		return reports.get(reportType);
	}

	public Report buildUnCompiledReport(int reportType)
	{
		Report report;
		if (reportType == ReportType.StaticReport.GENERIC_QUOTE.getId())
			report = new GenericQuote(this);
		else
			report = new Report(this);
		reports.put(reportType, report);
		return report;
	}

	public void solve()
	{
		setModified(true);
	}

	public void clearWasModifiedEntities()
	{
		setModified(false);
	}

	private void setModified(boolean modified)
	{
		for (Enumeration<?> e = breadthFirstEnumeration(); e.hasMoreElements();)
			((EntityObject) e.nextElement()).modified = modified;
	}

	public Vector<EntityObject> getSelectedEntities()
	{
		return selectedEntities;
	}

	public int getSelectedEntityCount()
	{
		return selectedEntities.size();
	}

	@SuppressWarnings("unchecked")
	public Iterator<EntityObject> getBreadthFirstEnumerationIterator()
	{
		return new EnumerationIterator<EntityObject>((Enumeration<EntityObject>) (Enumeration<?>) breadthFirstEnumeration());
	}

	public Iterator<Object> getBreadthFirstEnumerationIterator(Class<?> filter)
	{
		List<Object> nodes = new ArrayList<Object>();
		for (Enumeration<?> e = breadthFirstEnumeration(); e.hasMoreElements();)
		{
			Object node = e.nextElement();
			if (filter.isInstance(node))
				nodes.add(node);
		}
		return nodes.iterator();
	}
}
