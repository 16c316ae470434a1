package net.dirtt.icebox.canvas2d;

/**
 * Stand-in for the application under test: a task for the ICEEventQueue. What the task throws goes
 * to handleError or handleException; stopExecution makes the waiting caller rethrow the error.
 */
public abstract class IceQueueWaitingExecutable
{
	private String name;
	private Error stopError;

	public IceQueueWaitingExecutable(String name)
	{
		this.name = name;
	}

	public abstract void executeWaitingTask();

	public void handleError(Error e)
	{
		stopExecution(e);
	}

	public void handleException(Thread t, Exception e)
	{
		stopExecution(new Error(name, e));
	}

	protected void stopExecution(Error e)
	{
		stopError = e;
	}

	Error getStopError()
	{
		return stopError;
	}

	void run()
	{
		stopError = null;
		try
		{
			executeWaitingTask();
		}
		catch (Error e)
		{
			handleError(e);
		}
		catch (Exception e)
		{
			handleException(Thread.currentThread(), e);
		}
	}
}
