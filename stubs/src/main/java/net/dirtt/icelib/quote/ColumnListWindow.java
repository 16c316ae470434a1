package net.dirtt.icelib.quote;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Stand-in for the application under test: the quote browser's column list window.
 */
public class ColumnListWindow extends JFrame
{
	private static final long serialVersionUID = 1L;

	ColumnListWindow()
	{
		super("Column List");
		setSize(300, 400);
	}

	public void exitForm(WindowEvent e)
	{
		dispose();
	}
}
