package net.dalmedex.test.icelib.main.wasmodified;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeableEntity;

/**
 * Counts, per option id, the entities that solving the current solution marks as modified, and
 * writes the counts to a file.
 */
public class ModifiedEntityCount 
{
	private static ModifiedEntityCount instance = null;
	private Solution solution = null;
	String heading = "Option ID | modified count";

	// singleton: instances are obtained via getInstance()
	protected ModifiedEntityCount()
	{
	}

	public static ModifiedEntityCount getInstance()
	{
		if ( instance == null )
			instance = new ModifiedEntityCount();

		return instance;
	}

	public static String getShortString() { return "MODIFIED"; }
	
	public void setSolution(Solution solution)
	{
		this.solution = solution;
	}
	
	public Solution getSolution()
	{
		return this.solution;
	}
	
	/**
	 * @return the entities of the solution for which isModified() returns "true" after solving
	 */
	private Collection<EntityObject> collectWasModifiedEntities()
	{
		Collection<EntityObject> modifiedEntities = new Vector<EntityObject>();
		
		Solution solution = this.getSolution();
		// With no solution set, the result is an empty collection and nothing is solved.
		if (solution != null)
		{
			//1. Clear all modified flags on all entities
			solution.clearWasModifiedEntities();
			//2. Solve the solution
			solution.solve();
			
			// Flags were cleared before solving, so isModified() here reflects only changes made
			// by this solve.
			Iterator iter = solution.getBreadthFirstEnumerationIterator();	
			while (iter.hasNext())
			{
				EntityObject ent = (EntityObject)iter.next();
				if (ent.isModified())
					modifiedEntities.add(ent);
			}
			
			return modifiedEntities;
		}
		
		return modifiedEntities;
	}
	
	/**
	 * @return a hash map with key = option id and value = how often modified
	 */
	public HashMap<String, Integer> createHashMapOfModifiedOptions()
	{
		Collection<EntityObject> modifiedEntities = this.collectWasModifiedEntities();
		return this.createHashMapOfModifiedOptions(modifiedEntities);
	}
	
	
	/**
	 * @param modifiedEntities
	 * @return a hash map with key = option id and value = how often modified
	 */
	public HashMap<String, Integer> createHashMapOfModifiedOptions(Collection<EntityObject>  modifiedEntities)
	{
		// Entities that are not TypeableEntity are not counted. Modified entities with options A,
		// A, B give {A=2, B=1}.
		HashMap<String, Integer> modifiedOptions = new HashMap<String, Integer>();
		
		for (EntityObject entityObject : modifiedEntities)
		{
			if (entityObject instanceof TypeableEntity)
			{
				String optionId = ((TypeableEntity)entityObject).getCurrentOption().getId();
				int i;

				if (!modifiedOptions.containsKey(optionId))
					i = 1;
				else
				{
					i = modifiedOptions.get(optionId).intValue();
					i++;
				}

				modifiedOptions.put(optionId, i);
			}
		}
		
		return modifiedOptions;
	}
	
	
	/**
	 * 
	 * @param modifiedOptions
	 * @param nameOutputFile
	 * @return true if successful otherwise false - write error to console can happen
	 */
	public boolean createFileWithModifiedOptions(HashMap<String, Integer>  modifiedOptions, String nameOutputFile)
	{
		boolean result = true;
		File outputFile = new File(nameOutputFile);
		try (BufferedWriter buffWriter = new BufferedWriter(new FileWriter(outputFile))) {
			// The heading uses " | " while data rows use "|" with no spaces, as in "A|2".
			buffWriter.write(heading + "\n" );
			buffWriter.flush();
			Set<String> keySet = modifiedOptions.keySet();
			// Rows follow HashMap iteration order, not sorted by id.
			for (String key : keySet) {
				buffWriter.write(key + '|'  + modifiedOptions.get(key) +  "\n" );
				buffWriter.flush();
			}
		}
		catch (IOException e) {
			result = false;
			System.out.println("class ModifiedEntityCount.createFileWithModifiedOptions: exception happened on creation of BufferedWriter for output file: " + nameOutputFile);
			System.out.println(e.getMessage());
		}

		return result;
	}

	
	/**
	 * save the number of modified options into a simple csv file + write error to console can happen
	 * 
	 * @param nameOutputFile
	 * @return true if successful otherwise false
	 */
	public boolean saveToCSV(String nameOutputFile)
	{
		HashMap<String, Integer> modifiedOptions = this.createHashMapOfModifiedOptions();
		return this.createFileWithModifiedOptions(modifiedOptions, nameOutputFile);
	}
	
}
