package net.dirtt.icebox.canvas2d;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: the 2D render panel. It keeps its tool, scale and
 * stampable solution and takes mouse events, but draws and selects nothing.
 */
public class Render2D extends JPanel implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID = 1L;

	public static String[] debugToolSignatures = { "Select", "Pan", "Zoom", "Rotate", "Measure", "Stamp", "I-Line" };

	private Ice2dPanel ice2dPanel;
	private Solution solution;
	private Solution stampableSolution;
	private double scale = 1;
	private int tool = 0;

	public Render2D(IceBoxMainPanel mainPanel, Solution solution)
	{
		this.ice2dPanel = new Ice2dPanel(mainPanel);
		this.solution = solution;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setTestDebug()
	{
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	public void resetView(boolean repaint)
	{
		scale = 1;
	}

	public Solution getStampableSolution()
	{
		return stampableSolution;
	}

	public void setStampableSolution(Solution stampableSolution)
	{
		this.stampableSolution = stampableSolution;
	}

	public int getTool()
	{
		return tool;
	}

	public Ice2dPanel getIce2dPanel()
	{
		return ice2dPanel;
	}

	public Solution getSolution()
	{
		return solution;
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}
}
