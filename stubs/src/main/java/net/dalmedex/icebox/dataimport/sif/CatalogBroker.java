package net.dalmedex.icebox.dataimport.sif;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;

/**
 * Stand-in for the application under test: answers whether the catalog holds a SKU, that is
 * whether a world option carries it as its Base_SKU attribute.
 */
public class CatalogBroker
{
	public boolean isAvailable(String sku)
	{
		for (TypeObject type : Solution.getWorldTypes().values())
		{
			for (OptionObject option : type.getPossibleOptionVector())
			{
				if (sku != null && sku.equals(option.getAttributeValueAsString("Base_SKU")))
					return true;
			}
		}
		return false;
	}
}
