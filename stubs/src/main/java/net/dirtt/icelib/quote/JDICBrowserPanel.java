package net.dirtt.icelib.quote;

import javax.swing.JPanel;

/**
 * Stand-in for the application under test: the quote browser, which owns a column list window.
 */
public class JDICBrowserPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private ColumnListWindow columnListWindow = new ColumnListWindow();

	public ColumnListWindow getColumnListWindow()
	{
		return columnListWindow;
	}
}
