package net.dalmedex.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Answers the next modal dialog or file chooser that a program under test shows, from another
 * thread, as a user would.
 */
public class SwingAnswers
{
	public static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
				return type.cast(c);
			if (c instanceof Container && find((Container) c, type, text) != null)
				return find((Container) c, type, text);
		}
		return null;
	}

	/**
	 * Presses the button of the next dialog that shows.
	 */
	public static void answerDialog(final String buttonText)
	{
		answer(new Answer()
		{
			public boolean answer(JDialog dialog)
			{
				final AbstractButton button = find(dialog, AbstractButton.class, buttonText);
				if (button == null)
					return false;
				button.doClick();
				return true;
			}
		});
	}

	/**
	 * Picks the given file in the next file chooser that shows, or cancels it when file is null.
	 */
	public static void answerChooser(final File file)
	{
		answer(new Answer()
		{
			public boolean answer(JDialog dialog)
			{
				JFileChooser chooser = find(dialog, JFileChooser.class, null);
				if (chooser == null)
					return false;
				if (file == null)
					chooser.cancelSelection();
				else
				{
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
				return true;
			}
		});
	}

	/**
	 * Picks the given item in the next dialog's combo box, then presses its button.
	 */
	public static void answerDialog(final String buttonText, final Object choice)
	{
		answer(new Answer()
		{
			public boolean answer(JDialog dialog)
			{
				JComboBox<?> box = find(dialog, JComboBox.class, null);
				AbstractButton button = find(dialog, AbstractButton.class, buttonText);
				if (box == null || button == null)
					return false;
				box.setSelectedItem(choice);
				button.doClick();
				return true;
			}
		});
	}

	private static volatile int round;

	/**
	 * Drops the answers still waiting, so that none of them answers a later test's dialog.
	 */
	public static void forget()
	{
		round++;
	}

	public interface Answer
	{
		/**
		 * Answers the dialog and says so, or leaves it to another answer.
		 */
		boolean answer(JDialog dialog);
	}

	/**
	 * Hands the next dialog that shows, and the ones after it until one is taken, to the answer.
	 */
	public static void answer(final Answer answer)
	{
		final int round = SwingAnswers.round;
		new Thread()
		{
			@Override
			public void run()
			{
				final boolean[] done = new boolean[1];
				for (int tries = 0; tries < 100 && !done[0] && round == SwingAnswers.round; tries++)
				{
					try
					{
						sleep(100);
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								for (Window window : Window.getWindows())
								{
									if (!done[0] && window instanceof JDialog && window.isShowing())
										done[0] = answer.answer((JDialog) window);
								}
							}
						});
					}
					catch (Exception e)
					{
						return;
					}
				}
			}
		}.start();
	}
}
