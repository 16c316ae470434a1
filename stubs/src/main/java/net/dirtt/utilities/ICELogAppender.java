package net.dirtt.utilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Stand-in for the application under test: a log4j appender that keeps every logged message, and
 * the text of its throwable, so that a test can look for logged exceptions.
 */
public class ICELogAppender extends AppenderSkeleton
{
	private StringBuffer sb = new StringBuffer();

	@Override
	protected void append(LoggingEvent event)
	{
		sb.append(event.getRenderedMessage()).append("\n");
		String[] throwable = event.getThrowableStrRep();
		if (throwable != null)
		{
			for (String line : throwable)
				sb.append(line).append("\n");
		}
	}

	public StringBuffer getSb()
	{
		return sb;
	}

	public void initialize()
	{
		sb.setLength(0);
	}

	public boolean requiresLayout()
	{
		return false;
	}

	public void close()
	{
	}
}
