/*
 * Test file helpers: a fresh folder per call, and whole-file UTF-8 writes and reads.
 */
package net.dalmedex.test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers for the tests: a new folder under target/, and whole-file writes and reads.
 */
public class TestFiles
{
	public static File newFolder(String name) throws IOException
	{
		// Created in the working directory with name as prefix and a random suffix, so repeated
		// calls get distinct folders.
		File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), name).toFile();
		return folder;
	}

	public static File write(File file, String... lines) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		// Every line, the last included, ends with \n whatever the platform.
		for (String line : lines)
			sb.append(line).append("\n");
		Files.write(file.toPath(), sb.toString().getBytes("UTF-8"));
		return file;
	}

	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
