/*
 * Exercises FileTree against a Quality folder that QualityFolder builds afresh for each test: tree
 * text and counts, status filter check boxes, changing the folder, overriding baselines, and the
 * Smart Compare console with its tolerances and search terms. The tree is read by walking its
 * model in pre-order into "level text" lines. Nodes are acted on by clicking items of their pop-up
 * menus. Answers for dialogs and file choosers are queued on SwingAnswers before the click that
 * opens them, in the order they will be asked. Private console fields are reached by reflection.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;

import net.dalmedex.test.SwingAnswers;
import net.dalmedex.test.TestFiles;
import net.dalmedex.icebox.utilities.FileUtilities;
import net.dirtt.icebox.LogConsole;

/**
 * FileTree on a made Quality folder, used through its buttons, menus and Smart Compare console.
 */
public class FileTreeTest extends TestCase
{
	/**
	 * Static and set only while null, so user.home is pointed at one test folder once for the
	 * whole run rather than once per test.
	 */
	private static File home;
	private File quality;
	private FileTree viewer;

	@Override
	protected void setUp() throws Exception
	{
		if (home == null)
		{
			home = TestFiles.newFolder("home");
			// Set before any FileTree is made, so code that reads user.home sees the test folder.
			System.setProperty("user.home", home.getPath());
		}
		// Removes the saved FileTree configuration so settings stored by an earlier test, such as
		// cleared filters or a changed Quality folder, don't carry into this one.
		new File(FileUtilities.getUserRegistrationDirectory() + "FileTreeConfiguration.properties").delete();
		// A fresh folder for each test, since overriding baselines rewrites files inside it.
		quality = QualityFolder.make();
		viewer = new FileTree(quality);
	}

	@Override
	protected void tearDown()
	{
		SwingAnswers.forget();
	}

	private List<String> treeLines()
	{
		return treeLinesOf(viewer);
	}

