package net.dirtt.icelib.report.generalquote;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.Report;
import net.dirtt.utilities.IceFileUtilities;

/**
 * Stand-in for the application under test: a quote of the solution's items, written as CSV under
 * the given headings or as SIF.
 */
public class GeneralQuote extends Report
{
	private List<Map<String, String>> items;

	public GeneralQuote(Solution solution)
	{
		super(solution);
	}

	public void compile()
	{
		items = super.getItems();
	}

	/**
	 * "#Quote=" and the quote's name, one more "#" line, then the columns line and the rows.
	 */
	public String getCSVContents(Vector<String> headings)
	{
		return "#Quote=" + getClass().getSimpleName() + "\n#\n" + getCSVContents(headings, '|');
	}

	/**
	 * One SIF record an item: PN= the first column's value, then a COLUMN=value line a column.
	 */
	public void saveToSIF(File file, boolean b)
	{
		@SuppressWarnings("unchecked")
		List<String> columns = (List<String>) solution.getUserObject();
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> item : getItems())
		{
			sb.append("PN=").append(item.get(columns.get(0))).append("\n");
			for (String column : columns)
				sb.append(column).append("=").append(item.get(column)).append("\n");
		}
		IceFileUtilities.writeTextFile(file, sb.toString());
	}

	@Override
	protected List<Map<String, String>> getItems()
	{
		return items == null ? super.getItems() : items;
	}
}
