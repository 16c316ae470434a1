/*
 * Builds a Swing panel that shows a folder of quality tests as a tree, filtered by pass, fail,
 * not-run and fixed checkboxes, plus a separate summary window that groups failing tests by the
 * tag of each differing record. The constructor picks the test folder (a saved, readable folder
 * wins over the argument), resets the framework link for it, builds the root
 * FileTreeDirectoryNode, lays out the controls and ends with rebuild, which puts a fresh tree
 * model over that root. Status checkboxes, the two folder choosers and the Refresh button all lead
 * to rebuild or refresh, and rebuild tries to keep open rows open across model swaps. The summary
 * reads each visible test's log records and lists a test under every tag whose diff exceeds a
 * user-entered tolerance. Its own Refresh re-applies the tag checkboxes, that tolerance and the
 * shared search-term cache to mark tests whose records are all hidden, using static hide methods
 * that receive the FileTree as a parameter.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.report.TagRegister;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.common.config.windows.WindowConfigurable;
import net.dalmedex.common.config.windows.WindowProperties;
import net.dalmedex.common.ui.IceFileChooser;
import net.dalmedex.icebox.ui.GUILoaderUtilities;
import net.dalmedex.icebox.utilities.Path;
import net.dalmedex.test.framework.config.fileTree.FileTreeFrameworkLink;
import net.dalmedex.test.utilities.test.editor.FileTreeProperties.TestStatus;

import org.apache.log4j.Logger;

/**
 * Serves as its own ActionListener for the two Change buttons; actionPerformed tells them apart by
 * event source.
 */
