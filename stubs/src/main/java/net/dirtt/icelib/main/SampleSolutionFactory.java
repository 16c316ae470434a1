package net.dirtt.icelib.main;

/**
 * Stand-in for the application under test: fills the sample solutions, of which there are none.
 */
public class SampleSolutionFactory
{
	public static void populateTree(SolutionSet set)
	{
	}
}
