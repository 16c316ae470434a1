/*
 * Builds one directory level of the test tree by turning each listed file into child nodes and
 * recursing into subdirectories through the same constructor. An .ice file can yield several
 * sibling test nodes, one per kind of output. A node is added only after its test is found. The
 * second constructor also grafts on a branch of user-action framework results. The popup overrides
 * every failed test below this node; toString and isVisible summarize the children.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.MathUtilities;
import net.dalmedex.test.framework.config.fileTree.FileTreeFrameworkLink;
import net.dalmedex.test.framework.config.fileTree.FileTreeFrameworkResult;
import net.dalmedex.test.framework.fail.FailFileUtilities;
import net.dalmedex.test.framework.info.InfoFileUtilities;

public class FileTreeDirectoryNode extends FileTreeNode {
	private static final long serialVersionUID = 1L;

	public FileTreeDirectoryNode(File file, FileTree viewer) {
		super(file, viewer);
		// listFiles gives null for a non-directory or on an I/O error, and addNodes then adds
		// nothing.
		addNodes(file.listFiles());
	}
	
	public FileTreeDirectoryNode(File file, FileTree viewer, FileTreeFrameworkLink frameworkLink) {
		super(file, viewer);
		addNodes(file.listFiles());
		populateFrameworkNodes(frameworkLink);
	}

	private void addNodes(File[] files) {
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// "room.ice.testfile" is handled as "room.ice", so the .ice checks below treat it
				// as the test input.
				if(file.getName().endsWith("ice.testfile") && file.exists() && file.canRead()){
					file = new File(file.getParentFile(), file.getName().replaceFirst("\\.testfile$", ""));
				}
				// Directories matched by isFolderFilter are not recursed into; they fall through
				// to the file checks below.
				boolean isDirectoryFile = (file.isDirectory() && !PassFailChecker.isFolderFilter(file));
				if (isDirectoryFile) {
					add(new FileTreeDirectoryNode(file, getViewer()));
				} else if (PassFailChecker.isICEFile(file)) {
					// Each candidate node is built and then kept only if testExists reports that
					// its test exists, so an .ice file gets only the nodes for outputs it actually
					// has.
					FileTreeTestNode sifNodeOverride = new SIFFileTreeTestNodeOptionOverride(file, getViewer());
					if (sifNodeOverride.testExists()) {
						add(sifNodeOverride);
					}
					FileTreeTestNode sifNode = new SIFFileTreeTestNode(file, getViewer());
					if (sifNode.testExists()) {
						add(sifNode);
					}
					FileTreeTestNode icePackNode = new XMLFileTreeTestNode(file, getViewer(), "_ICEpack");
					if (icePackNode.testExists()) {
						add(icePackNode);
					}
					FileTreeTestNode simpleFabNode = new XMLFileTreeTestNode(file, getViewer(), "_SimpleFab");
					if (simpleFabNode.testExists()) {
						add(simpleFabNode);
					}
					String[] reports = {"PanelsawCutList.xml", "Report_Aluminum.csv", "Report_Veneer.csv", "VeneerCutList.xml", "ElectricalFrames.csv", "GlassReport.csv", "Report_PVC.csv"};
					// One ICElink node is tried per fixed report name.
					for (String test : reports) {
						FileTreeTestNode icelinkNode = new ICElinkFileTreeTestNode(file, getViewer(), test);
						if (icelinkNode.testExists()) {
							add(icelinkNode);
						}
					}
					// These nodes come from the helper and are added here without a testExists
					// check.
					Vector<FileTreeTestNode> nodes = GenericCSVFileTreeTestNode.createNodes(file, getViewer());
					for (FileTreeNode node : nodes) {
						add(node);
					}
				} else if (InfoFileUtilities.isInfoDataFile(file)) {
					add(new InfoFileTreeNode(file, getViewer()));
				} else if (file.getAbsolutePath().endsWith(".xml")) {
					XMLUnitTestFileTreeTestNode unitTestNode = new XMLUnitTestFileTreeTestNode(file, getViewer(), "_TEST_LOG");
					if (unitTestNode.testExists()) {
						add(unitTestNode);
					}
				} else if (file.getAbsolutePath().endsWith(".xml") && FailFileUtilities.testFailed(file)) {
					XMLUnitTestFileTreeTestNode unitTestNode = new XMLUnitTestFileTreeTestNode(file, getViewer(), "_TEST_LOG");
					if (unitTestNode.testExists()) {
						add(unitTestNode);
					}
				} else if (FailFileUtilities.isJavaClassFile(file)) {
					if (FailFileUtilities.testFailed(file)) {
						add(new FailFileTreeNode(file, getViewer()));
					}
				}
			}
		}
	}

	private void populateFrameworkNodes(FileTreeFrameworkLink frameworkLink) {
		if (frameworkLink.hasLink()) {
			// The File here only supplies the branch label shown by toString.
			FileTreeDirectoryNode node = new FileTreeDirectoryNode(new File("User Action Test Framework"), viewer);
			// Each result's node list is a path of names from the branch root. Missing levels are
			// created and existing ones reused, so ["A","B"] and ["A","C"] share a single A
			// holding B and C. The test node goes under the last name.
			for (FileTreeFrameworkResult result : frameworkLink.getResultsFiles(getViewer().getVisibleStatuses())) {
				FileTreeDirectoryNode curr = node;
				for (String nodeDesc : result.getNodeList()) {
					FileTreeDirectoryNode nextNode = getDirectoryNodeByName(curr, nodeDesc);
					if (nextNode == null) {
						nextNode = new FileTreeDirectoryNode(new File(nodeDesc), getViewer());
						curr.add(nextNode);
					}
					curr = nextNode;
				}
				curr.add(new UATFFileTreeTestNode(result, getViewer()));
			}
			add(node);
		}

	}
	
	/**
	 * Scans only the direct children and returns the first directory node whose File string equals
	 * the name, or null if there is none.
	 */
	private FileTreeDirectoryNode getDirectoryNodeByName(FileTreeDirectoryNode curr, String name) {
		FileTreeDirectoryNode result = null;
		for (int i = 0; i < curr.getChildCount(); i += 1) {
			Object node = curr.getChildAt(i);
			if (node instanceof FileTreeDirectoryNode) {
				FileTreeDirectoryNode directoryNode = (FileTreeDirectoryNode) node;
				if(directoryNode.getFile().toString().equals(name)){
					result = directoryNode;
					break;
				}
			}
		}
		return result;
	}

	@SuppressWarnings("serial")
	@Override
	public JPopupMenu getMyPopUpMenu() {
		JPopupMenu popup = new JPopupMenu("Edit Popup");

		AbstractAction overrideCSVAction = new AbstractAction("Override all failed tests in directory") {
			public void actionPerformed(ActionEvent e) {
				// The whole subtree is processed first, and the viewer is rebuilt once afterwards.
				overrideTests(FileTreeDirectoryNode.this);
				getViewer().rebuild();
			}

			private void overrideTests(TreeNode parentNode) {
				int childCount = parentNode.getChildCount();
				for (int i = 0; i < childCount; i++) {
					TreeNode node = parentNode.getChildAt(i);
					if (node instanceof FileTreeTestNode) {
						FileTreeTestNode testNode = (FileTreeTestNode) node;
						// Only failed tests are touched: the generated file is copied over the
						// baseline, the log is marked "TEST OVERWRITTEN." and the status is reset.
						// Tests with other statuses are left as they are.
						if (testNode.getTestStatus() == FileTreeProperties.TestStatus.failed.getStatusID()) {
							File generatedFile = testNode.getGeneratedFile();
							File baseLineToOverwrite = testNode.getBaseLineToOverwriteFile();
							IceFileUtilities.copyFile(generatedFile, baseLineToOverwrite);
							PassFailChecker.changeLogStatus(testNode.getLogFile(), "TEST OVERWRITTEN.");
							testNode.resetStatus();
						}
					} else if (node instanceof FileTreeDirectoryNode) {
						overrideTests(node);
					}
				}
			}
		};
		popup.add(overrideCSVAction);
		return popup;
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append(super.toString());
		res.append(", ");
		// The summary reads as name, then TestNodeBucketer's text for this subtree, then total
		// time in minutes.
		res.append((new TestNodeBucketer(this)).toString());
		res.append("  --  ");
		res.append(timeSummary());
		return res.toString();
	}

	private String timeSummary() {
		return MathUtilities.millisToMinutes(getTotalTime());
	}

	/**
	 * Sums the children's times, recursing through directory children. Under FileTreeNode's own
	 * getTotalTime, a child whose timing has not loaded yet adds 0, so the total grows as loading
	 * finishes.
	 */
	protected long getTotalTime() {
		long total = 0;
		Iterator<FileTreeNode> iter = getChildren(FileTreeNode.class);
		while (iter.hasNext()) {
			FileTreeNode node = iter.next();
			total += node.getTotalTime();
		}
		return total;
	}

	@Override
	public boolean isVisible() {
		Iterator<FileTreeNode> iter = getChildren(FileTreeNode.class);
		while (iter.hasNext()) {
			FileTreeNode node = iter.next();
			if (node.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void doubleClicked() {
		// nothing to do
	}

}
