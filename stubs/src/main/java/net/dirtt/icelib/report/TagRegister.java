package net.dirtt.icelib.report;

/**
 * Stand-in for the application under test: hands out tags unique in this register.
 */
public class TagRegister
{
	private int count = 0;

	public String registerTag(String prefix)
	{
		return prefix + (++count);
	}
}
