package net.dirtt;

import java.awt.Component;

import javax.xml.parsers.DocumentBuilderFactory;

import net.dirtt.icelib.main.Solution;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: its plain static settings, and Xerces's own
 * DocumentBuilderFactory (XMLCheck casts DOM attributes to Xerces classes).
 */
public class IceApp
{
	private static Logger logger = Logger.getLogger(IceApp.class);

	public static boolean SHOW_WARNING_108 = true;

	private static Solution testSolution;

	public static void printMemoryInfo()
	{
		Runtime runtime = Runtime.getRuntime();
		logger.info("Memory used: " + (runtime.totalMemory() - runtime.freeMemory()) + " of " + runtime.maxMemory());
	}

	public static void setTestSolution(Solution solution)
	{
		testSolution = solution;
	}

	public static DocumentBuilderFactory getDocumentBuilderFactory()
	{
		return new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
	}

	public static Component getAMainWindow()
	{
		return null;
	}

	public static void showLogMessage(String message)
	{
		logger.warn(message);
	}
}
