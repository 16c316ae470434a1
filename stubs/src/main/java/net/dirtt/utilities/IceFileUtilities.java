package net.dirtt.utilities;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: its file helpers.
 */
public class IceFileUtilities
{
	private static Logger logger = Logger.getLogger(IceFileUtilities.class);

	public static void writeTextFile(String path, String text)
	{
		writeTextFile(new File(path), text);
	}

	/**
	 * Writes the text, creating missing parent folders.
	 */
	public static void writeTextFile(File file, String text)
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try
		{
			FileWriter out = new FileWriter(file);
			out.write(text);
			out.close();
		}
		catch (IOException e)
		{
			logger.error("Could not write " + file, e);
		}
	}

	public static File[] getAllFilesOfType(String extension, String folder)
	{
		List<File> files = new ArrayList<File>();
		getAllFilesOfType(files, extension, new File(folder));
		return files.toArray(new File[files.size()]);
	}

	/**
	 * Adds every file below folder whose name ends with extension, each as new File(dir, name).
	 */
	public static void getAllFilesOfType(Collection<File> result, String extension, File folder)
	{
		String[] names = folder.list();
		if (names == null)
			return;
		for (String name : names)
		{
			File file = new File(folder, name);
			if (file.isDirectory())
				getAllFilesOfType(result, extension, file);
			else if (name.endsWith(extension))
				result.add(file);
		}
	}

	public static void copyFile(File from, File to)
	{
		try
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			logger.error("Could not copy " + from + " to " + to, e);
		}
	}

	public static String getFileContent(File file)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			Iterator<String> lines = getFileLineIterator(file);
			while (lines.hasNext())
				sb.append(lines.next()).append("\n");
		}
		catch (IOException e)
		{
			logger.error("Could not read " + file, e);
		}
		return sb.toString();
	}

	public static Iterator<String> getFileLineIterator(File file) throws IOException
	{
		return getFileLineIterator(file, 8192);
	}

	public static Iterator<String> getFileLineIterator(File file, int bufferSize) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(file), bufferSize);
		String line;
		while ((line = in.readLine()) != null)
			lines.add(line);
		in.close();
		return lines.iterator();
	}

	public static InputStream openStreamToFile(File file) throws FileNotFoundException
	{
		return new FileInputStream(file);
	}

	/**
	 * Shows a file chooser; the chosen file, or null.
	 */
	public static File pickFileUsingChooser(FileFilter filter, Component parent)
	{
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}
}
