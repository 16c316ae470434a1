package net.dalmedex.test;

import junit.framework.TestCase;

import net.dirtt.icelib.main.Solution;

import org.apache.log4j.Logger;

/**
 * IceTestCase is the base class for all test cases, that way we won't have to manually initalize the app for each test. All
 * Test cases should have this as their super class.
 * 
 */
public class IceTestCase extends TestCase
{
	private static Logger logger = Logger.getLogger(IceTestCase.class);

	public IceTestCase(String name)
	{
		// Every test instance re-runs world setup and tree population, so the cost is paid once
		// per test rather than once per suite.
		super(name);
		Solution.initWorld();
		Solution.populateTree(false);
	}

	/**
	 * AssertNotSame fails if both values are the same, as in a == b.
	 * 
	 * @param a
	 * @param b
	 */
	protected void assertNotSame(int a, int b)
	{
		assertFalse(a == b);
	}
	
	/**
	 * AssertNotEqual fails if both values are equal, as in a == b.
	 * 
	 * @param a
	 * @param b
	 */
	protected void assertNotEqual(int a, int b)
	{
		assertFalse(a == b);
	}

	/**
	 * @param time
	 */
	protected void sleep(long time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e)
		{
			// The interrupt is only logged, so the test carries on after a possibly shorter sleep.
			System.out.println("ERROR [ : ] InterruptedException occurred. Message: " + e.getMessage());
			logger.warn(e.getMessage(), e);
		}
	}
}
