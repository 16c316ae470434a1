package net.dirtt.icelib.constants;

/**
 * Stand-in for the application under test: the view and currency settings, plain statics.
 */
public class IceBoxConfiguration
{
	private static boolean manufactureTagView;
	private static boolean dirttView;
	private static boolean threeFormView;
	private static boolean knollView;

	public static void setMANUFACTURE_TAG_VIEW(boolean value)
	{
		manufactureTagView = value;
	}

	public static void loadCurrencyRates()
	{
	}

	public static void setDirttView(boolean value)
	{
		dirttView = value;
	}

	public static void set3FormView(boolean value)
	{
		threeFormView = value;
	}

	public static void setKnollView(boolean value)
	{
		knollView = value;
	}

	public static String getISOHomeCurrency()
	{
		return "CAD";
	}
}
