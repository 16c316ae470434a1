package net.dirtt.appviews;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;

/**
 * Stand-in for the application under test: the hooks a command calls around its action.
 */
public interface CommandInterator
{
	void preCommand(Command command) throws Exception;

	void postCommand(Command command, boolean result) throws Exception;

	Solution getSolution();
}
