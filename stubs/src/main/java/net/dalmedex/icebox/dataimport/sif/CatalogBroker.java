package net.dalmedex.icebox.dataimport.sif;

import java.util.Iterator;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: answers whether the catalog holds a SKU, that is
 * whether a world option carries it as its Base_SKU attribute.
 */
public class CatalogBroker
{
	public boolean isAvailable(String sku)
	{
		// The world solution holds one stampable solution for each world option.
		for (Iterator<Object> iter = Solution.getWorldSolution().getBreadthFirstEnumerationIterator(Solution.class); iter.hasNext();)
		{
			OptionObject option = Solution.optionObjectByName(((Solution) iter.next()).getId());
			if (option != null && sku != null && sku.equals(option.getAttributeValueAsString("Base_SKU")))
				return true;
		}
		return false;
	}
}
