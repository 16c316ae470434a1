/*
 * JUnit test that builds a new Solution before each test and drives its CommandModule. setUp
 * creates the solution from the type named "SolutionType" and fetches the command module bound to
 * it. The test then issues a pick at the origin and asserts nothing about the outcome.
 */
package net.dalmedex.test.icelib.main.snapping;

import java.util.Iterator;

import javax.vecmath.Point3f;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dalmedex.test.IceTestCase;

public class SecondarySnapTest extends IceTestCase
{
	Solution wallSolution;
	CommandModule cm;

	public SecondarySnapTest(String arg)
	{
		super(arg);
	}

	public void setUp()
	{
		wallSolution = new Solution(Solution.typeObjectByName("SolutionType"));
		cm = CommandModule.getInstance(wallSolution);
	}

	public void testSnapSecondCorner()
	{
		cm.executePickCommand(wallSolution, new Point3f(0,0,0));
	}

	/**
	 * Fails unless exactly one entity is selected in the given solution, then prints each selected
	 * entity to standard output.
	 */
	private void assertOnlyOneEntitySelected(Solution sol)
	{
		int selectionCount;
		selectionCount = sol.getSelectedEntityCount();
		if( selectionCount != 1 )
		{
			fail("Expected 1 Entity selected, found "
					+ selectionCount);
		}
		System.out.println("  SelectionSet");
		for( Iterator iter = sol.getSelectedEntities().iterator() ;
		iter.hasNext() ; )
		{
			EntityObject element = (EntityObject)iter.next();
			System.out.println("    - " + element);
		}
	}
}
