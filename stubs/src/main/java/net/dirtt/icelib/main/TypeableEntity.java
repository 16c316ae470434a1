package net.dirtt.icelib.main;

import java.util.Map;

/**
 * Stand-in for the application under test: an entity with a current type and option. Its user
 * object holds the column values it was opened with.
 */
public class TypeableEntity extends EntityObject
{
	private static final long serialVersionUID = 1L;
	private OptionObject currentOption;

	public TypeableEntity(OptionObject option, Map<String, String> values)
	{
		super(option == null ? null : option.getId(), option == null ? null : option.getDescription());
		this.currentOption = option;
		setUserObject(values);
	}

	public OptionObject getCurrentOption()
	{
		return currentOption;
	}

	public TypeObject getCurrentType()
	{
		return currentOption == null ? null : currentOption.type;
	}

	public void addExtraQuoteInfo(CostInfoContainer info)
	{
		info.ext_option = currentOption;
	}

	public String getRawMaterialId()
	{
		return getId();
	}

	public String getCostCurrency()
	{
		return "CAD";
	}

	/**
	 * The cost figures of one entity, as the quote shows them.
	 */
	public static class CostInfoContainer
	{
		public Object ext_option;
		public String ext_class;
		public double ext_CostPerUnit;
		public double ext_BaseCostPerUnit;
		public double ext_Quantity;
		public String ext_DisplayQuantitySmall;
		public String ext_UnitsName;
		public String ext_DisplayQuantityLarge;
		public String ext_DisplayUnits;
		public double ext_Cost;
		public double ext_MaterialFactor;
		public double ext_WasteFactor;
		public String ext_DisplayWasteFactor;
		public double ext_IndirectFactorAmount;
		public double ext_IndirectFactorMultiplier;
		public String ext_IndirectComment;
		public double ext_Premium;
		public String ext_SFN;
		public double ext_DealerMarkup;
		public double ext_DealerPoints;
		public double ext_RCS;
		public int ext_Count;
	}
}
