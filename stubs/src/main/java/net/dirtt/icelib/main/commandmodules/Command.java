package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueWaitingExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

/**
 * Stand-in for the application under test: a command on a solution, whose action runs on the ICE
 * event queue.
 */
public abstract class Command
{
	protected Solution solution;

	public Command(Solution solution, boolean b)
	{
		this.solution = solution;
	}

	protected abstract boolean doAction() throws CommandException;

	/**
	 * Runs doAction on the ICE event queue and waits; a failure is rethrown as an Error.
	 */
	public boolean scheduleExecuteAndWait(Object console)
	{
		final boolean[] result = new boolean[1];
		ICEEventQueue.scheduleEvent(new IceQueueWaitingExecutable(getClass().getName())
		{
			@Override
			public void executeWaitingTask()
			{
				try
				{
					result[0] = doAction();
				}
				catch (CommandException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		return result[0];
	}
}
