package net.dalmedex.common.ui;

import javax.swing.JFileChooser;

/**
 * Stand-in for the application under test: its file chooser.
 */
public class IceFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;
}
