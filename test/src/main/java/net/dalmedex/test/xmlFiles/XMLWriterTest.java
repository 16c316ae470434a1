/*
 * Drives XMLWriter through a UTF-16 OutputStreamWriter backed by a byte array, then decodes the
 * captured bytes back into a string to compare against fixed expected documents. testWriteXML runs
 * several independent scenarios, each with a fresh stream and writer: a nested document with
 * attributes, an empty document, a null constructor argument, an attribute left pending at close,
 * null and empty names and values, and null values dropped from output. Attributes are added
 * before the element call they belong to, so the order of calls decides where they land.
 */
package net.dalmedex.test.xmlFiles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import junit.framework.TestCase;

import net.dirtt.xmlFiles.XMLException;
import net.dirtt.xmlFiles.XMLWriter;

public class XMLWriterTest extends TestCase {

	/**
	 * Expected output of the first scenario: the header, then elements with no newlines or
	 * indentation, with each batch of attributes appearing on the start tag written right after
	 * them, in the order added.
	 */
	public static final String RESULT_1 = 
		"<?xml version=\"1.0\" encoding=\"UTF-16\"?>" +
		"<root><child><child>test</child><child value=\"1\" value2=\"2\"/>" +
		"<child value=\"2\">test</child></child>" +
		"<test string=\"%#$-GF.#!\"><test2>another</test2></test>" +
		"</root>"; 
	/**
	 * A writer that never wrote anything is expected to emit nothing on closeDocument, not even a
	 * header.
	 */
	public static final String RESULT_2 = ""; 
	/**
	 * Text content is expected verbatim, newlines and trailing spaces included, and there is no
	 * header because writeHeader is never called in that scenario.
	 */
	public static final String RESULT_3 =
		"<root>\n\n\nT   </root>";

	public void testWriteXML() throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		OutputStreamWriter buffer = new OutputStreamWriter(result, "UTF-16");
		XMLWriter writer = new XMLWriter(buffer);
		
		writer.writeHeader();
		writer.writeElement("root");
		writer.writeElement("child");
		
		writer.writeTextElement("child", "test");
		// These two attributes attach to the next element written, so the following writeElement
		// with true is expected to produce the empty tag child value="1" value2="2".
		writer.addAttribute("value", "1");
		writer.addAttribute("value2", "2");
		writer.writeElement("child", true);
		
		writer.addAttribute("value", "2");
		writer.writeTextElement("child", "test");
		// Only elements opened with plain writeElement need a matching closeElement; text elements
		// close themselves.
		writer.closeElement("child");
		
		writer.addAttribute("string", "%#$-GF.#!");
		writer.writeElement("test");

		writer.writeTextElement("test2", "another");
		writer.closeElement("test");
		writer.closeElement("root");
		
		// getResult sees only bytes that have reached the byte array, so output still buffered
		// inside the OutputStreamWriter would be missing from the comparison.
		writer.closeDocument(true);
		
		assertEquals("XML Writer returning invalid XML", RESULT_1, getResult(result));
		
		// check closeDocument with an empty document
		result = new ByteArrayOutputStream();
		buffer = new OutputStreamWriter(result, "UTF-16");
		writer = new XMLWriter(buffer);
		writer.closeDocument(true);
		
		assertEquals("Should have returned blank string", RESULT_2, getResult(result));
		
		// check with a null writer passed to constructor
		try
		{
			new XMLWriter(null);
			fail("Should have thrown null pointer");
		}
		catch(NullPointerException e)
		{
			// success
		}
		
		result = new ByteArrayOutputStream();
		buffer = new OutputStreamWriter(result, "UTF-16");
		writer = new XMLWriter(buffer);
		// An attribute with no element after it to attach to; closing the document while it is
		// still pending is expected to throw XMLException.
		writer.addAttribute("name", "value");
		
		try
		{
			writer.closeDocument(true);
			fail("Should have thrown XMLException");
		}
		catch(XMLException e)
		{
			// success
		}

		// check all methods handling null data or name
		result = new ByteArrayOutputStream();
		buffer = new OutputStreamWriter(result, "UTF-16");
		writer = new XMLWriter(buffer);
		
		// Across these checks a null name must give NullPointerException and an empty name
		// IllegalArgumentException, while a null text or attribute value must be accepted.
		try
		{
			writer.writeElement(null);
			fail("Should have thrown NullPointerException");
		}
		catch(NullPointerException e)
		{
			// success
		}

		try
		{
			writer.writeElement("");
			fail("Should have thrown IllegalArgumentException");
		}
		catch(IllegalArgumentException e)
		{
			// success
		}
		
		try
		{
			writer.writeElement(null, false);
			fail("Should have thrown NullPointerException");
		}
		catch(NullPointerException e)
		{
			// success
		}
		
		try
		{
			writer.writeElement("", true);
			fail("Should have thrown IllegalArgumentException");
		}
		catch(IllegalArgumentException e)
		{
			// success
		}

		try
		{
			writer.writeTextElement(null, "");
			fail("Should have thrown NullPointerException");
		}
		catch(NullPointerException e)
		{
			// success
		}
		
		try
		{
			writer.writeTextElement("e", null);
		}
		catch(NullPointerException e)
		{
			fail("Should have not thrown NullPointerException");
		}

		try
		{
			writer.writeTextElement("", "");
			fail("Should have thrown IllegalArgumentException");
		}
		catch(IllegalArgumentException e)
		{
			// success
		}
		
		try
		{
			writer.closeElement(null);
			fail("Should have thrown NullPointerException");
		}
		catch(NullPointerException e)
		{
			// success
		}
		
		try
		{
			writer.closeElement("");
			fail("Should have thrown IllegalArgumentException");
		}
		catch(IllegalArgumentException e)
		{
			// success
		}
		
		try
		{
			writer.addAttribute(null, "");
			fail("Should have thrown NullPointerException");
		}
		catch(NullPointerException e)
		{
			// success
		}

		try
		{
			writer.addAttribute("a", null);
		}
		catch(NullPointerException e)
		{
			fail("Should have not thrown NullPointerException");
		}
		
		try
		{
			writer.addAttribute("", "");
			fail("Should have thrown IllegalArgumentException");
		}
		catch(IllegalArgumentException e)
		{
			// success
		}
		
		// null attribute values and null text elements are left out of the output
		result = new ByteArrayOutputStream();
		buffer = new OutputStreamWriter(result, "UTF-16");
		writer = new XMLWriter(buffer);
		
		// RESULT_3 shows that the null attribute and the element with null text leave no trace in
		// the output.
		writer.writeTextElement("root", "\n\n\nT   ");
		writer.addAttribute("test", null);
		writer.writeTextElement("name", null);

		writer.closeDocument(true);
		
		assertEquals("Invalid XML Result", RESULT_3, getResult(result));
	}

	/**
	 * Decodes with the same UTF-16 encoding given to the OutputStreamWriter; a different charset
	 * would turn each pair of bytes into wrong characters and break the string comparison.
	 */
	private String getResult(ByteArrayOutputStream result)
		throws Exception
	{
		InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(result.toByteArray()), "UTF-16");
			StringBuffer sb = new StringBuffer();
			int c = reader.read();
			while(c != -1)
			{
				sb.append((char)c);
				c = reader.read();
			}
		return sb.toString();
	}
}
