package net.dalmedex.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Basic class that wraps IceTestSuite to log to master
 * 
 */
public abstract class IceTests extends LoggedTests
{

	protected static void configure(String uniqueName, String propertyName)
	{
		configure(null, uniqueName, propertyName);
	}

	/**
	 * 
	 * @param clazz
	 *            The test suite class with an initalizeSuite method.
	 * @param uniqueName
	 *            Name to use when logging to master.
	 * @param propertyName
	 *            Name of the property file to laod for the test suite which contains the file to load
	 */
	protected static void configure(Class<?> clazz, String uniqueName, String propertyName)
	{
		// Set before initLogger because it checks GraphicsEnvironment.isHeadless.
		System.setProperty("java.awt.headless", "true");

		initLogger(uniqueName, propertyName);
        
        // The suite's own hook runs before IceTestSuite.initalize.
        if(clazz != null)
            initializeSuite(clazz);
        
        
		IceTestSuite.initalize();
	}

	public static Test initialize(Class<?> clazz, Test... tests)
	{
		// The wrapper suite is named after the class's simple name.
		TestSuite suite = new TestSuite(clazz.getSimpleName());
		for (Test t : tests)
		{
			suite.addTest(t);
		}
		return suite;
	}

	/**
	 * If the given suite has a static method "initializeSuite" then it is called.
	 * @param clazz
	 */
    private static void initializeSuite(Class<?> clazz)
    {
        try
        {
            // getMethod finds only public methods, and invoke(null) needs the method to be static.
            Method m = clazz.getMethod("initializeSuite");
            m.invoke(null);
        }
        catch (SecurityException e)
        {
            throw new RuntimeException("Failed to initalize test suite.", e);
        }
        catch (NoSuchMethodException nsme)
        {
            // suppress, suite just did not have an initalize method.
        }
        catch (IllegalArgumentException e)
        {
            throw new RuntimeException("Failed to initalize test suite.", e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("Failed to initalize test suite.", e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException("Failed to initalize test suite.", e);
        }
    }
}
