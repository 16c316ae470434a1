package net.dalmedex.icebox.ui;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: sets the system look and feel.
 */
public class GUILoaderUtilities
{
	private static Logger logger = Logger.getLogger(GUILoaderUtilities.class);

	public static void setLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage(), e);
		}
	}
}
