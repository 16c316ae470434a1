package net.dalmedex.icebox.utilities;

import java.io.File;

/**
 * Stand-in for the application under test: the path separator.
 */
public class Path
{
	public static String SLASH = File.separator;
}
