package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: turns model events into ICE events; the stand-in model
 * fires none.
 */
public class FireModelEventsCommand extends Command
{
	public FireModelEventsCommand(Solution solution, boolean b)
	{
		super(solution, b);
	}

	@Override
	protected boolean doAction()
	{
		return true;
	}
}
