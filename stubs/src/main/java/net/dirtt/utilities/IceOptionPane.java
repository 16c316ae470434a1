package net.dirtt.utilities;

import javax.swing.JOptionPane;

/**
 * Stand-in for the application under test: its option pane.
 */
public class IceOptionPane extends JOptionPane
{
	private static final long serialVersionUID = 1L;
}
