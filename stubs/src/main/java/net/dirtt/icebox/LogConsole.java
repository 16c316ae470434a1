package net.dirtt.icebox;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import net.dalmedex.icebox.utilities.FileUtilities;

import org.apache.log4j.Logger;

/**
 * Stand-in for the application under test: a text viewer window with a tool bar panel above the
 * text.
 */
public class LogConsole extends JFrame
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(LogConsole.class);

	protected JTextArea textArea = new JTextArea();
	protected File saveDir;

	public LogConsole()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		init();
	}

	public LogConsole(String fileName)
	{
		this();
		setTitle(fileName);
		try
		{
			setText(FileUtilities.readFileAsString(fileName));
		}
		catch (IOException e)
		{
			logger.warn(e.getMessage(), e);
			setText(e.getMessage());
		}
		scrollToTop();
		setVisible(true);
	}

	protected void init()
	{
		buildGUI();
	}

	protected void buildGUI()
	{
		// Subclasses place their tool bars in the panel themselves.
		JPanel toolbarPanel = new JPanel(new BorderLayout());
		JToolBar filterToolBar = new JToolBar();
		JToolBar optionToolBar = new JToolBar();
		addToToolBarPanel(toolbarPanel, filterToolBar, optionToolBar);
		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		setSize(Math.max(900, optionToolBar.getPreferredSize().width + 40), 700);
	}

	protected void addToToolBarPanel(JPanel toolbarPanel, JToolBar filterToolBar, JToolBar optionToolBar)
	{
	}

	protected void setText(String text)
	{
		textArea.setText(text);
	}

	protected void scrollToTop()
	{
		textArea.setCaretPosition(0);
	}

	public static void showLogFromTop(String fileName)
	{
		new LogConsole(fileName);
	}

	public static void showLogFromTop(String fileName, String text)
	{
		LogConsole console = new LogConsole();
		console.setTitle(fileName);
		console.setText(text);
		console.scrollToTop();
		console.setVisible(true);
	}
}
