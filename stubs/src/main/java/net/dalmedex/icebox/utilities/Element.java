package net.dalmedex.icebox.utilities;

/**
 * Stand-in for the application under test: an XML element, of which no member is used.
 */
public class Element
{
}
