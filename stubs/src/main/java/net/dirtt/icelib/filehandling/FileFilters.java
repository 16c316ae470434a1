package net.dirtt.icelib.filehandling;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the application under test: its file chooser filters.
 */
public class FileFilters
{
	public static class CSVFileFilter extends FileFilter
	{
		@Override
		public boolean accept(File f)
		{
			return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
		}

		@Override
		public String getDescription()
		{
			return "CSV files (*.csv)";
		}
	}
}
