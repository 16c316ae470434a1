package net.dirtt.utilities;

/**
 * Stand-in for the application under test: two values.
 */
public class Pair<A, B>
{
	public A first;
	public B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}
}