	/**
	 * Walks from the model root in pre-order, so each parent line comes before its children, and
	 * turns each node into its depth and text, e.g. "2 Check.java" for a file two levels under the
	 * root.
	 */
	private static List<String> treeLinesOf(FileTree viewer)
	{
		List<String> lines = new ArrayList<String>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer.tree.getModel().getRoot();
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			lines.add(node.getLevel() + " " + node);
		}
		return lines;
	}

	/**
	 * Returns the first node in pre-order whose text starts with the prefix, so a short prefix can
	 * stop at an earlier node: "pass.ice" finds the SIF node, while "pass.ice  -   " is needed to
	 * reach the CSV one. Every node of the model is cast to JTreeFileTreeNode.
	 */
	private FileTreeNode node(String startOfName)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer.tree.getModel().getRoot();
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			FileTreeNode node = ((JTreeFileTreeNode) e.nextElement()).getFileTreeNode();
			if (node.toString().startsWith(startOfName))
				return node;
		}
		// The failure message carries the whole tree so a missing or renamed node can be seen.
		throw new AssertionError("no node " + startOfName + " in " + treeLines());
	}

	private static AbstractButton button(Container container, String text)
	{
		return SwingAnswers.find(container, AbstractButton.class, text);
	}

	/**
	 * Clicks the first JMenuItem of the node's pop-up menu whose text equals the action exactly;
	 * other component kinds in the menu are skipped.
	 */
	private static void choose(FileTreeNode node, String action)
	{
		for (Component c : node.getMyPopUpMenu().getComponents())
		{
			if (c instanceof JMenuItem && action.equals(((JMenuItem) c).getText()))
			{
				((JMenuItem) c).doClick();
				return;
			}
		}
		fail("no menu item " + action);
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
	 * ones, which is why text reads textArea through LogConsole.class instead.
	 */
	private static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static JTextArea text(FileTreeConsole console) throws Exception
	{
		Field field = LogConsole.class.getDeclaredField("textArea");
		field.setAccessible(true);
		return (JTextArea) field.get(console);
	}

	/**
	 * invokeAndWait returns only after the empty task has run on the event thread, and so after
	 * events queued before it, such as caret moves posted by a click; it must be called from
	 * outside the event thread.
	 */
	private static void flushEvents() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	public void testTreeCountsTimesAndFrameworkNodes() throws Exception
	{
		// contains needs the whole line, so nodes shown without counts or a time, like Check.java,
		// match on level and name alone.
		List<String> lines = treeLines();
		assertTrue(lines.get(0), lines.get(0).startsWith("0 Quality, Passed: 2, Failed: 3, Not run: 1, Fixed: 1"));
		assertTrue(lines.toString(), lines.contains("2 Check.java"));
		assertTrue(lines.toString(), lines.contains("2 Chairs"));
		assertTrue(lines.toString(), lines.contains("4 Door checks"));
		assertTrue(lines.toString(), lines.contains("3 Doors, Passed: 0, Failed: 1, Not run: 0, Fixed: 0  --  0:00"));

		FileTreeNode sif = node("pass.ice");
		FileTreeNode csv = node("pass.ice  -   ");
		// The progress log gives the CSV and SIF compares 61000 ms and 4000 ms, together 65 s,
		// which is the 1:05 both nodes must show; the loop polls every 100 ms, at most 50 times or
		// about five seconds, until both do.
		for (int tries = 0; tries < 50 && !(sif.toString().contains("1:05") && csv.toString().contains("1:05")); tries++)
			Thread.sleep(100);
		assertEquals("pass.ice  -  1:05 (SIF)", sif.toString());
		assertEquals("the generic CSV node shows its time too", "pass.ice  -   -  1:05", csv.toString());
		// 2:10 is the 1:05 of the two pass.ice nodes added together.
		assertTrue(node("Walls").toString(), node("Walls").toString().endsWith("--  2:10"));

		// An empty Quality folder elsewhere gives a lone root with zero counts, so the made
		// folder's link file is not read for it.
		File beside = new File(TestFiles.newFolder("beside"), "Quality");
		beside.mkdirs();
		assertEquals("a panel beside shows its own folder's link only", "[0 Quality, Passed: 0, Failed: 0, Not run: 0, Fixed: 0  --  0:00]",
				treeLinesOf(new FileTree(beside)).toString());
	}

	public void testStatusFiltersHideNodesAndAreKept() throws Exception
	{
		// The status check boxes start selected, so these clicks clear Failed and Not Run.
		button(viewer, "Failed").doClick();
		button(viewer, "Not Run").doClick();
		String tree = treeLines().toString();
		assertFalse(tree, tree.contains("fail.ice"));
		assertFalse(tree, tree.contains("notrun.ice"));
		assertTrue(tree, tree.contains("pass.ice"));
		assertTrue(tree, tree.contains("fixed.ice"));

		// A new FileTree on the same folder reads the stored choices back.
		FileTree reopened = new FileTree(quality);
		assertFalse(((JCheckBox) button(reopened, "Failed")).isSelected());
		assertTrue(((JCheckBox) button(reopened, "Passed")).isSelected());
	}

	public void testChangeAcceptsOnlyAQualityFolderAndKeepsIt() throws Exception
	{
		File other = new File(TestFiles.newFolder("other"), "Quality");
		other.mkdirs();
		File notQuality = TestFiles.newFolder("results");
		// Answers are taken in order: the chooser first returns a folder not named Quality, the
		// dialog that follows is dismissed with OK, and the chooser asked again returns a Quality
		// folder.
		SwingAnswers.answerChooser(notQuality);
		SwingAnswers.answerDialog("OK");
		SwingAnswers.answerChooser(other);
		button(viewer, "Change").doClick();
		assertEquals(other.getAbsolutePath(), new FileTreeProperties().getProperty("QualityDirectory"));
		assertTrue(treeLines().toString(), treeLines().get(0).startsWith("0 Quality, Passed: 0, Failed: 0"));
		// Though made on the original folder, the new tree opens the stored empty one, hence the
		// zero counts.
		assertEquals("the stored folder is opened next time", "[0 Quality, Passed: 0, Failed: 0, Not run: 0, Fixed: 0  --  0:00]",
				treeLinesOf(new FileTree(quality)).toString());
	}

	public void testOverrideBaselineAndOverrideAllFailed() throws Exception
	{
		File walls = new File(quality, "Walls");
		// Overriding copies the generated CSV over the baseline and rewrites the log to start with
		// TEST OVERWRITTEN., moving the test from Failed (3 to 2) to Fixed (1 to 2).
		choose(node("fail.ice"), "Override Baseline File");
		assertEquals(TestFiles.read(new File(walls, "GeneratedFiles/fail.csv")), TestFiles.read(new File(walls, "fail.csv")));
		assertTrue(TestFiles.read(new File(walls, "GeneratedFiles/fail_TEST_LOG.log")).startsWith("TEST OVERWRITTEN.\n"));
		assertTrue(treeLines().get(0).startsWith("0 Quality, Passed: 2, Failed: 2, Not run: 1, Fixed: 2"));

		// A header-only generated CSV plus a failed log turns the not-run test into a failed one;
		// refresh rereads the folder before the root menu acts on it.
		TestFiles.write(new File(walls, "GeneratedFiles/notrun.csv"), QualityFolder.HEADER);
		TestFiles.write(new File(walls, "GeneratedFiles/notrun_TEST_LOG.log"), "TEST FAILED.", "", "rows differ");
		viewer.refresh();
		choose(node("Quality"), "Override all failed tests in directory");
		// After the directory-wide override the baseline holds just the header line.
		assertEquals(QualityFolder.HEADER + "\n", TestFiles.read(new File(walls, "notrun.csv")));
		assertTrue(treeLines().get(1), treeLines().get(1).contains("Failed: 0"));
	}

	/**
	 * Parses the failed test's log into records; the made folder gives two, one per differing row.
	 */
	private List<FileTreeSmartCompareTest> failedRecords()
	{
		FileTreeTestNode failed = (FileTreeTestNode) node("fail.ice");
		return failed.collectDataRecords(failed.getLogFile(), false);
	}

	public void testFailedSummaryListsTheTagsBreakingTheTolerance() throws Exception
	{
		List<FileTreeSmartCompareTest> records = failedRecords();
		assertEquals(2, records.size());
		Set<String> breakingZero = new TreeSet<String>();
		Set<String> breakingFive = new TreeSet<String>();
		for (FileTreeSmartCompareTest test : records)
		{
			// Chair's Price differs by 130 - 120 = 10 and each Quantity by 1, so a tolerance of 0
			// is broken by both tags and one of 5 by Price alone.
			breakingZero.addAll(viewer.getTagsOfRecordsBreakingTolerance(test, 0));
			breakingFive.addAll(viewer.getTagsOfRecordsBreakingTolerance(test, 5));
		}
		assertEquals("[Price(10) :, Quantity(10) :]", breakingZero.toString());
		assertEquals("[Price(10) :]", breakingFive.toString());
	}

	public void testSmartCompareFiltersSearchTermsAndRecordTraversal() throws Exception
	{
		// The console is built on the viewer, so search terms added through it land in the
		// viewer's cache.
		FileTreeConsole console = new FileTreeConsole(failedRecords(), viewer);
		String text = text(console).getText();
		assertTrue(text, text.contains("Quantity(10) :") && text.contains("Difference: +10.0"));

		JCheckBox quantity = (JCheckBox) button(console, "Quantity(10) :");
		// Unchecking a tag and pressing Update removes that tag's records from the text.
		quantity.setSelected(false);
		button(console, "Update").doClick();
		assertFalse(text(console).getText().contains("Quantity(10) :"));
		quantity.setSelected(true);
		((JTextField) field(console, "toleranceText")).setText("20");
		button(console, "Update").doClick();
		assertFalse("every record is within the global tolerance", text(console).getText().contains("Generated:"));
		((JTextField) field(console, "toleranceText")).setText("0");

		((JTextField) field(console, "searchText")).setText("Chair");
		((javax.swing.JComboBox) field(console, "searchToleranceColumns")).setSelectedItem("Price");
		((JTextField) field(console, "searchToleranceText")).setText("15");
		// The queued OK confirms the add dialog; the term is keyed by row text and column,
		// Chair.Price, and its 15 covers Chair's Price difference of 10.
		SwingAnswers.answerDialog("OK");
		console.displayAddSearchTermDialog(null, null);
		assertEquals("[Chair.Price:15]", viewer.getSearchTermToleranceCache().values().toString());
		button(console, "Update").doClick();
		assertFalse("the Price record of Chair is within the term", text(console).getText().contains("Price(10) :"));

		((JTextField) field(console, "searchText")).setText("Chair");
		((javax.swing.JComboBox) field(console, "searchToleranceColumns")).setSelectedItem("Width");
		((JTextField) field(console, "searchToleranceText")).setText("=0");
		SwingAnswers.answerDialog("OK");
		console.displayAddSearchTermDialog(null, null);
		// Selecting both listed terms and linking them gives each the shared tag "(1".
		JList list = (JList) field(console, "searchViewList");
		list.setSelectionInterval(0, 1);
		console.new SearchTermLinkListener().actionPerformed(null);
		assertEquals("(1", viewer.getSearchTermToleranceCache().get("Chair.Width").getTag());

		// An edit answered with OK alone keeps the column; answered with "Quantity" as well, the
		// term is re-keyed as Chair.Quantity.
		list.setSelectedValue(viewer.getSearchTermToleranceCache().get("Chair.Price"), false);
		SwingAnswers.answerDialog("OK");
		console.new SearchTermEditDialogListener().actionPerformed(null);
		assertEquals("Price", viewer.getSearchTermToleranceCache().get("Chair.Price").getColumnName());
		list.setSelectedValue(viewer.getSearchTermToleranceCache().get("Chair.Price"), false);
		SwingAnswers.answerDialog("OK", "Quantity");
		console.new SearchTermEditDialogListener().actionPerformed(null);
		assertEquals("the edited term replaces the old one", "[Chair.Quantity, Chair.Width]", new TreeSet<String>(viewer.getSearchTermToleranceCache().keySet()).toString());

		list.setSelectedValue(viewer.getSearchTermToleranceCache().get("Chair.Width"), false);
		// Removing Chair.Width also drops it from the link it shared, leaving Chair.Quantity with
		// no linked terms.
		console.new SearchTermRemoveDialogListener().actionPerformed(null);
		assertEquals("[Chair.Quantity]", viewer.getSearchTermToleranceCache().keySet().toString());
		assertEquals("the edited term is unlinked", 0, viewer.getSearchTermToleranceCache().get("Chair.Quantity").getLinkedSearchTerms().length);
		button(console, "Update").doClick();
		((JTextField) field(console, "searchText")).setText("Desk");
		// A Desk term is added so two entries can be selected and removed together.
		SwingAnswers.answerDialog("OK");
		console.displayAddSearchTermDialog(null, null);
		list.setSelectionInterval(0, 1);
		console.new SearchTermRemoveDialogListener().actionPerformed(null);
		assertEquals("every selected term is removed", "{}", viewer.getSearchTermToleranceCache().toString());

		// With no terms left, Update shows every record again, giving several to step through.
		viewer.getSearchTermToleranceCache().clear();
		button(console, "Update").doClick();
		// The down and up arrow buttons step the caret to the next and previous record.
		AbstractButton next = button(console, "\u25BC");
		AbstractButton previous = button(console, "\u25B2");
		next.doClick();
		// The caret is read only after flushEvents, once events queued by the click have run.
		flushEvents();
		int first = text(console).getCaretPosition();
		next.doClick();
		flushEvents();
		int last = text(console).getCaretPosition();
		assertTrue(last > first);
		// An OK is queued for a dialog the up step may raise.
		SwingAnswers.answerDialog("OK");
		previous.doClick();
		flushEvents();
		assertTrue("going up from the last record moves back to the one before", text(console).getCaretPosition() < first);
		console.dispose();
	}

	public void testLinkedTermsHoldForEachTermAlone() throws Exception
	{
		// Two rows, Chair and Lamp, each differ by 1 in Quantity and by 10 in Price.
		List<FileTreeSmartCompareTest> rows = new ArrayList<FileTreeSmartCompareTest>();
		for (String row : new String[] { "Chair", "Lamp" })
		{
			rows.add(new FileTreeSmartCompareTest("Gene Test:\t" + row + "|5|130|\nBase Line:\t" + row + "|4|120|\n\n\tColumns that don't match for the rows\n\n"
					+ "Quantity(10) :\n                  Generated: 5\n                   Baseline: 4\n                 Difference: +1.0\n\n"
					+ "Price(10) :\n                  Generated: 130\n                   Baseline: 120\n                 Difference: +10.0\n\n", "Item|Quantity|Price",
					"Quote", rows.size()));
			// Each row gets an exact-match Quantity term of 1 and a Price term of 15, linked under
			// "(1" and keyed by row and column.
			FileTreeSearchTerm quantity = new FileTreeSearchTerm(row, "Quantity", "1", FileTreeSearchTerm.EXACT_MATCH);
			FileTreeSearchTerm price = new FileTreeSearchTerm(row, "Price", "15");
			FileTreeSearchTerm[] linked = { quantity, price };
			quantity.setLinkedSearchTerms(linked, "(1");
			price.setLinkedSearchTerms(linked, "(1");
			viewer.getSearchTermToleranceCache().put(quantity.getKey(), quantity);
			viewer.getSearchTermToleranceCache().put(price.getKey(), price);
		}
		FileTreeConsole console = new FileTreeConsole(rows, viewer);
		String text = text(console).getText();
		// Neither row's Quantity record is shown, while at least two Price records remain.
		assertEquals(text, -1, text.indexOf("Quantity(10) :"));
		assertTrue(text, text.indexOf("Price(10) :") < text.lastIndexOf("Price(10) :"));
		console.dispose();
	}

	public void testSmartCompareRecordRules()
	{
		// Name is a text column, AB against A; Holes holds values ending in "mm:" that are
		// compared value by value.
		String log = "Gene Test:\tA|AB|10mm: 20mm:|\nBase Line:\tA|A|10mm: 25mm:|\n\n\tColumns that don't match for the rows\n\n"
				+ "Name(10) :\n                  Generated: AB\n                   Baseline: A\n\n"
				+ "Holes(10) :\n                  Generated: 10mm: 20mm:\n                   Baseline: 10mm: 25mm:\n\n";
		FileTreeSmartCompareTest test = new FileTreeSmartCompareTest(log, "Item|Name|Holes", "Quote", 0);
		List<String> records = new ArrayList<String>();
		for (FileTreeCompareRecord r : test.getRecords())
			records.add(r.getTag() + "=" + r.getDiff());
		// Name gives the extra text "+ B"; Holes differs only in its second value, 20 against 25,
		// so its record is tagged Hole 2 with -5.0.
		assertEquals("[Name(10) :=Difference: + B, Holes(10) :Hole 2=Difference: -5.0]", records.toString());

		FileTreeCompareRecord wide = new FileTreeCompareRecord("Price(10) :", "", "", "Difference: 12.0", 0);
		FileTreeCompareRecord negative = new FileTreeCompareRecord("Price(10) :", "", "", "Difference: -0.5", 0);
		// 12 exceeds 5, so that record stays shown; -0.5 lies within 5 and is hidden.
		FileTree.checkTestRecordAgainstTolerance(5, wide);
		FileTree.checkTestRecordAgainstTolerance(5, negative);
		assertFalse("a diff of 12 breaks a tolerance of 5", wide.isHidden());
		assertTrue(negative.isHidden());
	}

	/**
	 * Goes depth-first through the container, adding each JList's items trimmed and a "|" after
	 * each list, so several lists come back as one flat list with separators.
	 */
	private static List<String> listsOf(Container container, List<String> lines)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JList)
			{
				ListModel<?> model = ((JList<?>) c).getModel();
				for (int i = 0; i < model.getSize(); i++)
					lines.add(String.valueOf(model.getElementAt(i)).trim());
				lines.add("|");
			}
			else if (c instanceof Container)
				listsOf((Container) c, lines);
		}
		return lines;
	}

	/**
	 * Queues two answers: OK plus the column name for the column prompt, then a handler that
	 * records the lists of a dialog and presses its OK. It returns false while nothing has been
	 * recorded.
	 */
	private static List<String> compareTotals(FileTreeNode node, String column)
	{
		final List<String> shown = new ArrayList<String>();
		SwingAnswers.answerDialog("OK", column);
		SwingAnswers.answer(new SwingAnswers.Answer()
		{
			public boolean answer(JDialog dialog)
			{
				if (listsOf(dialog, shown).isEmpty())
					return false;
				SwingAnswers.find(dialog, AbstractButton.class, "OK").doClick();
				return true;
			}
		});
		choose(node, "Compare Baseline Totals");
		return shown;
	}

	public void testCompareBaselineTotalsCountsEmptyValuesAsZero() throws Exception
	{
		File walls = new File(quality, "Walls");
		// A test whose baseline and generated CSVs differ only in Chair's ExtendedQty, 4 against
		// 5; Desk has empty Overage and ExtendedQty.
		TestFiles.write(new File(walls, "totals.ice"), "Option|Item");
		TestFiles.write(new File(walls, "totals.csv"), "#Quote=Walls", "#", "Item|Overage|ExtendedQty", "Chair|[3+2]|4", "Desk||");
		TestFiles.write(new File(walls, "GeneratedFiles/totals.csv"), "#Quote=Walls", "#", "Item|Overage|ExtendedQty", "Chair|[3+2]|5", "Desk||");
		TestFiles.write(new File(walls, "GeneratedFiles/totals_TEST_LOG.log"), "TEST FAILED.");
		viewer.refresh();
		String marker = "------------------------------------------------------------------------";
		// Three lists come back, baseline first and generated last: Chair reads 4.0 and then 5.0,
		// and Desk's empty value counts as 0.0.
		assertEquals("[Chair: 4.0, Desk: 0.0, |, " + marker + ", , |, Chair: 5.0, Desk: 0.0, |]", compareTotals(node("totals.ice"), "ExtendedQty").toString());
		// An Overage value like [3+2] splits into the item, 3.0, and an _overage entry, 2.0;
		// Desk's empty value gives 0.0 for both.
		assertEquals("[Chair: 3.0, Chair_overage: 2.0, Desk: 0.0, Desk_overage: 0.0, |, , , , , |, Chair: 3.0, Chair_overage: 2.0, Desk: 0.0, Desk_overage: 0.0, |]",
				compareTotals(node("totals.ice"), "Overage").toString());
	}
}
