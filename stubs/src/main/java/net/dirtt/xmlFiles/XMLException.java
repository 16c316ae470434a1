package net.dirtt.xmlFiles;

/**
 * Stand-in for the application under test: an XML document that could not be written.
 */
public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLException(String message)
	{
		super(message);
	}
}
