package net.dirtt.utilities;

/**
 * Stand-in for the application under test: the measurement settings.
 */
public class MeasurementUtility
{
	private static int precision;

	public static void setToMetric(int precision)
	{
		MeasurementUtility.precision = precision;
	}
}
