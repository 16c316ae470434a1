package net.dalmedex.icebox.utilities;

/**
 * Stand-in for the application under test: records each finished progress step as the line
 * "message, Took: Nms".
 */
public class ProgressLogger
{
	private StringBuilder log = new StringBuilder();

	void stepFinished(String message, long millis)
	{
		log.append(message).append(", Took: ").append(millis).append("ms\n");
	}

	public String getLog()
	{
		return log.toString();
	}
}
