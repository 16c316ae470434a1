package net.dirtt;

/**
 * Stand-in for the application under test: stands for the application's sign-in, which is not
 * rebuilt here, and does nothing.
 */
public class AuthorizationProxy
{
	public static void performAuthorization()
	{
	}
}
