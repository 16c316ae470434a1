package net.dirtt.xmlFiles;

/**
 * Stand-in for the application under test: its XML file helpers, of which no member is used.
 */
public class XmlFileUtilities
{
}
