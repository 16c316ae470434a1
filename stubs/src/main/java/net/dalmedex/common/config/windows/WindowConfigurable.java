package net.dalmedex.common.config.windows;

import java.awt.Window;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for the application under test: a window whose bounds and own settings are kept in a
 * properties file.
 */
public interface WindowConfigurable
{
	void applyCustomProperties(Properties properties);

	String getConfigurableKey();

	HashMap<String, String> getCustomProperties();

	Window getWindow();

	void applyDefaultProperties(Window window);

	String getPropertyFileLocation();
}
