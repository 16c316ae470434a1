package net.dirtt.icebox;

import javax.swing.JFrame;

import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.ICELogAppender;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: its static settings, a frame holding the main panel,
 * and the logger set-up that adds the ICE_EXCEPTION_CHECKER appender.
 */
public class IceBoxApp
{
	public static boolean TEST_EXCEPTIONS = true;
	public static boolean SUPPORTS_V3 = true;
	public static boolean ENABLE_CONSOLE = true;
	public static String LOG_CONFIG = "Property_Files/log4j.properties";
	public static String DATABASE_LOC = "";
	public static String DATABASE_DRIVER = "org.mariadb.jdbc.Driver";
	public static String DATABASE_URL = "jdbc:mariadb:";
	public static String DATABASE_HOST = "//localhost";
	public static String DATABASE_USERNAME = "ice";
	public static String DATABASE_PASSWORD = "ice";

	private static IceBoxMainPanel mainPanel;
	private JFrame iceFrame;

	public IceBoxApp(Solution solution)
	{
		mainPanel = new IceBoxMainPanel(solution);
		iceFrame = new JFrame("IceBox");
		iceFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		iceFrame.getContentPane().add(mainPanel);
		iceFrame.setSize(800, 600);
		iceFrame.setVisible(true);
	}

	public JFrame getIceFrame()
	{
		return iceFrame;
	}

	public static void initLogger()
	{
		Logger root = Logger.getRootLogger();
		if (root.getAppender("ICE_EXCEPTION_CHECKER") == null)
		{
			ICELogAppender appender = new ICELogAppender();
			appender.setName("ICE_EXCEPTION_CHECKER");
			root.addAppender(appender);
		}
	}

	public static boolean isBoxRunning()
	{
		return mainPanel != null;
	}

	public static IceBoxMainPanel getMainPanel()
	{
		return mainPanel;
	}
}
