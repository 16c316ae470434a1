package net.dirtt.icelib.main.commandmodules.exception;

/**
 * Stand-in for the application under test: a command that could not be carried out.
 */
public class CommandException extends Exception
{
	private static final long serialVersionUID = 1L;
}
