package net.dalmedex.common.config.windows;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: applies a window's stored bounds, or its defaults, and
 * stores the bounds again when the window closes.
 */
public class WindowProperties
{
	private static Logger logger = Logger.getLogger(WindowProperties.class);

	public static void register(final WindowConfigurable configurable)
	{
		final File file = new File(configurable.getPropertyFileLocation());
		final String key = configurable.getConfigurableKey();
		final Properties properties = new Properties();
		if (file.canRead())
		{
			try
			{
				FileReader in = new FileReader(file);
				properties.load(in);
				in.close();
			}
			catch (IOException e)
			{
				logger.warn(e.getMessage(), e);
			}
		}
		final Window window = configurable.getWindow();
		if (properties.getProperty(key + ".width") != null)
		{
			window.setBounds(Integer.parseInt(properties.getProperty(key + ".x")),
					Integer.parseInt(properties.getProperty(key + ".y")),
					Integer.parseInt(properties.getProperty(key + ".width")),
					Integer.parseInt(properties.getProperty(key + ".height")));
			configurable.applyCustomProperties(properties);
		}
		else
		{
			configurable.applyDefaultProperties(window);
		}
		window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				Rectangle bounds = window.getBounds();
				properties.setProperty(key + ".x", "" + bounds.x);
				properties.setProperty(key + ".y", "" + bounds.y);
				properties.setProperty(key + ".width", "" + bounds.width);
				properties.setProperty(key + ".height", "" + bounds.height);
				Map<String, String> custom = configurable.getCustomProperties();
				if (custom != null)
					properties.putAll(custom);
				try
				{
					if (file.getAbsoluteFile().getParentFile() != null)
						file.getAbsoluteFile().getParentFile().mkdirs();
					FileWriter out = new FileWriter(file);
					properties.store(out, "Window configuration");
					out.close();
				}
				catch (IOException ex)
				{
					logger.warn(ex.getMessage(), ex);
				}
			}
		});
	}
}
