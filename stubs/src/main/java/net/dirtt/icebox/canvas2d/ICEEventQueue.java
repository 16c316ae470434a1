package net.dirtt.icebox.canvas2d;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the application under test: one queue thread that runs the scheduled tasks, one at
 * a time, while the caller waits.
 */
public class ICEEventQueue
{
	private static Thread queueThread;
	private static final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			queueThread = new Thread(r, "ICEEventQueue");
			queueThread.setDaemon(true);
			return queueThread;
		}
	});

	/**
	 * Runs the task on the queue thread and waits for it; an Error the task stopped with is
	 * rethrown here. A task scheduled from the queue thread runs at once.
	 */
	public static void scheduleEvent(final IceQueueWaitingExecutable task)
	{
		if (Thread.currentThread() == queueThread)
		{
			task.run();
		}
		else
		{
			try
			{
				queue.submit(new Runnable()
				{
					public void run()
					{
						task.run();
					}
				}).get();
			}
			catch (InterruptedException e)
			{
				throw new Error(e);
			}
			catch (ExecutionException e)
			{
				throw new Error(e.getCause());
			}
		}
		Error stop = task.getStopError();
		if (stop != null)
		{
			throw stop;
		}
	}
}
