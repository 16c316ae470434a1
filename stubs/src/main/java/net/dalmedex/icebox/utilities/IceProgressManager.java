package net.dalmedex.icebox.utilities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Stand-in for the application under test: the progress status of each owner. A status message
 * starts a step, hiding the status ends it, and every listening ProgressLogger records the step
 * with the time it took.
 */
public class IceProgressManager
{
	public enum ICEProgressStatusOwnerID
	{
		CSV_COMPARE, SIF_COMPARE, XML_COMPARE
	}

	private static List<ProgressLogger> listeners = new ArrayList<ProgressLogger>();
	private static EnumMap<ICEProgressStatusOwnerID, String> messages = new EnumMap<ICEProgressStatusOwnerID, String>(ICEProgressStatusOwnerID.class);
	private static EnumMap<ICEProgressStatusOwnerID, Long> starts = new EnumMap<ICEProgressStatusOwnerID, Long>(ICEProgressStatusOwnerID.class);

	public static synchronized void addStatusListener(ProgressLogger listener)
	{
		listeners.add(listener);
	}

	public static synchronized void removeStatusListener(ProgressLogger listener)
	{
		listeners.remove(listener);
	}

	public static synchronized void displayStatusMessage(String message, ICEProgressStatusOwnerID owner)
	{
		messages.put(owner, message);
		starts.put(owner, System.currentTimeMillis());
	}

	public static void startProgressStatus(String message, int max, ICEProgressStatusOwnerID owner)
	{
		displayStatusMessage(message, owner);
	}

	public static synchronized void hideStatusWindow(ICEProgressStatusOwnerID owner)
	{
		Long start = starts.remove(owner);
		String message = messages.remove(owner);
		if (start != null)
		{
			for (ProgressLogger listener : listeners)
				listener.stepFinished(message, System.currentTimeMillis() - start);
		}
	}
}
