/*
 * Shows a failed test's fail file: the View popup item and a double-click both call viewFailFile,
 * which finds that file through FailFileUtilities from this node's file, reads it whole and shows
 * it in an error dialog titled with its path.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.dalmedex.test.framework.fail.FailFileUtilities;

/**
 * Tree entry for a failed test; double-click or the View menu shows its fail file in an error
 * dialog.
 */
public class FailFileTreeNode extends FileTreeNode {

	private static final long serialVersionUID = 4716688180613017420L;

	public FailFileTreeNode(File file, FileTree viewer) {
		super(file, viewer);
	}

	@Override
	public JPopupMenu getMyPopUpMenu() {
		JPopupMenu menu = new JPopupMenu();

		JMenuItem viewOutputItem = new JMenuItem("View");
		viewOutputItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				viewFailFile();
			}
		});
		menu.add(viewOutputItem);

		return menu;
	}

	@Override
	public void doubleClicked() {
		viewFailFile();
	}

	private void viewFailFile() {
		try {
			StringBuffer buffer = new StringBuffer();
			// The fail file is worked out from this node's file each time rather than stored on
			// the node.
			File failFile = FailFileUtilities.getFailFile(getFile());
			BufferedReader reader = new BufferedReader(new FileReader(failFile));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Each line gets "\n\r" (line feed first), so the dialog text keeps the file's
				// line breaks.
				buffer.append(line + "\n\r");
			}
			reader.close();
			// 20 rows by 75 columns sets the dialog size; the scroll pane handles longer text.
			JTextArea area = new JTextArea(20, 75);
			area.setText(buffer.toString());
			JOptionPane.showMessageDialog(null, new JScrollPane(area), failFile.toString(), JOptionPane.ERROR_MESSAGE);
		} catch (FileNotFoundException e) {
			// A missing fail file shows its exception message in its own dialog, while other read
			// errors are only printed.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Fail file not found", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
