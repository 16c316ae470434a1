package net.dirtt.icelib.quote;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.generalquote.GeneralQuote;
import net.dirtt.utilities.IceFileUtilities;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: the quote compiler, one for the application. The
 * config file lists the columns, one a line; the compiled items are written under them.
 */
public class Quote
{
	private static Logger logger = Logger.getLogger(Quote.class);
	private static Quote instance = new Quote();

	private String configFile;
	private Solution solution;
	private GeneralQuote compiled;

	public static Quote getInstance()
	{
		return instance;
	}

	public void resetCompiler()
	{
		compiled = null;
	}

	public void setConfigFile(String configFile)
	{
		this.configFile = configFile;
	}

	public void setQuoteType(int type)
	{
	}

	public void setSolution(Solution solution)
	{
		this.solution = solution;
	}

	public void quoteCompile(boolean b)
	{
		compiled = new GeneralQuote(solution);
		compiled.compile();
	}

	public void saveBucketsToCSV(String file, boolean b)
	{
		Vector<String> columns = new Vector<String>();
		try
		{
			for (Iterator<String> lines = IceFileUtilities.getFileLineIterator(new File(configFile)); lines.hasNext();)
			{
				String line = lines.next().trim();
				if (!line.isEmpty())
					columns.add(line);
			}
		}
		catch (IOException e)
		{
			logger.error("Could not read the quote config " + configFile, e);
		}
		IceFileUtilities.writeTextFile(new File(file), compiled.getCSVContents(columns));
	}
}
