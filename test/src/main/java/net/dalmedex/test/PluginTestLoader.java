/*
 * Builds a JUnit suite from plugin-provided test adapters. suite configures the application with
 * the given property file, then walks the adapters reported by the plugin manager. It wraps the
 * first adapter whose property name equals the file name in a suite named after this class. A null
 * suite from the matching adapter, or no match at all, ends in an exception instead of an empty
 * suite.
 */
package net.dalmedex.test;

import org.apache.log4j.Logger;

import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import net.dalmedex.icecore.plugin.PluginManager;
import net.dalmedex.icecore.plugin.systemInterfaces.IceTestsAdapter;

/**
 * Loads the test suite of the plugin test adapter that matches a property file.
 * 
 */
public class PluginTestLoader extends IceTests
{
    private static final Logger logger = Logger.getLogger(PluginTestLoader.class);

    /**
     * The window argument is not read here.
     */
    public static Test suite(boolean window, String uniqueName, String propertyFileName)
    {
        if (propertyFileName != null)
        {
            logger.info("Configuring ICE with property file " + propertyFileName);
            // Configuration runs before the adapters are fetched. configure with no class skips
            // the initializeSuite lookup.
            configure(uniqueName, propertyFileName);
    
            Set<IceTestsAdapter> testsAdapters = PluginManager.getIceBoxMainPanelCustomizer().getIceTestsAdapters();
            
            logger.info("Looking through " + testsAdapters.size() + " ICE test adapters for a matching adapter for property file "
                    + propertyFileName);
            
            for (IceTestsAdapter testsAdapter : testsAdapters)
            {
                logger.info("Checking test adapter " + testsAdapter.getClass().getName() + ", with property file "
                        + testsAdapter.getPropertyName());
    
                // The comparison is exact and case-sensitive, and the set's iteration order
                // decides which match wins if two adapters share a name.
                if (propertyFileName.equals(testsAdapter.getPropertyName()))
                {
                    logger.info("Test adapter is a match!");
                    TestSuite suite = testsAdapter.getTestSuite();
                    if (suite == null)
                    {
                        throw new IllegalArgumentException("Test adapter " + testsAdapter.getClass().getName()
                                + " returned a null test suite");
                    }
                    return initialize(PluginTestLoader.class, suite);
                }
            }
        }
        // This is reached both when propertyFileName is null and when no adapter matched.
        throw new IllegalStateException("The plugin test loader was invoked with property file '" + propertyFileName
                + "', but no test adapter with that property file was loaded.");
    }
}
