/*
 * Represents a test result described by an XML "_data.xml" file. The constructor reads the failed
 * flag, a log file and a list of registered files once. The status, double-click action and popup
 * menu then use only these stored values. The status is either passed or failed, and the viewer's
 * checkboxes decide visibility. For bucketing, the node adds itself.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.dirtt.icebox.LogConsole;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InfoFileTreeNode extends FileTreeNode implements TestNodeBucketable {

	private static final long serialVersionUID = -6524081869304058536L;
	private final static Logger logger = Logger.getLogger(InfoFileTreeNode.class);
	private File logFile;
	private Collection<File> registeredFiles = new ArrayList<File>();
	private boolean failed;

	public InfoFileTreeNode(File dataFile, FileTree viewer) {
		super(dataFile, viewer);
		// Parsed once, at construction. A parse or read error is logged and marks the node failed,
		// leaving logFile null and registeredFiles holding only what was read.
		parseDataFile(dataFile);
	}

	@Override
	public String toString() {
		return getFile().getName().replace("_data.xml", "");
	}

	private void parseDataFile(File dataFile) {
		try {
			InputStream input = new FileInputStream(dataFile);
			try {
				// Log and registered-file paths in the XML are resolved against the data file's
				// folder.
				File rootFile = dataFile.getParentFile();

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = factory.newDocumentBuilder().parse(input);
				Element root = (Element) doc.getChildNodes().item(0);
				// Each lookup takes the first matching element anywhere under the root.
				Element failedNode = (Element) root.getElementsByTagName("failed").item(0);
				// parseBoolean gives true only for "true" in any letter case, so text such as
				// "yes", or "true" with surrounding spaces, counts as passed.
				failed = Boolean.parseBoolean(failedNode.getTextContent());
				Element logFileNode = (Element) root.getElementsByTagName("log").item(0);
				logFile = new File(rootFile, logFileNode.getTextContent());
				Element registeredFilesNode = (Element) root.getElementsByTagName("files").item(0);
				NodeList registeredFilesList = registeredFilesNode.getElementsByTagName("file");
				for (int i = 0; i < registeredFilesList.getLength(); i++) {
					// getElementsByTagName searches all descendants of the files element in
					// document order, and the menu later lists them in that order.
					if (registeredFilesList.item(i) instanceof Element) {
						Element registeredFile = (Element) registeredFilesList.item(i);
						File file = new File(rootFile, registeredFile.getTextContent());
						registeredFiles.add(file);
					}
				}
			} catch (SAXException e) {
				failed = true;
				logger.error("Unable to process fail test case data file " + dataFile, e);
			} catch (ParserConfigurationException e) {
				// Unlike the other failures, this one leaves failed as already set, so the node
				// can still show as passed.
				logger.error("Unable to process fail test case data file " + dataFile, e);
			} finally {
				// An IOException from close is caught below and marks the node failed.
				input.close();
			}
		} catch (IOException e) {
			failed = true;
			logger.error("Unable to access fail test case data file " + dataFile, e);
		}
	}

	@Override
	public JPopupMenu getMyPopUpMenu() {
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem viewOutputItem = new JMenuItem("View Log");
		viewOutputItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doubleClicked();
			}
		});
		menu.add(viewOutputItem);
		// Adds one item per registered file after the fixed View Log item; each listener captures
		// its own final loop variable.
		for (final File registeredFile : registeredFiles) {
			viewOutputItem = new JMenuItem("View " + registeredFile.getName());
			viewOutputItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					LogConsole.showLogFromTop(registeredFile.getAbsolutePath());
				}
			});
			menu.add(viewOutputItem);
		}
		return menu;
	}

	@Override
	public void doubleClicked() {
		// A data file that could not be read names no log.
		if (logFile != null)
			LogConsole.showLogFromTop(logFile.getAbsolutePath());
	}

	@Override
	public int getTestStatus() {
		// Never reports not run or fixed.
		if (failed) {
			return PassFailChecker.TEST_FAILED;
		} else {
			return PassFailChecker.TEST_PASSED;
		}
	}

	@Override
	public boolean isVisible() {
		// Visible when the viewer's filter for this status is checked.
		return  getViewer().isChecked(getTestStatus());
	}

	@Override
	public void collectTestNodes(TestNodeBucketer bucketer) {
		bucketer.addToBucket(this);
	}
}
