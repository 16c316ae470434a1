package net.dirtt.xmlFiles;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the application under test: writes XML with no white space between tags.
 * Attributes queue up for the next element; null attribute values and null texts are left out.
 */
public class XMLWriter
{
	private Writer out;
	private StringBuilder attributes = new StringBuilder();

	public XMLWriter(Writer out)
	{
		if (out == null)
			throw new NullPointerException("writer");
		this.out = out;
	}

	public void writeHeader() throws IOException
	{
		String encoding = out instanceof OutputStreamWriter ? ((OutputStreamWriter) out).getEncoding() : "UTF-16";
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
	}

	public void writeElement(String name) throws IOException
	{
		writeElement(name, false);
	}

	public void writeElement(String name, boolean empty) throws IOException
	{
		out.write("<" + checkName(name) + takeAttributes() + (empty ? "/>" : ">"));
	}

	public void writeTextElement(String name, String text) throws IOException
	{
		checkName(name);
		if (text != null)
		{
			writeElement(name);
			out.write(escape(text));
			closeElement(name);
		}
	}

	public void addAttribute(String name, String value)
	{
		checkName(name);
		if (value != null)
			attributes.append(" " + name + "=\"" + escape(value).replace("\"", "&quot;") + "\"");
	}

	public void closeElement(String name) throws IOException
	{
		out.write("</" + checkName(name) + ">");
	}

	/**
	 * Flushes the document, and closes the writer when close is true; an attribute still waiting
	 * for its element is an XMLException.
	 */
	public void closeDocument(boolean close) throws XMLException, IOException
	{
		if (attributes.length() > 0)
			throw new XMLException("Attributes left with no element:" + attributes);
		out.flush();
		if (close)
			out.close();
	}

	private String takeAttributes()
	{
		String result = attributes.toString();
		attributes.setLength(0);
		return result;
	}

	private static String checkName(String name)
	{
		if (name == null)
			throw new NullPointerException("name");
		if (name.isEmpty())
			throw new IllegalArgumentException("empty name");
		return name;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
