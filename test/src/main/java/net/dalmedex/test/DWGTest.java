/*
 * A Swing frame whose File > Open action sends the chosen file to loadFile, which dumps a binary
 * header to standard output. loadFile reads fixed-size header fields one after another from a
 * single stream, then scans forward for two byte sentinels. Every helper advances that same
 * stream, so the order of calls fixes which bytes each field sees.
 */
package net.dalmedex.test;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import net.dalmedex.common.ui.IceFileChooser;

import org.apache.log4j.Logger;

/**
 * Test class for DWG mappings.
 *
 */
public class DWGTest extends JFrame
{
	private static Logger logger = Logger.getLogger(DWGTest.class);
	
	public DWGTest()
	{
		JMenuBar menubar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(openAction);
		menubar.add(file);
		setJMenuBar(menubar);
	}
	
	public AbstractAction openAction = new AbstractAction("Open")
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			final IceFileChooser fileChooser = new IceFileChooser();
			fileChooser.setCurrentDirectory(new File(""));
			// The selection is fetched before the result is checked, but it is only used when the
			// dialog was approved.
			int returnVal = fileChooser.showOpenDialog(null);
			File file = fileChooser.getSelectedFile();
			if (returnVal == IceFileChooser.APPROVE_OPTION)
			{
				System.out.println("Loading file: " + file);
				loadFile(file);
			}
		}
	};
	
	private void loadFile(File file)
	{
		// The try-with-resources closes the stream however reading ends.
		try (FileInputStream fis = new FileInputStream(file))
        {
	        // These reads run in file order: six bytes as text, seven bytes in hex, four, then
	        // two, then another two, so 21 header bytes are consumed before the sentinel scans.
	        String version = readBytes(6, fis);
	        System.out.println("Version: " + version);
	        System.out.println("Junk: " + readHEX(7, fis));
	        readLong(fis);
	        System.out.println("Unknown: " + readHEX(2, fis));
	        readShort(fis);
	        
	        // The second scan starts where the first one stopped, so it only finds its sentinel if
	        // it lies after the first; if the first is missing, the stream is already at its end.
	        seekSentinal("0x95,0xA0,0x4E,0x28,0x99,0x82,0x1A,0xE5,0x5E,0x41,0xE0,0x5F,0x9D,0x3A,0x4D,0x00", fis);
	        seekSentinal("0x30,0x84,0xE0,0xDC,0x02,0x21,0xC7,0x56,0xA0,0x83,0x97,0x47,0xB1,0x92,0xCC,0xA0", fis);
        }
        catch (FileNotFoundException e)
        {
	        // Read failures are printed with the header lines.
	        System.out.println("Could not read " + file + ": " + e.getMessage());
	        logger.debug(e.getMessage(), e);
        }
        catch (IOException e)
        {
	        System.out.println("Could not read " + file + ": " + e.getMessage());
	        logger.debug(e.getMessage(), e);
        }
	}
	
	/**
	 * Reads on to the end of the given sentinel (comma-separated hex bytes) and prints where it
	 * ends, or that it was not found.
	 */
	private void seekSentinal(String sentinal, FileInputStream input) throws IOException
	{
		// Matching restarts on a mismatch. If the wrong byte equals the sentinel's first byte, it
		// counts as a new one-byte match. For sentinel A,B,C and input A,A,B,C, the count goes 1,
		// 1, 2, 3 and is found.
		String[] hex = sentinal.split(",");
		int matched = 0;
		int b;
		while (matched < hex.length && (b = input.read()) != -1)
		{
			if (b == Integer.decode(hex[matched]))
				matched++;
			else
				matched = (b == Integer.decode(hex[0])) ? 1 : 0;
		}
		// FileInputStream reads unbuffered, so the channel position is the offset just past the
		// sentinel's last byte.
		if (matched == hex.length)
			System.out.println("Sentinel found, ending at byte " + input.getChannel().position() + ": " + sentinal);
		else
			System.out.println("Sentinel not found: " + sentinal);
	}

	private String readBytes(int byteCount, FileInputStream input) throws IOException
	{
		String value = "";
		for (int i = 0; i < byteCount; i++)
        {
        	value += (char)input.read();
        }
		return value;
	}
	
	private String readHEX(int byteCount, FileInputStream input) throws IOException
	{
		String value = "";
		for (int i = 0; i < byteCount; i++)
        {
        	value += toHex(input.read()) + " ";
        }
		return value;
	}
	
	/**
	 * Pads single digits, so 10 gives "0a" and 255 gives "ff".
	 */
	private String toHex(int b)
    {
		String hex = Integer.toHexString(b);
		if(  hex .length() == 1) 
		{
		  hex = "0" + hex;
		}
		
	    return hex;
    }
	
	/**
	 * Assembles bytes little-endian: bytes 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513.
	 */
	private long readLong(FileInputStream input) throws IOException
	{
		long integer = 0x00000000;
        for (int i = 0; i < 4; i++)
        {
        	int nextByte = input.read();
        	nextByte = (nextByte << (8*i));
        	integer = integer | nextByte;
        }
        return integer;
	}
	
	private int readShort(FileInputStream input) throws IOException
	{
		int integer = 0x00000000;
        for (int i = 0; i < 2; i++)
        {
        	int nextByte = input.read();
        	nextByte = (nextByte << (8*i));
        	integer = integer | nextByte;
        }
        return integer;
	}
	public static void main(String[] args)
	{
		JFrame f = new DWGTest();
		f.setSize(500, 500);
		f.setVisible(true);
	}
}
