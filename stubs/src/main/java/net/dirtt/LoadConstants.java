package net.dirtt;

import java.util.ResourceBundle;

/**
 * Stand-in for the application under test: the load settings, plain statics.
 */
public class LoadConstants
{
	public static ResourceBundle LOAD_RESOURCE_BUNDLE;
	public static String UNIQUE_NAME;
	public static boolean ENABLE_POPULATE_TREE = true;
}