public class FileTree extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 7115990472658410066L;
	
	/**
	 * Wraps a tag checkbox so the summary list can be sorted; ordering and getCheckBox both work
	 * on the wrapped box, and that wrapped box is what the summary panel shows and the filters
	 * read.
	 */
	private class SortableBox extends JCheckBox implements Comparable<SortableBox>
	{
		private static final long serialVersionUID = 1L;
		
		private JCheckBox myBox = null;
		
		public SortableBox(JCheckBox box)
		{
			myBox = box;
		}
		
		public JCheckBox getCheckBox()
		{
			return myBox;
		}
		

		@Override
		public int compareTo(SortableBox o)
		{
			// Uppercasing both texts makes the order ignore case, so "alpha" sorts before "Beta"
			// and "width" ties with "Width".
			String myText = myBox.getText().toUpperCase();
			String otherText = o.getCheckBox().getText().toUpperCase();
			
			return myText.compareTo(otherText);
		}
	}

	/**
	 * Created at the very end of the constructor, after rebuild, so getTagRegister returns null
	 * until construction has finished.
	 */
	private TagRegister tagRegister;
	/**
	 * Key under which properties keeps the chosen test folder between runs.
	 */
	private static final String QUALITY_DIR = "QualityDirectory";
	/**
	 * Replaced by refresh for the current folder; each new root node is built with the link that
	 * was reset just before it.
	 */
	private FileTreeFrameworkLink link;

	/**
	 * Used to create the logger which handles output statements.
	 */
	private static Logger logger = Logger.getLogger(FileTree.class);

	/**
	 * The view and its listeners stay for the panel's life; only its model is replaced, on every
	 * rebuild.
	 */
	protected JTree tree = null;
	/**
	 * Each status box mirrors a saved boolean in properties and drives isChecked and
	 * getVisibleStatuses.
	 */
	private JCheckBox passed = new JCheckBox(TestStatus.passed.getPrompt());
	private JCheckBox failed = new JCheckBox(TestStatus.failed.getPrompt());
	private JCheckBox notRun = new JCheckBox(TestStatus.notRun.getPrompt());
	private JCheckBox fixed = new JCheckBox(TestStatus.fixed.getPrompt());
	/**
	 * Root of the test tree; refresh replaces it with a new node for the same file, and the
	 * results Change button points it at a new folder first.
	 */
	private FileTreeDirectoryNode quality;
	/**
	 * Holds the status checkbox states and the saved test folder.
	 */
	private FileTreeProperties properties = new FileTreeProperties();

	private JButton changeRunButton;
	private JTextField changeRunTextField = new JTextField();
	private JButton changeApplyButton;
	private JTextField changeApplyTextField = new JTextField();
	private JButton summaryButton;
	
	/**
	 * Keyed by baseline type, then by field name, to the values that field may take; showSummary
	 * starts it empty on every run.
	 */
	private HashMap<String, HashMap<String, String[]>> resultMatches;
	/**
	 * Shared by reference through the cache getter and setter; the static hide methods look terms
	 * up here by key.
	 */
	private HashMap<String, FileTreeSearchTerm> searchTermToleranceMap;
	
	/*
	 * These are the files that must be rebuilt
	 */
	File applyDir;
	/**
	 * Baseline types that getTagsOfMatchingRecordsForTest skips; it is created in showSummary, so
	 * it is null until the first summary runs.
	 */
	private ArrayList<String> testsToIgnoreInResultMatches;

	/**
	 * Global diff tolerance, 0 until the summary prompt sets it.
	 */
	private double tolerance = 0;	
	
	public FileTree(File dir)
	{
		setLayout(new BorderLayout());
		searchTermToleranceMap = new HashMap<String, FileTreeSearchTerm>();
		File qualityDir = dir;
		// A saved folder overrides dir only if it can be read; when unset or unreadable, the
		// argument is used.
		String qualityDirString = properties.getProperty(QUALITY_DIR);
		if (qualityDirString != null)
		{
			qualityDir = new File(qualityDirString);
			if (!qualityDir.canRead()){
				qualityDir = dir;
			}
		}
		// The link is keyed by the directory path with a trailing separator. Each panel reads its
		// own folder's link, as refresh does.
		link = FileTreeFrameworkLink.resetLink(qualityDir.toString()+Path.SLASH);		
		quality = new FileTreeDirectoryNode(qualityDir, this, link);
		// The apply folder always starts as the argument, even when the saved test folder differs.
		applyDir = dir;

		// setLabels reads both quality and applyDir, so it has to come after both are set.
		setLabels();
		printPassedTests(quality);

		tree = new JTree();
		CustomRenderer renderer = new CustomRenderer();
		tree.setCellRenderer(renderer);
		// No field keeps this object; it exists for the drag recognizer it sets up on the tree.
		new TreeDragSource(tree, DnDConstants.ACTION_COPY);
		tree.addMouseListener(new FileTreeSelectionListener(tree));
		JScrollPane scrollpane = new JScrollPane();
		JScrollBar vertBar = new JScrollBar();
		scrollpane.setVerticalScrollBar(vertBar);
		scrollpane.getViewport().add(tree);
		add("Center", scrollpane);

		changeApplyTextField.setEditable(false);
		changeRunTextField.setEditable(false);

		JPanel control = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		control.setLayout(gbl);
		// Even-numbered columns and rows are thin spacers (5 pixels wide, up to 2 high); column 3
		// takes all extra width so the path fields stretch, and rows 1, 3 and 5 hold the status
		// panel, the results row and the apply row.
		double[] colWeights =
		{ 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0 };
		int[] colWidths =
		{ 5, 0, 5, 0, 5, 0, 5 };
		double[] rowWeights =
		{ 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0 };
		int[] rowHeights =
		{ 0, 0, 2, 0, 2, 0, 2 };
		gbl.columnWeights = colWeights;
		gbl.columnWidths = colWidths;
		gbl.rowHeights = rowHeights;
		gbl.rowWeights = rowWeights;

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 1;
		gbc.gridy = 3;

		changeRunButton = new JButton("Change");
		changeRunButton.addActionListener(this);

		control.add(new JLabel("Test Results:"), gbc);
		gbc.gridx = 3;
		control.add(changeRunTextField, gbc);
		gbc.gridx = 5;
		control.add(changeRunButton, gbc);

		gbc.gridx = 1;
		gbc.gridy = 5;

		changeApplyButton = new JButton("Change");
		changeApplyButton.addActionListener(this);

		control.add(new JLabel("Apply Changes:"), gbc);
		gbc.gridx = 3;
		control.add(changeApplyTextField, gbc);
		gbc.gridx = 5;
		control.add(changeApplyButton, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		// The span is set only now, so the two path rows above used single cells; the status panel
		// covers columns 1 to 5.
		gbc.gridwidth = 5;
		control.add(getTestStatusPanel(), gbc);
		this.add("North", control);
		// Up to here the tree has no model of its own; rebuild gives it one rooted at quality.
		this.rebuild();
		tagRegister = new TagRegister();
	}

	/**
	 * A custom mouse adapter that allows right clicking on tree nodes. There is separate menu for each node type. Double clicking the node calls the
	 * nodes double clicked method.
	 * 
	 */
	private class FileTreeSelectionListener extends MouseAdapter {
		JTree tree = null;

		public FileTreeSelectionListener(JTree treeParam) {
			this.tree = treeParam;
		}

		/**
		 * Only nodes wrapped in JTreeFileTreeNode react, so the summary's grouping nodes ignore
		 * clicks. A single right click opens the node's own menu if it has one; a left double
		 * click calls doubleClicked.
		 */
		public void mousePressed(MouseEvent e) {
			TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
			if (selPath != null) {
				Object o = selPath.getLastPathComponent();
				if (o instanceof JTreeFileTreeNode) {
					FileTreeNode fileNode = ((JTreeFileTreeNode) o).getFileTreeNode();
					if (e.getClickCount() == 1) {
						if (e.getButton() == MouseEvent.BUTTON3) {
							JPopupMenu popup = fileNode.getMyPopUpMenu();
							if (popup != null) {

								popup.show(e.getComponent(), e.getX(), e.getY());
							}
						}
					} else if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						fileNode.doubleClicked();
					}
				}
			}
		}

	}

	/**
	 * Shows the absolute paths of the apply folder and of the current root's file in the two
	 * read-only fields.
	 */
	private void setLabels()
	{
		changeApplyTextField.setText(applyDir.getAbsolutePath());
		changeRunTextField.setText(quality.getFile().getAbsolutePath());
	}

	/**
	 * Each status listener writes the new state to properties before calling rebuild, so the
	 * choice persists and the tree reflects it at once.
	 */
	public JPanel getTestStatusPanel()
	{
		JPanel testStatusPanel = new JPanel();
		passed.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				properties.setBooleanPropertyValue(
						TestStatus.passed, passed.isSelected());
				rebuild();
			}
		});
		failed.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				properties.setBooleanPropertyValue(
						TestStatus.failed, failed.isSelected());
				rebuild();
			}
		});
		notRun.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				properties.setBooleanPropertyValue(
						TestStatus.notRun, notRun.isSelected());
				rebuild();
			}
		});
		fixed.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				properties.setBooleanPropertyValue(
						TestStatus.fixed, fixed.isSelected());
				rebuild();
			}
		});

		// Restoring saved states after attaching listeners triggers no rebuild, because
		// setSelected does not fire ActionEvents.
		passed.setSelected(properties
				.getBooleanPropertyValue(TestStatus.passed));
		failed.setSelected(properties
				.getBooleanPropertyValue(TestStatus.failed));
		notRun.setSelected(properties
				.getBooleanPropertyValue(TestStatus.notRun));
		fixed.setSelected(properties
				.getBooleanPropertyValue(TestStatus.fixed));

		testStatusPanel.add(passed);
		testStatusPanel.add(failed);
		testStatusPanel.add(notRun);
		testStatusPanel.add(fixed);
		JButton expand = new JButton("Expand all");
		expand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// getRowCount grows as rows open, so walking forward also reaches the children
				// just revealed and opens every level.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
				}
			}
		});
		testStatusPanel.add(expand);
		JButton collapse = new JButton("Collapse all");
		collapse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Walking backward means collapsing row i only removes rows after it, which are
				// already done, so no index still to visit shifts.
				for (int row = tree.getRowCount() - 1; row >= 0; row--) {
					tree.collapseRow(row);
				}
			}
		});
		testStatusPanel.add(collapse);

		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Refresh runs later on the event thread, so the button returns at once and the tree
				// is replaced where it is painted.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}
		});
		testStatusPanel.add(refresh);
		
		summaryButton = new JButton("Failed Summary");
		summaryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				showSummary();
			}
		});
		testStatusPanel.add(summaryButton);
		
		return testStatusPanel;
	}

	/**
	 * Carries one absolute path string as the drag payload.
	 */
	class TransferableFilename implements Transferable {
		DataFlavor FILENAME_FLAVOR = new DataFlavor(String.class, "Filename");
		DataFlavor flavors[] = { FILENAME_FLAVOR };
		String filename;

		public TransferableFilename(String fileName) {
			this.filename = fileName;
		}

		// Returns an array of DataFlavor objects indicating the flavors the data
		// can be provided in. The array should be ordered according to
		// preference for providing the data (from most richly descriptive to
		// least descriptive).
		public synchronized DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		// Returns whether or not the specified data flavor is supported for
		// this object.
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Accepts any flavor whose representation class is String, not only FILENAME_FLAVOR,
			// so a target asking for DataFlavor.stringFlavor also gets the path.
			if (flavor.getRepresentationClass() == String.class) {
				return true;
			}
			return false;
		}

		// Returns an object which represents the data to be transferred. The
		// class of the object returned is defined by the representation class
		// of the flavor.
		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(flavor)) {
				return filename;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
		}
	}

	/**
	 * Makes a tree a drag source for the paths of its file nodes, with the actions given at
	 * construction.
	 */
	class TreeDragSource implements DragSourceListener, DragGestureListener {

		DragSource source;
		DragGestureRecognizer recognizer;
		TransferableFilename transferable;
		JTree sourceTree;

		public TreeDragSource(JTree treeParam, int actions) {
			sourceTree = treeParam;
			source = new DragSource();
			recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
		}

		// /-begin DragGestureListener Interface Method-/
		// The recognizer created in the constructor registers this
		// listener, so we'll be notified when the user
		// makes a gesture that is
		// intended to initiate a drag.

		/**
		 * a Drag gesture has been recognized
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			// Uses the tree's current selection rather than the row under the gesture point.
			TreePath path = sourceTree.getSelectionPath();
			if ((path == null) || (path.getPathCount() <= 1)) {
				// We can't move the root node or an empty selection
				return;
			}
			// Assumes every model node is a DefaultMutableTreeNode; only JTreeFileTreeNode
			// selections start a drag.
			DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			System.out.println(" Drag: " + oldNode.getClass());
			if (oldNode instanceof JTreeFileTreeNode) {
				String filename = ((JTreeFileTreeNode) oldNode).getFileTreeNode().getActualFile().getAbsolutePath();
				transferable = new TransferableFilename(filename);
				System.out.println(" Transferable: " + transferable.filename);
				// DefaultCopyNoDrop is the cursor shown until a drop target accepts.
				source.startDrag(dge, DragSource.DefaultCopyNoDrop, transferable, this);
			}
		}

		// /-begin DragSourceListener Interface Methods-/

		// Our DragSourceListener will be notified when the
		// user has either accepted or rejected
		// the drop by reporting a valid or invalid DropTarget.

		// This method is invoked to signify that the Drag and Drop
		// operation is complete. The getDropSuccess() method of the
		// DragSourceDropEvent can be used to determine the termination
		// state. The getDropAction() method returns the operation
		// that the drop site selected to apply to the Drop operation.
		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		// This method is invoked to signify that the DnD system has entered
		// the operation enters a drop site that indicates the drop operation
		// would be accepted by changing the mouse 'cursor'

		public void dragEnter(DragSourceDragEvent dsde) {
		}

		// This method will be invoked while dragging
		// and moving the drag operation over a drop site that indicates
		// that the drop would be rejected
		// by changing the mouse 'cursor'

		public void dragExit(DragSourceEvent dse) {
		}

		// Called as the cursor's "hotspot" moves over a
		// platform-dependent drop target.

		public void dragOver(DragSourceDragEvent dsde) {
		}

		// Called when the user has modified the drop gesture.
		// This method is invoked when the drop action
		// being specified has not changed, but a different
		// drop target has been entered. We can use this method
		// to query if the DropTarget does not support a
		// particular drop action, etc. Here, we simply
		// print the drop action.

		public void dropActionChanged(DragSourceDragEvent dsde) {
			System.out.println("Action: " + dsde.getDropAction());
			System.out.println("Target Action: " + dsde.getTargetActions());
			System.out.println("User Action: " + dsde.getUserAction());
		}
	}

	/**
	 * Opens one FileTree per argument, laid out side by side, or a single one on tests/Quality
	 * resolved against the working directory.
	 */
	public static void main(String[] args)
	{
		GUILoaderUtilities.setLookAndFeel();
		IceBoxApp.isBoxRunning();

		// Final so the anonymous WindowConfigurable can return it from getWindow.
		final JFrame frame = new JFrame("FileTree");
		frame.setForeground(Color.black);
		frame.setBackground(Color.lightGray);

		Container cp = frame.getContentPane();
		if (args.length != 0)
		{
			cp.setLayout(new BoxLayout(cp, BoxLayout.X_AXIS));
			for (int i = 0; i < args.length; i++)
			{
				cp.add(new FileTree(new File(args[i])));
			}
		}
		else
		{
			File file = new File("tests/Quality");
			frame.setTitle("FileTree "+file.getAbsolutePath());
			cp.add(new FileTree(file));
		}
		
		// Supplies the frame, the key FileTreeFrame, a 760 by 900 default size and the properties
		// file path; no custom properties are kept.
		WindowConfigurable winConfig = new WindowConfigurable() {
			@Override
			public void applyCustomProperties(Properties properties)
			{
			}
			
			@Override
			public String getConfigurableKey()
			{
				return "FileTreeFrame";
			}
			
			@Override
			public HashMap<String, String> getCustomProperties()
			{
				return null;
			}
			
			@Override
			public Window getWindow()
			{
				return frame;
			}
			
			@Override
			public void applyDefaultProperties(Window window)
			{
				window.setSize(760, 900);
			}
			
			@Override
			public String getPropertyFileLocation()
			{
				return "Property_Files/WindowConfiguration.properties";
			}
		};
		// Registered before the frame is shown.
		WindowProperties.register(winConfig);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * Writes to standard error the path of each test in the passed bucket, with the folder's
	 * absolute path swapped for tests/Quality. For a folder /data/Quality, /data/Quality/walls/t1
	 * prints as tests/Quality/walls/t1 on a system whose separator is a slash.
	 */
	private void printPassedTests(FileTreeDirectoryNode quality) {
		String qualityDir = quality.getFile().getAbsolutePath();
		System.err.println("Quality Directory: " + qualityDir);
		System.err.println("Tests not to run (All Passed ones)\n");
		TestNodeBucketer bucketer = new TestNodeBucketer(quality);
		Iterator<TestNodeBucketable> testNodes = bucketer.getTestNodes(PassFailChecker.TEST_PASSED).iterator();
		while (testNodes.hasNext()) {
			TestNodeBucketable testNode = testNodes.next();
			File f = testNode.getFile();
			String s = f.getAbsolutePath();
			s = s.replace(qualityDir, "tests" + File.separator + "Quality");
			System.err.println(s);
		}

	}

	/**
	 * Swaps in a new model over the current quality root and re-opens the nodes that were open, so
	 * a status change does not collapse the tree.
	 */
	public void rebuild()
	{
		try{
			// Must be read before setModel, which discards the old rows and their expanded state.
			Collection<FileTreeNode> expandedNodes = getExpandedNodes();
			tree.invalidate();
		    tree.clearSelection();
		    tree.setModel(new DefaultTreeModel(new JTreeFileTreeNode(quality)));
	
			setExpanded(expandedNodes);
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug(e.getMessage(), e);
		}
		
		repaint();
	}

	/**
	 * Reloads the folder from disk: resets the link for the current path, empties the tree, builds
	 * a new root for the same file, reports passed tests and rebuilds.
	 */
	public void refresh()
	{
		link = FileTreeFrameworkLink.resetLink(quality.getFile().toString() + Path.SLASH);
		tree.invalidate();
		tree.clearSelection();
		// With the model cleared, rebuild later finds no rows to remember, so the reloaded tree
		// comes back collapsed.
		tree.setModel(null);

		repaint();
		// setLabels runs before the new root exists, but reads the old root's file, which
		// actionPerformed has already set to the chosen folder.
		setLabels();
		quality = new FileTreeDirectoryNode(quality.getFile(), this, link);
		printPassedTests(quality);
		rebuild();
	}

	/**
	 * Gathers the FileTreeNode behind every expanded row into a HashSet, so later matching depends
	 * on FileTreeNode's equals and hashCode.
	 */
	private Collection<FileTreeNode> getExpandedNodes()
	{
		Collection<FileTreeNode> expandedNodes = new HashSet<FileTreeNode>();
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			if (tree.isExpanded(i))
			{
				TreePath path = tree.getPathForRow(i);
				if(path == null)
					continue;
				Object o = path.getLastPathComponent();
				if (o instanceof JTreeFileTreeNode)
				{
					FileTreeNode node = ((JTreeFileTreeNode) o).getFileTreeNode();
					if (node != null)
						expandedNodes.add(node);
				}
			}
		}
		return expandedNodes;
	}

	private void setExpanded(Collection<FileTreeNode> nodesToExpand)
	{
		// Rows appear as their parents open, so this forward walk re-opens nested nodes too, as
		// long as each parent was itself saved.
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			TreePath path = tree.getPathForRow(i);
			if(path == null)
				continue;
			Object o = path.getLastPathComponent();
			if (o instanceof JTreeFileTreeNode)
			{
				FileTreeNode node = ((JTreeFileTreeNode) o).getFileTreeNode();
				if (nodesToExpand.contains(node))
				{
					tree.expandRow(i);
				}
			}
		}
	}

	/**
	 * Maps a PassFailChecker status code to its checkbox; any other code counts as shown.
	 */
	public boolean isChecked(int testStatus)
	{
		switch (testStatus)
		{
		case PassFailChecker.TEST_PASSED:
			return passed.isSelected();
		case PassFailChecker.TEST_FAILED:
			return failed.isSelected();
		case PassFailChecker.TEST_NOTRUN:
			return notRun.isSelected();
		case PassFailChecker.TEST_FIXED:
			return fixed.isSelected();
		}
		return true;
	}

	/**
	 * The order is failed, passed, not run, fixed, unlike the on-screen order; the array is empty
	 * when no box is ticked.
	 */
	public TestStatus[] getVisibleStatuses() {
		List<TestStatus> result = new LinkedList<TestStatus>();
		if (failed.isSelected())
			result.add(TestStatus.failed);
		if (passed.isSelected())
			result.add(TestStatus.passed);
		if (notRun.isSelected())
			result.add(TestStatus.notRun);
		if (fixed.isSelected())
			result.add(TestStatus.fixed);
		return result.toArray(new TestStatus[0]);
	}
	
	/**
	 * Cancelling either chooser yields null, and nothing changes.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == changeApplyButton)
		{
			File f = getTestDir(applyDir);
			if(f != null)
			{
				applyDir = f;
				refresh();
			}
		}
		else if(e.getSource() == changeRunButton)
		{
			File f = getTestDir(quality.getFile());
			if(f != null)
			{
				// The new folder goes on the existing root and into properties before refresh,
				// which rebuilds from quality's file.
				quality.setFile(f);
				properties.setProperty(QUALITY_DIR, f.toString());
				refresh();
			}
		}
	}

	/**
	 * Reopens the directory chooser until the user picks a folder named exactly Quality or
	 * cancels; cancel returns null.
	 */
	private File getTestDir(File file)
	{
		IceFileChooser chooser = new IceFileChooser();
		chooser.setCurrentDirectory(file);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		File f = null;
		while(true)
		{
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				f = chooser.getSelectedFile();
				if(f.getName().equals("Quality"))
					break;
				IceOptionPane.showMessageDialog(FileTree.this, "Must Select Quality Filder");
				f = null;
			}
			else
				break;
		}
		return f;
	}

	/**
	 * Moves a path from the test folder to the apply folder by replacing each literal occurrence
	 * of the test folder's absolute path. With tests at /a/Quality and apply at /b/Quality,
	 * /a/Quality/x/t.log becomes /b/Quality/x/t.log; a path outside the test folder is returned
	 * unchanged, and null gives null.
	 */
	public File calcOverwriteFile(File f)
	{
		if(f == null)
			return null;
		String name = f.getAbsolutePath();
		if(quality != null)
		{
			name = name.replace(quality.file.getAbsolutePath(), applyDir.getAbsolutePath());
		}
		return new File(name);
	}
	/**
	 * Performs the same mapping as calcOverwriteFile.
	 */
	public File getActualFile(File f)
	{
		if(f == null)
			return null;
		String name = f.getAbsolutePath();
		if(quality != null)
		{
			name = name.replace(quality.file.getAbsolutePath(), applyDir.getAbsolutePath());
		}
		return new File(name);
	}
	/**
	 * Filled by populateSummaryCheckBoxes and cleared at the start of each summary; the summary
	 * window's Refresh reads the live boxes from here.
	 */
	private List<SortableBox> summaryCheckBoxes = new ArrayList<SortableBox>();
	
	public List<SortableBox> getSortableSummaryCheckBoxes()
	{
		return summaryCheckBoxes;
	}
	
	/**
	 * Returns a new list of the wrapped checkboxes in their current sorted order.
	 */
	public List<JCheckBox> getSummaryCheckBoxes()
	{
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		
		for (SortableBox box : summaryCheckBoxes)
		{
			boxes.add(box.getCheckBox());
		}
		
		return boxes;
	}
	
	/**
	 * Resets all summary state, asks for a tolerance, gathers records of visible tests, groups
	 * failing tests by tag, then opens a window with the failure tree on the left, tag checkboxes
	 * on the right, a tolerance button above and a filter Refresh below.
	 */
	private void showSummary()
	{
		summaryCheckBoxes.clear();
		List<String> boxesAdded = new ArrayList<String>();
		 //stores the tags and the test nodes they failed on
		HashMap<String,List<DefaultMutableTreeNode>> testsThatFailedWithTag = new HashMap<String, List<DefaultMutableTreeNode>>();
		resultMatches = new HashMap<String, HashMap<String, String[]>>();
		testsToIgnoreInResultMatches = new ArrayList<String>();
		
		String toleranceString = JOptionPane.showInputDialog("Enter Tolerance for Diffs...", tolerance);
		// Cancel or an empty entry gives 0; text that is not a number throws NumberFormatException
		// out of this method before any window opens.
		setTolerance(toleranceString != null && !toleranceString.isEmpty() ? Double.parseDouble(toleranceString) : 0);

		HashMap<JTreeFileTreeNode,List<FileTreeSmartCompareTest>> testRecords = new HashMap<JTreeFileTreeNode,List<FileTreeSmartCompareTest>>();
		traverseNodesPopulateData(quality, testRecords);
		// The checkboxes come from every test with an existing log, visible or not, while the
		// failure data above covers visible tests only.
		populateSummaryCheckBoxes(quality, boxesAdded);
		
		for ( DefaultMutableTreeNode node : testRecords.keySet())
		{
			List<FileTreeSmartCompareTest> testCompares = testRecords.get(node);
			collectUniqueErrorRecords(testsThatFailedWithTag, node, testCompares);
		}
		
		JFrame frame = new JFrame("Summary");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		
		JPanel data = createSummaryData(testsThatFailedWithTag);
		
		JPanel checkBoxPanel = getSummaryCheckBoxPanel();
		JScrollPane checkBoxScroll = new JScrollPane(checkBoxPanel);
		checkBoxScroll.setPreferredSize(new Dimension(400, 800));
		
		content.add(checkBoxScroll, BorderLayout.EAST);
		content.add(data, BorderLayout.WEST);
		
		// A new tolerance entered here changes only the field and the label; it acts on the next
		// Refresh, not on the failure tree already built.
		final JButton toleranceButton = new JButton("Current Tolerance: "+String.valueOf(tolerance));
		toleranceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				String toleranceString = JOptionPane.showInputDialog("Enter Tolerance for Diffs...", tolerance);
				setTolerance(toleranceString != null && !toleranceString.isEmpty() ? Double.parseDouble(toleranceString) : 0);
				toleranceButton.setText("Current Tolerance: "+String.valueOf(tolerance));	
			}
		});
		content.add(toleranceButton, BorderLayout.NORTH);
		
		final JButton refreshButton =  new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				checkAllNodesForHiddenRecords(quality);
			}

			// Recurses through non-test nodes and checks each test node it finds.
			private void checkAllNodesForHiddenRecords(DefaultMutableTreeNode node) {
				for (int i = 0; i < node.getChildCount(); i++)
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
					if (child instanceof FileTreeTestNode)
					{
						FileTreeTestNode testNode = (FileTreeTestNode) child;
						checkNodeForBlankRecords(testNode);
					}
					else
						checkAllNodesForHiddenRecords(child);
				}
			}

			// Re-reads a test's log, applies the three filters to its records and marks the test
			// as fully filtered or not.
			private void checkNodeForBlankRecords(FileTreeTestNode testNode) {
				File logFile = testNode.getLogFile();
				if (logFile != null && logFile.exists()) {
					
					List<FileTreeSmartCompareTest> data = testNode.collectDataRecords(logFile, false);
					// Starts true, so a log with no records marks the test as fully filtered.
					boolean allRecordsHidden = true;
					Iterator<FileTreeSmartCompareTest> smartCompareTests = data.iterator();
					// Stops at the first compare that still has a visible record; later compares
					// in the same log are not filtered.
					while (smartCompareTests.hasNext() && allRecordsHidden)
					{						
						FileTreeSmartCompareTest smartTest = smartCompareTests.next();
						// Tag checkboxes go first because they can both hide and unhide; the
						// tolerance and search-term passes only hide, so running them afterwards
						// keeps their hides.
						FileTree.hideRecordForCheckBoxFilters(smartTest, FileTree.this.getSummaryCheckBoxes());														
						FileTree.hideRecordForGlobalTolerance(smartTest, FileTree.this.tolerance);							
						FileTree.hideSearchTerms(smartTest, testNode.getViewer());															

						for (FileTreeCompareRecord record : smartTest.getRecords())
						{
							if (!record.isHidden())
							{
								allRecordsHidden = false;
								break;
							}
						}
					}
					testNode.setAllRecordsFiltered(allRecordsHidden);
				}
			}
		});
		content.add(refreshButton, BorderLayout.SOUTH);
		
		Container cont = frame.getContentPane();
		cont.add(content);
		frame.pack();
		frame.toFront();
		frame.setResizable(false);
		frame.setVisible(true);
	}

	/**
	 * Stacks the sorted boxes in one 500-pixel column, one per row, aligned left.
	 */
	private JPanel getSummaryCheckBoxPanel()
	{
		JPanel checkBoxPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] colWidths =
		{ 500 };
		double[] colWeights =
		{ 1.0 };
		double[] rowWeights =
		{ 1.0 };

		gbl.columnWeights = colWeights;
		gbl.rowWeights = rowWeights;
		gbl.columnWidths = colWidths;

		checkBoxPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.WEST;

		for (SortableBox box : summaryCheckBoxes)
		{
			JCheckBox boxToAdd = box.getCheckBox();
			checkBoxPanel.add(boxToAdd, gbc);
			++gbc.gridy;
		}
		return checkBoxPanel;
	}

	/**
	 * Recurses through non-test nodes; boxesAdded is shared across the recursion so each distinct
	 * tag gets exactly one box, ticked by default.
	 */
	private void populateSummaryCheckBoxes(DefaultMutableTreeNode quality, List<String> boxesAdded)
	{
		for (int i = 0; i < quality.getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) quality.getChildAt(i);
			if (child instanceof FileTreeTestNode)
			{
				FileTreeTestNode testNode = (FileTreeTestNode) child;
				File logFile = testNode.getLogFile();
				if (logFile != null && logFile.exists())
				{
					
					List<FileTreeSmartCompareTest> data = testNode.collectDataRecords(logFile, false);
					for (FileTreeSmartCompareTest test : data)
					{
						for(FileTreeCompareRecord record : test.getRecords())
						{
							if (!boxesAdded.contains(record.getTag()))
							{
								JCheckBox newBox = new JCheckBox(record.getTag());
								newBox.setOpaque(false);
								newBox.setSelected(true);
								summaryCheckBoxes.add(new SortableBox(newBox));
								boxesAdded.add(record.getTag());
							}	
						}
					}
				}
			}
			else
			{
				populateSummaryCheckBoxes(child, boxesAdded);
			}
		}
		// Runs at the end of every recursive call; the outermost call's sort leaves the final
		// case-insensitive order.
		Collections.sort(summaryCheckBoxes);
	}

	/**
	 * For one node, each failing tag is recorded at most once (tagsAdded). That keeps a test
	 * from being listed twice under the same tag even when several records or compares carry it.
	 */
	public void collectUniqueErrorRecords(
			HashMap<String, List<DefaultMutableTreeNode>> testsThatFailedWithTag,
			DefaultMutableTreeNode node, List<FileTreeSmartCompareTest> testCompares)
	{		
		List<String> tagsAdded = new ArrayList<String>();
		for (FileTreeSmartCompareTest test : testCompares)
		{			
			// Ensures resultMatches has an entry for this baseline type before the result-match
			// check reads it.
			populateResultMatches(test);
			List<String> failedTags = getTagsOfMatchingRecordsForTest(test, getTolerance());
			
			if(failedTags.size() > 0)
			{
				for (FileTreeCompareRecord r : test.getRecords())
				{
					for(String failedTag : failedTags)
					{
						if (r.getTag().equals(failedTag) && !tagsAdded.contains(failedTag))
						{
							List<DefaultMutableTreeNode> nodesThatFailed = testsThatFailedWithTag.get(failedTag);
							if (nodesThatFailed == null)
							{
								nodesThatFailed = new ArrayList<DefaultMutableTreeNode>();
								testsThatFailedWithTag.put(failedTag, nodesThatFailed);
							}
							// A clone is added because createSummaryData attaches these nodes to
							// tag groups and a tree node has only one parent; without copies, a
							// test failing under two tags would be moved out of the first group.
							nodesThatFailed.add((JTreeFileTreeNode) node.clone());
							tagsAdded.add(failedTag);
						}
					}
					
				}
			}
		}
	}



	/**
	 * Empty when the baseline type is ignored or the test fails the result-match check; otherwise
	 * the tags breaking the tolerance.
	 */
	protected List<String> getTagsOfMatchingRecordsForTest(FileTreeSmartCompareTest test, double tolerance) {
		ArrayList<String> matchedRecords = new ArrayList<String>();	
		
		if(!testsToIgnoreInResultMatches.contains(test.getBaseLineType()))
		{
			if(doesTestIncludeResultMatch(test))
			{
				matchedRecords.addAll(getTagsOfRecordsBreakingTolerance(test, tolerance));				
			}
		}
		return matchedRecords;
	}

	/**
	 * A test is kept unless some key has a non-null list of allowed values and none equals the
	 * test's baseline field of that name. A baseline value starting with ! has the mark removed
	 * and then never counts as a match. An empty resultMatches keeps every test.
	 */
	protected boolean doesTestIncludeResultMatch(FileTreeSmartCompareTest test)
	{		
		boolean includeTest = true;
		for(String fieldName : resultMatches.keySet())
		{
			boolean hasMatchingValue = false;
			HashMap<String, String[]> resultMatchesForType = resultMatches.get(test.getBaseLineType());
			 
			String[] possibleValues = resultMatchesForType.get(fieldName);
			
			if(possibleValues != null)
			{
				for(String possible : possibleValues)
				{
					boolean notFlag = true;
					String testValue = test.getFieldFromBaseLine(fieldName);
					
					if(testValue.charAt(0) == '!')
					{
						notFlag = false;
						testValue = testValue.replace("!", "");
					}
					
					if(possible.equals(testValue) && notFlag)
					{
						hasMatchingValue = true;
					}
				}
				
				if(!hasMatchingValue)
				{
					includeTest = false;
					break;
				}
			}
			
		}	
		return includeTest;
	}

	/**
	 * Collects each tag at most once whose diff, after removing "Difference: ", has a magnitude
	 * greater than the tolerance. With tolerance 0.5, "Difference: 2" is included and
	 * "Difference: -0.3" is not. With tolerance 0, every non-zero diff qualifies. Empty, null or
	 * unparsable diffs are skipped.
	 */
	protected List<String> getTagsOfRecordsBreakingTolerance(FileTreeSmartCompareTest test, double tolerance)
	{
		ArrayList<String> failedTags = new ArrayList<String>();
		for(FileTreeCompareRecord record : test.getRecords())
		{
			String diffValue = record.getDiff();
			if(diffValue != null && !diffValue.isEmpty())
			{
				try
				{
					// Only the exact "Difference: " label is removed; other text makes parsing
					// fail and the record is skipped.
					double diff = Double.parseDouble(diffValue.replace("Difference: ", ""));
					
					if(Math.abs(diff) > tolerance && !failedTags.contains(record.getTag()))
					{
						failedTags.add(record.getTag());
					}
				}
				catch(NumberFormatException e)
				{
					//do nothing.  Not a valid diff
				}
			}
		}
		return failedTags;
	}

	/**
	 * On the first test of a baseline type, prepares column-picking lists from that type's base
	 * columns and stores an empty field map under the type, so later tests of the same type skip
	 * this branch.
	 */
	protected void populateResultMatches(FileTreeSmartCompareTest test)
	{		
		HashMap<String, String[]> myResultMatches = resultMatches.get(test.getBaseLineType());
		
		if(myResultMatches == null)
		{
			myResultMatches = new HashMap<String, String[]>();
					
			JPanel filterPanel = new JPanel(new BorderLayout());
			DefaultListModel availableListModel = new DefaultListModel();
			DefaultListModel useListModel = new DefaultListModel();
	        
			for(String columnName : test.getBaseColumns())
			{
				availableListModel.addElement(columnName);
			}
	           
			final JList availableList = new JList(availableListModel);
			final JList useList = new JList(useListModel);
			
			JScrollPane availablePane = new JScrollPane(availableList);
			JScrollPane usePane = new JScrollPane(useList);
	        
			availablePane.setPreferredSize(new Dimension(140, 180));
			usePane.setPreferredSize(new Dimension(140, 180));
			
			filterPanel.add(availablePane, BorderLayout.WEST);
			filterPanel.add(createButtonPanel(availableList, useList, availableListModel, useListModel),  BorderLayout.CENTER);
			filterPanel.add(usePane, BorderLayout.EAST);
			
			resultMatches.put(test.getBaseLineType(), myResultMatches);
		}
	}
	
	/**
	 * The > button moves selected names from the available list to the use list, and < moves them
	 * back. getSelectedValues returns an array, so removing elements inside the loop does not
	 * disturb the iteration.
	 */
	protected JPanel createButtonPanel(final JList availableList, final JList useList, final DefaultListModel availableListModel, final DefaultListModel useListModel)
	{
		JPanel singleButtonPanel = new JPanel(new FlowLayout());
        final int buttonWidth = 50;
        final int buttonHeigt = 22;
        
        final JButton add = new JButton(">");
        add.setPreferredSize(new Dimension(buttonWidth, buttonHeigt));
        add.addActionListener(new ActionListener()
        {
       		@Override
       		public void actionPerformed(ActionEvent e)
       		{
       			for(Object selected : availableList.getSelectedValues())
            	{
            		useListModel.addElement(selected);
            		availableListModel.removeElement(selected);
            	}
       		}
           });
        
        JButton remove = new JButton("<");
        remove.setPreferredSize(new Dimension(buttonWidth, buttonHeigt));            
        remove.addActionListener(new ActionListener()
        {
       		@Override
       		public void actionPerformed(ActionEvent e)
       		{
       			for(Object selected : useList.getSelectedValues())
            	{
            		availableListModel.addElement(selected);
            		useListModel.removeElement(selected);
            	}
       		}
           });
           
        singleButtonPanel.add(add);
        singleButtonPanel.add(remove);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(singleButtonPanel, 0.5f);
        return buttonPanel;
	}
	
	/**
	 * Builds a tree under a Failures root with one group per tag, labelled with the tag and its
	 * test count, such as Width 3 for three tests. Groups follow HashMap order, which is
	 * unspecified, and the listener gives failed tests the same menu and double-click behaviour as
	 * the main tree.
	 */
	public JPanel createSummaryData(HashMap<String,List<DefaultMutableTreeNode>> testsThatFailedWithTag)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Failures");
		for (String key : testsThatFailedWithTag.keySet())
		{
			DefaultMutableTreeNode failureReasonNode = new DefaultMutableTreeNode(key+" "+testsThatFailedWithTag.get(key).size());
			for(MutableTreeNode node : testsThatFailedWithTag.get(key))
			{
				failureReasonNode.add(node);
			}
			rootNode.add(failureReasonNode);
		}
		final JTree failureTree  = new JTree(rootNode);
		CustomRenderer renderer = new CustomRenderer();
		failureTree.setCellRenderer(renderer);
		failureTree.addMouseListener(new FileTreeSelectionListener(failureTree));
		
		JScrollPane scrollPane = new JScrollPane (failureTree);
		scrollPane.setPreferredSize(new Dimension(400, 800));
		
		JPanel treePanel = new JPanel();
		treePanel.add(scrollPane);
		return treePanel;
	}
	
	/**
	 * Maps each visible test node, under a new JTreeFileTreeNode wrapper, to the records read from
	 * its log; hidden tests are skipped and other nodes are recursed into.
	 */
	private void traverseNodesPopulateData(DefaultMutableTreeNode node, HashMap<JTreeFileTreeNode, List<FileTreeSmartCompareTest>> testRecords)
	{			
		for (int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (child instanceof FileTreeTestNode)
			{
				FileTreeTestNode testNode = (FileTreeTestNode) child;
				
				if(testNode.isVisible())
				{
					List<FileTreeSmartCompareTest> records = testNode.collectDataRecords(testNode.getLogFile(), false);
					testRecords.put(new JTreeFileTreeNode(testNode), records);
				}
			}
			else
				traverseNodesPopulateData(child, testRecords);
		}
	}

	public double getTolerance()
	{
		return tolerance;
	}

	public void setTolerance(double tolerance)
	{
		this.tolerance = tolerance;
	}

	/**
	 * Stores the given map itself, so later changes made through the caller's reference show up
	 * here.
	 */
	public void setSearchTermToleranceCache(HashMap<String, FileTreeSearchTerm> searchTermToleranceMap)
	{
		this.searchTermToleranceMap = searchTermToleranceMap;
	}
	
	public HashMap<String, FileTreeSearchTerm> getSearchTermToleranceCache()
	{
		return searchTermToleranceMap;
	}

	public TagRegister getTagRegister()
	{	
		return tagRegister;
	}
	
	/**
	 * For terms without linked terms, when the baseline's first column value equals the term's
	 * alternate option ID, each record is hidden on its own if shouldHideRecord agrees. The record
	 * needs at least one base column.
	 */
	private static void hideUnlinkedSearchTerms(FileTreeSmartCompareTest record, Set<String> unLinkedSearchTerms, FileTree viewer)
	{
		for (String optionAndField : unLinkedSearchTerms)
		{
			FileTreeSearchTerm searchTerm = viewer.getSearchTermToleranceCache().get(optionAndField);
			String option = searchTerm.getAlternateOptionID();
			String field = searchTerm.getColumnName();
			String[] baseColumns = record.getBaseColumns();
			String column = baseColumns[0];
			if (option.equals(record.getFieldFromBaseLine(column)))
			{
				for (FileTreeCompareRecord r : record.getRecords()) 
				{
					if(shouldHideRecord(optionAndField, field, r, viewer))
					{
						r.setHidden(true);
					}
				}
			}
		}
	}
	
	/**
	 * Linked terms act together: when the baseline's first column value equals the term's
	 * alternate option ID, every record whose tag contains the term's column is checked against
	 * each linked term. The gathered records are hidden only if none of the checks fails; a single
	 * record the linked term would not hide sets linkedMatch false, and nothing is hidden for that
	 * term.
	 */
	public static void hideSearchTerms(FileTreeSmartCompareTest record, FileTree viewer) 
	{		
		Set<String> searchTerms = viewer.getSearchTermToleranceCache().keySet();		
		// A copy, because removing from the cache's key set view would remove the terms from the
		// cache itself.
		Set<String> unLinkedSearchTerms = new HashSet<String>(viewer.getSearchTermToleranceCache().keySet());

		for (String optionAndField: searchTerms)
		{
			ArrayList<FileTreeCompareRecord> recordsToHide = new ArrayList<FileTreeCompareRecord>();
			boolean linkedMatch = true;  
			FileTreeSearchTerm searchTerm = viewer.getSearchTermToleranceCache().get(optionAndField);
			String field = searchTerm.getColumnName();
			String altOptID = searchTerm.getAlternateOptionID();
			String[] baseColumns = record.getBaseColumns();
			String column = baseColumns[0];		
						
			for(FileTreeSearchTerm linkedTerm : searchTerm.getLinkedSearchTerms())
			{
				// Only terms with at least one linked term reach this line; the rest stay in the
				// set and are applied record by record afterwards.
				unLinkedSearchTerms.remove(optionAndField);
				
				if (altOptID.equals(record.getFieldFromBaseLine(column)))
				{
					for (FileTreeCompareRecord r : record.getRecords()) 
					{
						if (r.getTag().contains(field))
						{
							if (!shouldHideRecord(linkedTerm.getKey(), field, r, viewer)) 
							{
								linkedMatch = false;
								break;
							}
							else
							{
								recordsToHide.add(r);
							}
						}
					}
				}
			}
			if (linkedMatch)
			{
				for (FileTreeCompareRecord recordToHide : recordsToHide)
				{
					recordToHide.setHidden(true);
				}
			}
		}
		hideUnlinkedSearchTerms(record, unLinkedSearchTerms, viewer);
	}

	/**
	 * Checks each record independently against the global tolerance; this only ever hides.
	 */
	public static void  hideRecordForGlobalTolerance(FileTreeSmartCompareTest record, double tolerance)
	{
		for (FileTreeCompareRecord r : record.getRecords())
		{
			checkTestRecordAgainstTolerance(tolerance, r);
		}
	}
	
	/**
	 * Matches tags by exact text. A matched record is hidden when its box is cleared and shown
	 * when ticked; a record with no box keeps its flag.
	 */
	public static void hideRecordForCheckBoxFilters(FileTreeSmartCompareTest record, List<JCheckBox> checkBoxes)
	{
		for (JCheckBox checkBox : checkBoxes)
		{
			for (FileTreeCompareRecord r : record.getRecords())
			{
				if (checkBox.getText().equals(r.getTag()))
				{
					r.setHidden(!checkBox.isSelected());
				}
			}
		}
	}

	/**
	 * Hides only when the term has a tolerance and the record's tag contains the field; the term's
	 * compare type picks exact or range comparison.
	 */
	private static boolean shouldHideRecord(String optionAndField,
			String field, FileTreeCompareRecord record, FileTree viewer)
	{
		boolean shouldHide = false;
		FileTreeSearchTerm fileTreeSearchTerm = viewer.getSearchTermToleranceCache().get(optionAndField);
		if (fileTreeSearchTerm.getTolerance() != null)
		{
			if (record.getTag().contains(field))
			{
				if (fileTreeSearchTerm.getCompareType() == FileTreeSearchTerm.EXACT_MATCH)
				{
					shouldHide = compareRecordWithSearchTerm(record, shouldHide, fileTreeSearchTerm, true);
				}
				else
				{
					shouldHide = compareRecordWithSearchTerm(record, shouldHide, fileTreeSearchTerm, false);
				}
			}
		}
		return shouldHide;
	}

	/**
	 * Range mode hides a positive diff in (0, tolerance] or a negative one in [tolerance, 0), so a
	 * negative diff needs a negative tolerance: with 0.5, 0.3 is hidden and -0.3 is not; with
	 * -0.5, -0.3 is hidden. A zero diff is never hidden in range mode. Exact mode hides when the
	 * magnitude equals the tolerance, so -2 matches 2. If either value does not parse, the two
	 * texts are compared instead.
	 */
	private static boolean compareRecordWithSearchTerm(
			FileTreeCompareRecord record, boolean shouldHide,
			FileTreeSearchTerm fileTreeSearchTerm, boolean isExactCompare)
	{
		try
		{
			double searchTolerance = Double.parseDouble(fileTreeSearchTerm.getTolerance());
			double diff = Double.parseDouble(record.getDiffValue());
			if ((!isExactCompare && ((diff > 0 && diff <= searchTolerance) || (diff < 0 && diff >= searchTolerance))) || (isExactCompare && Math.abs(diff) == searchTolerance))
			{
				shouldHide = true;
			}
		}
		catch (NumberFormatException nfe)
		{	
			
			if ((record.getDiffValue().equals(fileTreeSearchTerm.getTolerance())))
			{
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	/**
	 * The diff's magnitude is compared, so with tolerance 0.5 diffs of 0.2 and -0.2 are hidden and
	 * -3 is not. Empty or unparsable diffs leave the record unchanged.
	 */
	public static void checkTestRecordAgainstTolerance(double tolerance, FileTreeCompareRecord r)
	{
		// The label is cut by its length of 12 characters, not by matching its text. The test is
		// strict, so a diff equal to the tolerance stays visible and tolerance 0 hides nothing;
		// getTagsOfRecordsBreakingTolerance does not count that equal diff as a failure either.
		// This method never unhides a record.
		String difference = r.getDiff();
		try
		{
			if (!difference.isEmpty())
			{
				String diffLabel = "Difference: ";
				String differenceNum = difference.substring(diffLabel.length());
				double diff = Double.parseDouble(differenceNum);
				if(Math.abs(diff) < tolerance)
				{
					r.setHidden(true);
				}
			}
		}
		catch (NumberFormatException e)
		{
			
		}
	}
}
