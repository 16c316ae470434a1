package net.dirtt.utilities;

/**
 * Stand-in for the application under test: its number helpers.
 */
public class MathUtilities
{
	public static boolean isSameDouble(double a, double b, double tolerance)
	{
		return Math.abs(a - b) <= tolerance;
	}

	/**
	 * Milliseconds as "m:ss".
	 */
	public static String millisToMinutes(long millis)
	{
		long seconds = millis / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
