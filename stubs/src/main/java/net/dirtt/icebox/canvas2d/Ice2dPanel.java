package net.dirtt.icebox.canvas2d;

import net.dirtt.icebox.IceBoxMainPanel;

/**
 * Stand-in for the application under test: the 2D panel that knows its main panel.
 */
public class Ice2dPanel
{
	public IceBoxMainPanel mainPanel;

	Ice2dPanel(IceBoxMainPanel mainPanel)
	{
		this.mainPanel = mainPanel;
	}
}
