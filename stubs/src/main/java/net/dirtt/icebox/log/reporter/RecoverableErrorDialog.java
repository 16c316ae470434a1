package net.dirtt.icebox.log.reporter;

/**
 * Stand-in for the application under test: the short form of an error text that the error dialog
 * shows.
 */
public class RecoverableErrorDialog
{
	private static final int MAX_LENGTH = 216;

	/**
	 * The first two lines of the text, after an "N errors:" line when there is more than one error;
	 * cut at MAX_LENGTH characters, and "..." where anything was left out.
	 */
	public static String getShortErrorString(String text, int errorCount)
	{
		String result = errorCount > 1 ? errorCount + " errors:\n" : "";
		int end = nthOccurrence(text, '\n', 2);
		result += end == -1 ? text : text.substring(0, end);
		if (result.length() > MAX_LENGTH)
		{
			return result.substring(0, MAX_LENGTH) + "...";
		}
		return end == -1 ? result : result + "...";
	}

	/**
	 * The index of the n-th occurrence of c in str, or -1.
	 */
	public static int nthOccurrence(String str, char c, int n)
	{
		int pos = str.indexOf(c);
		while (--n > 0 && pos != -1)
		{
			pos = str.indexOf(c, pos + 1);
		}
		return pos;
	}
}
