package net.dirtt.icelib.report;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.utilities.IceFileUtilities;

/**
 * Stand-in for the application under test: a report of a solution's items, under the columns of
 * the file they were opened from.
 */
public class Report
{
	protected Solution solution;
	private boolean suspended = true;

	public Report(Solution solution)
	{
		this.solution = solution;
	}

	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

	public void writeCSVToFile(File file, int i, char delimiter)
	{
		@SuppressWarnings("unchecked")
		List<String> columns = (List<String>) solution.getUserObject();
		IceFileUtilities.writeTextFile(file, getCSVContents(columns == null ? Collections.<String> emptyList() : columns, delimiter));
	}

	/**
	 * The columns line, then each item's values under those columns.
	 */
	protected String getCSVContents(List<String> columns, char delimiter)
	{
		StringBuilder sb = new StringBuilder(String.join(String.valueOf(delimiter), columns));
		for (Map<String, String> item : getItems())
		{
			List<String> values = new ArrayList<String>();
			for (String column : columns)
				values.add(item.containsKey(column) ? item.get(column) : "");
			sb.append("\n").append(String.join(String.valueOf(delimiter), values));
		}
		return sb.append("\n").toString();
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, String>> getItems()
	{
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Enumeration<?> e = solution.children(); e.hasMoreElements();)
		{
			Object child = e.nextElement();
			if (child instanceof TypeableEntity)
				items.add((Map<String, String>) ((TypeableEntity) child).getUserObject());
		}
		return items;
	}

}
