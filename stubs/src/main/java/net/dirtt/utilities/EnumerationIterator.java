package net.dirtt.utilities;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stand-in for the application under test: an Enumeration seen as an Iterator.
 */
public class EnumerationIterator<T> implements Iterator<T>
{
	private Enumeration<T> enumeration;

	public EnumerationIterator(Enumeration<T> enumeration)
	{
		this.enumeration = enumeration;
	}

	public boolean hasNext()
	{
		return enumeration.hasMoreElements();
	}

	public T next()
	{
		return enumeration.nextElement();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
