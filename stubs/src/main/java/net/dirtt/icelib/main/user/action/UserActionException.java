package net.dirtt.icelib.main.user.action;

/**
 * Stand-in for the application under test: a user action that failed.
 */
public class UserActionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UserActionException(String message)
	{
		super(message);
	}
}
