package net.dalmedex.icebox.utilities;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import net.dirtt.utilities.IceFileUtilities;

/**
 * Stand-in for the application under test: the user's registration folder and file reading.
 */
public class FileUtilities
{
	/**
	 * The folder Ice_Registration in the user's home, with a trailing separator; created if
	 * missing.
	 */
	public static String getUserRegistrationDirectory()
	{
		File folder = new File(System.getProperty("user.home"), "Ice_Registration");
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}

	public static String readFileAsString(String fileName) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		Iterator<String> lines = IceFileUtilities.getFileLineIterator(new File(fileName));
		while (lines.hasNext())
			sb.append(lines.next()).append("\n");
		return sb.toString();
	}
}
