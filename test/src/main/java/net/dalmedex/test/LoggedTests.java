/*
 * Prepares static application settings before a test suite runs. initLogger points the resource
 * bundle at the named property file and its "Debug" variant, turns off the console when headless,
 * sets up logging unless disabled, and fixes view flags. When a unique name is given, it also
 * takes the database host from the cluster properties.
 */
package net.dalmedex.test;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.ListResourceBundle;

import junit.framework.TestSuite;

import net.dirtt.LoadConstants;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.constants.IceBoxConfiguration;

import org.apache.log4j.PropertyConfigurator;

/**
 * Base class that sets up logging and loading for ICE test suites.
 * 
 */
public abstract class LoggedTests extends TestSuite
{
    public static void initLogger(String uniqueName, final String propertyName)
    {
        // For propertyName "X", the keys map to "Property_Files.X" and "Property_Files.XDebug".
        LoadConstants.LOAD_RESOURCE_BUNDLE = new ListResourceBundle()
        {
            @Override
            protected Object[][] getContents()
            {
                return new Object[][] { { "Load.mainState", "Property_Files." + propertyName }, {
                        "Load.debugState",
                        "Property_Files." + propertyName + "Debug" } };
            }
        };
        
        if (GraphicsEnvironment.isHeadless())
        {
            IceBoxApp.ENABLE_CONSOLE = false;
        }
        
        // Logging is configured unless the system property testLogging is exactly "false"; when it
        // is unset, logging is on.
        if (!"false".equals(System.getProperty("testLogging")))
        {
            PropertyConfigurator.configure(IceBoxApp.LOG_CONFIG);
            IceBoxApp.initLogger();
        }
        
        LoadConstants.UNIQUE_NAME = uniqueName;
        LoadConstants.ENABLE_POPULATE_TREE = false;
        IceBoxConfiguration.setDirttView(true);
        IceBoxConfiguration.set3FormView(true);
        IceBoxConfiguration.setKnollView(true);
        
        // Only named runs read cluster.properties; a missing or unreadable file then fails as
        // IllegalArgumentException.
        if (uniqueName != null)
        {
            try
            {
                ClusterProperties cp = new ClusterProperties();
                IceBoxApp.DATABASE_HOST = "//" + cp.getProperty("master.ip");
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
