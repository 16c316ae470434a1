/*
 * Drives two tools as their windows would. MemoryLogParser gets text set on its data area on the
 * event thread, and its output area is then read back. DWGTest's private loadFile runs by
 * reflection on a hand-built file while standard output is captured. Members are reached by
 * reflection, so renaming them breaks these tests only at run time.
 */
package net.dalmedex.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import net.dalmedex.test.logutilities.MemoryLogParser;

/**
 * MemoryLogParser and DWGTest, driven the way their windows drive them.
 */
public class ProgramsTest extends TestCase
{
	private static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static String paste(MemoryLogParser parser, final String text) throws Exception
	{
		final JTextArea data = (JTextArea) field(parser, "dataField");
		// The output is read right after invokeAndWait returns, so the test expects it to be
		// filled during the setText call on the event thread.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				data.setText(text);
			}
		});
		return ((JTextArea) field(parser, "outputField")).getText();
	}

	public void testMemoryLogParserParsesPastedDataAndRejectsBadInput() throws Exception
	{
		MemoryLogParser parser = new MemoryLogParser();
		// The first field read as hex, 0x80000000 = 2147483648, divided by 1024 gives the expected
		// 2097152k.
		String output = paste(parser, "80000000 5F5E100 3219 42");
		assertTrue(output, output.startsWith("Max Memory: 2097152k\nTime: "));
		assertTrue(output, output.endsWith(" Free: 1024 mb Allocated: 512 mb Entities: 42\n"));
		// The same digits split at another place, and a character that is not a hex digit, must
		// both give exactly Invalid input.
		assertEquals("Invalid input", paste(parser, "80000000 5F5E100 321 422"));
		assertEquals("Invalid input", paste(parser, "8000000G"));
	}

	private static String loadDWG(byte[] content) throws Exception
	{
		File file = new File(TestFiles.newFolder("dwg"), "plan.dwg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		Method load = DWGTest.class.getDeclaredMethod("loadFile", File.class);
		load.setAccessible(true);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			load.invoke(new DWGTest(), file);
		}
		finally
		{
			System.setOut(console);
		}
		return printed.toString();
	}

	public void testDWGHeaderAndSentinels() throws Exception
	{
		int[] first = { 0x95, 0xA0, 0x4E, 0x28, 0x99, 0x82, 0x1A, 0xE5, 0x5E, 0x41, 0xE0, 0x5F, 0x9D, 0x3A, 0x4D, 0x00 };
		// 21 + 3 + 1 + 16 + 4 = 45 bytes. The 16 bytes copied from offset 25 end at 41, the offset
		// the found-sentinel line reports, and only four zero bytes follow them, where the test
		// expects a sentinel not to be found.
		byte[] content = new byte[21 + 3 + 1 + first.length + 4];
		System.arraycopy("AC1015".getBytes("US-ASCII"), 0, content, 0, 6);
		content[6] = 0x0a;
		content[24] = (byte) 0x95;
		for (int i = 0; i < first.length; i++)
			content[25 + i] = (byte) first[i];
		String printed = loadDWG(content);
		assertTrue(printed, printed.startsWith("Version: AC1015\nJunk: 0a 00 00 00 00 00 00 \nUnknown: 00 00 \n"));
		assertTrue(printed, printed.contains("Sentinel found, ending at byte 41: 0x95,"));
		assertTrue(printed, printed.contains("Sentinel not found: 0x30,"));
	}
}
