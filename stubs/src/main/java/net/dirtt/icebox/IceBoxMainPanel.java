package net.dirtt.icebox;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.dirtt.icebox.canvas2d.Render2D;
import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: the main panel, holding a Render2D.
 */
public class IceBoxMainPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private Render2D render2D;

	IceBoxMainPanel(Solution solution)
	{
		super(new BorderLayout());
		render2D = new Render2D(this, solution);
		add(render2D, BorderLayout.CENTER);
	}

	public Render2D getRender2D()
	{
		return render2D;
	}

	public Object getNewSolutionActionForTests()
	{
		return null;
	}
}
