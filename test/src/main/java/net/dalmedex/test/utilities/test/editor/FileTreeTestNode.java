/*
 * Abstract file-tree node for one test, built on the baseline, generated, log and time-log files
 * that subclasses locate. A pass/fail status is read once from the log, cached, and used to choose
 * the node's colour and whether it is visible. Two manual flags, validated and
 * all-records-filtered, override that colour. The popup actions open those files, copy the
 * generated file over the baseline, and parse them. Smart Compare and the tag summary take their
 * records from collectDataRecords, which reads the baseline header and splits the diff log; the
 * totals dialog reads both data files directly.
 */
package net.dalmedex.test.utilities.test.editor;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import net.dirtt.icebox.LogConsole;
import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.test.TestUtility;

/**
 * Subclasses supply every concrete file location; the popup, colour, status and visibility logic
 * here reach files only through the abstract getters below.
 */
public abstract class FileTreeTestNode extends FileTreeNode implements TestNodeBucketable {
	/**
	 * Baseline header markers. BASELINE_MSGR_LINEBREAK must match a whole line, while the other
	 * three are matched as line prefixes; each is followed, at a marker-specific offset, by the
	 * pipe-separated column header line.
	 */
	private static final String BASELINE_ELEC_BREAK = "#  ELECTRICAL LEVEL - CONVENTIONAL: ";
	private static final String BASELINE_REPORT_BREAK = "#Report=";
	private static final String BASELINE_QUOTE_BREAK = "#Quote=";
	/**
	 * A line equal to this opens a record in a diff log and the next equal line closes it; the
	 * lines between form one record's text.
	 */
	public static final String STAR_LINEBREAK = "********************************";
	public static final String BASELINE_MSGR_LINEBREAK = "#END HIGHEST TAGS";
	/**
	 * Toggled from the popup; when set, it wins over every other colour rule in getTextColor.
	 */
	private boolean isValidated = false;
	/**
	 * Set from outside through setAllRecordsFiltered; when set, and the test is not marked
	 * validated, the node is drawn orange.
	 */
	private boolean allRecordsFiltered = false;

	private static final long serialVersionUID = 1L;

	/**
	 * Choice in the totals dialog that is not a real header: rows are keyed by Option plus Length
	 * and their ExtendedQty values are summed.
	 */
	static String OPTION_LENGTH_EXTQTY = "Option + Length: ExtendedQty";

	public FileTreeTestNode(File file, FileTree viewer) {
		super(file, viewer);
	}

	/**
	 * Read by the status check, Smart Compare, the tag summary, double-click and the overwrite
	 * action.
	 */
	public abstract File getLogFile();

	@Override
	protected abstract File getTimeLogFile();

	public abstract File getGeneratedFile();

	public abstract File getBaseLineFile();

	// Return name of action that opens the generated file
	protected abstract String getGeneratedFileActionName();

	protected abstract String getBaseFileActionName();

	protected abstract String getOverrideActionName();

	/**
	 * Extension that getGeneratedFile(String) replaces with the requested suffix.
	 */
	protected final String ICE = ".ice";
	/**
	 * Cached result of PassFailChecker.getTestStatus; null means not yet read, and resetStatus
	 * puts it back to null so the next call rereads the log.
	 */
	private Integer status = null;

	/**
	 * Builds a path to a file in a GeneratedFiles folder beside the test, with the name's ".ice"
	 * replaced by type. For example, test "b.ice" with "_Progress_Status.log" gives GeneratedFiles
	 * with "b_Progress_Status.log", and with ".ice.clusterlog" gives "b.ice.clusterlog".
	 */
	protected File getGeneratedFile(String type) {
		String file = this.getFile().getPath();
		String fileName = file.substring(file.lastIndexOf(File.separator));
		file = file.replace(fileName, (File.separator + "GeneratedFiles" + File.separator + fileName));
		return new File(file.replace(ICE, type));
	}

	/**
	 * Calculates the baseline file to overwrite.
	 * 
	 * @return the file to overwrite
	 */
	public File getBaseLineToOverwriteFile() {
		// The viewer decides where an overwrite of this baseline goes; the override action copies
		// into that path.
		File f = getBaseLineFile();
		return this.viewer.calcOverwriteFile(f);
	}

	/**
	 * Collect records from a diff file
	 * 
	 * @param f
	 *            diff file
	 * @param grabExtraRows
	 *            also create a record from each line left over after the last complete record
	 * @return records or empty list if reading the file fails
	 */
	public List<FileTreeSmartCompareTest> collectDataRecords(File f, boolean grabExtraRows) {
		// Record numbers, passed as the last constructor argument, start at 0 and grow by one for
		// each closed record, in file order.
		int count = 0;
		List<FileTreeSmartCompareTest> data = new ArrayList<>();
		try {
			File baseLineFile = this.getBaseLineFile();
			String baseLineFileName = baseLineFile.getName();
			// Default type is the name between the last underscore and its last four characters,
			// e.g. "case_Quote.csv" gives "Quote"; a Quote or Report marker in the file replaces
			// it.
			String baseLineType = baseLineFileName.substring(baseLineFileName.lastIndexOf("_") + 1, baseLineFileName.length() - 4);
			BufferedReader diffReader = new BufferedReader(new FileReader(f));
			BufferedReader baseReader = new BufferedReader(new FileReader(baseLineFile));

			String baseLineColumns = "";
			StringBuffer currentText = new StringBuffer();
			boolean loadingData = false;
			String str = null;
			// The whole baseline is scanned, so when several markers appear, the last header and
			// type found are the ones used.
			while ((str = baseReader.readLine()) != null) {
				if (BASELINE_MSGR_LINEBREAK.equals(str)) {
					baseLineColumns = baseReader.readLine();
				} else if (str.length() >= BASELINE_QUOTE_BREAK.length()
						&& BASELINE_QUOTE_BREAK.equals(str.substring(0, BASELINE_QUOTE_BREAK.length()))) {
					// Quote header: the line right after the marker is skipped and the next one
					// holds the columns; the type is the marker line's text after "#Quote=".
					baseReader.readLine();
					baseLineColumns = baseReader.readLine();
					baseLineType = str.substring(BASELINE_QUOTE_BREAK.length());
				} else if (str.length() >= BASELINE_REPORT_BREAK.length()
						&& BASELINE_REPORT_BREAK.equals(str.substring(0, BASELINE_REPORT_BREAK.length()))) {
					baseLineType = str.substring(BASELINE_REPORT_BREAK.length());
				} else if (str.length() >= BASELINE_ELEC_BREAK.length()
						&& BASELINE_ELEC_BREAK.equals(str.substring(0, BASELINE_ELEC_BREAK.length()))) {
					// Electrical header: two lines are skipped and the third holds the columns.
					baseReader.readLine();
					baseReader.readLine();
					baseLineColumns = baseReader.readLine();
				}
			}

			str = null;
			// Holds every diff line read since the last closed record, star lines included, and is
			// cleared when a record closes. After the loop it holds only what follows the last
			// complete record, including the lines of an unclosed one.
			List<String> dataCache = new ArrayList<>();
			while ((str = diffReader.readLine()) != null) {
				if (str != null) {
					dataCache.add(str);
				}
				if (STAR_LINEBREAK.equals(str)) {
					// The first star line opens a record, the next one closes it and resets the
					// state, so records alternate with ignored gaps between them.
					if (!loadingData) {
						loadingData = true;
					} else {
						dataCache.clear();
						FileTreeSmartCompareTest newData = new FileTreeSmartCompareTest(currentText.toString(), baseLineColumns, baseLineType,
								count);
						count++;
						data.add(newData);
						loadingData = false;
						currentText = new StringBuffer();
					}
				} else if (loadingData) {
					currentText.append(str + "\n");
				}
			}

			// Smart Compare passes false, so trailing lines are dropped; the tag summary passes
			// true. These extra records are built without a record number.
			if (dataCache.size() > 0 && grabExtraRows) {
				// each line left over after the last complete record becomes its own record
				for (String extraRow : dataCache) {
					FileTreeSmartCompareTest newData = new FileTreeSmartCompareTest(extraRow, baseLineColumns, baseLineType);
					data.add(newData);
				}
			}

			diffReader.close();
			baseReader.close();
		} catch (IOException ioe) {
			System.out.println("Error reading from file: ");
		}
		return data;
	}

	@Override
	public JPopupMenu getMyPopUpMenu() {
		JPopupMenu popup = new JPopupMenu("Edit Popup");
		// Override CSV file action and add to pop up
		AbstractAction overrideCSVAction = new AbstractAction(getOverrideActionName()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				File generatedFile = getGeneratedFile();
				File baseLineToOverwrite = getBaseLineToOverwriteFile();
				IceFileUtilities.copyFile(generatedFile, baseLineToOverwrite);
				PassFailChecker.changeLogStatus(getLogFile(), "TEST OVERWRITTEN.");
				resetStatus();
				getViewer().rebuild();
			}
		};

		AbstractAction copyFilenameAction = new AbstractAction("Copy filename to clipboard") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Puts the node file's absolute path on the system clipboard.
				StringSelection stringSelection = new StringSelection(FileTreeTestNode.this.getFile().getAbsolutePath());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			}
		};

		AbstractAction printInfoAction = new AbstractAction("Print test info to console") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				FileTreeTestNode.this.printInfo();
			}
		};

		AbstractAction openSmartCompare = new AbstractAction("View in Smart Compare") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				File logFile = getLogFile();
				// Nothing opens when there is no log, since there are no records to show.
				if (logFile != null && logFile.exists()) {
					List<FileTreeSmartCompareTest> data = collectDataRecords(logFile, false);
					FileTreeConsole logConsole = new FileTreeConsole(data, viewer);
					logConsole.showLogFromTop(logFile.getAbsolutePath(), data);
				}
			}
		};

		AbstractAction markValidated = new AbstractAction("Mark Test Validated") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A second selection clears the mark again.
				isValidated = !isValidated;
			}
		};

		AbstractAction entityCountTotal = new AbstractAction("Compare Baseline Totals") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				File baseLineFile = getBaseLineFile();
				File generatedFile = getGeneratedFile();

				// Rows whose ShipAssyQty field is empty are left out of the sums; the default
				// column is replaced by whatever the dialog returns.
				String excludesColumn = "ShipAssyQty";
				String userColumn = "ExtendedQty";

				// Editable, so any header name can be typed in addition to the listed ones.
				JComboBox columnOptions = new JComboBox<>();
				columnOptions.setEditable(true);
				columnOptions.addItem("ExtendedQty");
				columnOptions.addItem("SFN Total");
				columnOptions.addItem("price");
				columnOptions.addItem("total-price");
				columnOptions.addItem("Overage");
				columnOptions.addItem(OPTION_LENGTH_EXTQTY);

				// The dialog only pauses for the choice; the selection is read afterwards however
				// it was closed.
				JOptionPane.showMessageDialog(null, columnOptions, "Pick column to test", JOptionPane.ERROR_MESSAGE);

				userColumn = (String) columnOptions.getSelectedItem();

				try {
					BufferedReader genReader = new BufferedReader(new FileReader(generatedFile));
					BufferedReader baseReader = new BufferedReader(new FileReader(baseLineFile));

					String baseLineColumns = new String();
					String genColumns = new String();
					ArrayList<String[]> generatedRows = new ArrayList<>();
					ArrayList<String[]> baselineRows = new ArrayList<>();

					// getBaseLineColumns reads each reader to its end and closes it, so the file
					// is reopened before its rows are read from the start.
					baseLineColumns = getBaseLineColumns(baseReader, baseLineColumns);
					baseReader = new BufferedReader(new FileReader(baseLineFile));
					String[] columns = baseLineColumns.split("\\|");
					// Key stays at the first field unless Option + Length is chosen; -1 marks a
					// column not found.
					int keyIndex = 0;
					int lengthIndex = -1;
					int valueIndex = -1;
					int testIndex = -1;
					int msgrIndex = -1;
					// With duplicate header names, the last match wins. For Option + Length the
					// value index is taken from ExtendedQty, not from the chosen text.
					for (int i = 0; i < columns.length; i++) { // Get testIndex, valueIndex, and msgrIndex
						if (columns[i].equals(userColumn)) {
							valueIndex = i;
						}
						if (columns[i].equals(excludesColumn)) {
							testIndex = i;
						}
						if ((userColumn.equals("Overage")) && (columns[i].equals("MSGR_TAG"))) {
							msgrIndex = i;
						}
						if (userColumn.equals(OPTION_LENGTH_EXTQTY)) {
							if (columns[i].equals("Option")) {
								keyIndex = i;
							}
							if (columns[i].equals("Length")) {
								lengthIndex = i;
							}
							if (columns[i].equals("ExtendedQty")) {
								valueIndex = i;
							}
						}

					}
					// Indexes are found separately for the generated file because its column order
					// may differ from the baseline's.
					genColumns = getBaseLineColumns(genReader, genColumns);
					genReader = new BufferedReader(new FileReader(generatedFile));
					String[] columnsGen = genColumns.split("\\|");
					int keyIndexGen = 0;
					int lengthIndexGen = -1;
					int valueIndexGen = -1;
					int testIndexGen = -1;
					int msgrIndexGen = -1;
					for (int i = 0; i < columnsGen.length; i++) { // Get testIndexGen, valueIndexGen, and msgrIndexGen
						if (columnsGen[i].equals(userColumn)) {
							valueIndexGen = i;
						}
						if (columnsGen[i].equals(excludesColumn)) {
							testIndexGen = i;
						}
						if ((userColumn.equals("Overage")) && (columnsGen[i].equals("MSGR_TAG"))) {
							msgrIndexGen = i;
						}
						if (userColumn.equals(OPTION_LENGTH_EXTQTY)) {
							if (columnsGen[i].equals("Option")) {
								keyIndexGen = i;
							}
							if (columnsGen[i].equals("Length")) {
								lengthIndexGen = i;
							}
							if (columnsGen[i].equals("ExtendedQty")) {
								valueIndexGen = i;
							}
						}
					}

					// Testing for invalid quantity column name (-1 indicates nonexistant)
					if (valueIndex < 0 || valueIndexGen < 0) {
						JOptionPane.showMessageDialog(viewer, "Could not find quantity column for given name");
						baseReader.close();
						genReader.close();
						return;
					}

					// read in rows
					generatedRows.addAll(getRowsFromReader(genReader));
					baselineRows.addAll(getRowsFromReader(baseReader));

					baseReader.close();
					genReader.close();

					displayQuantityCompareDialog(userColumn, generatedRows, baselineRows, testIndex, valueIndex, msgrIndex, keyIndex,
							lengthIndex, testIndexGen, valueIndexGen, msgrIndexGen, keyIndexGen, lengthIndexGen);

				} catch (IOException ioe) {
					System.out.println("Error reading from file: ");
				}

			}

			// Sums each side per key, formats entries as "key: total", sorts them as strings, and
			// pairs them by position. A dashed diff line marks each position where the two sides
			// differ or one side has run out. For example, baseline [A: 2.0, B: 1.0] against
			// generated [A: 2.0, C: 1.0, D: 3.0] gives one blank line, then two dashed ones.
			protected void displayQuantityCompareDialog(String userColumn, ArrayList<String[]> generatedRows,
					ArrayList<String[]> baselineRows, int testIndex, int qtyIndex, int msgrIndex, int keyIndex,
					int lengthIndex, int testIndexGen, int qtyIndexGen, int msgrIndexGen, int keyIndexGen,
					int lengthIndexGen) {
				HashMap<String, Double> baselineQuantities = populateQuantitiesMaps(userColumn, baselineRows,
						testIndex, qtyIndex, msgrIndex, keyIndex, lengthIndex);
				HashMap<String, Double> generatedQuantities = populateQuantitiesMaps(userColumn, generatedRows,
						testIndexGen, qtyIndexGen, msgrIndexGen, keyIndexGen, lengthIndexGen);

				// Create lists to be turned into JLists
				ArrayList<String> finalBaselineQuantities = generateFinalQuantityList(baselineQuantities);
				ArrayList<String> finalGeneratedQuantities = generateFinalQuantityList(generatedQuantities);
				ArrayList<String> diffs = new ArrayList<>();
				// HashMap order is unspecified, so both lists are sorted before they are paired by
				// position.
				Collections.sort(finalBaselineQuantities);
				Collections.sort(finalGeneratedQuantities);
				// To determine Diff values on a line-by-line basis, down the longer side
				for (int i = 0; i < Math.max(finalBaselineQuantities.size(), finalGeneratedQuantities.size()); i++) {
					String diffIndentifier = "            ";
					if (i >= finalGeneratedQuantities.size() || i >= finalBaselineQuantities.size()
							|| !(finalBaselineQuantities.get(i).equals(finalGeneratedQuantities.get(i)))) {
						diffIndentifier = "------------------------------------------------------------------------";
					}
					diffs.add(diffIndentifier);
				}
				JList generatedQtyList = new JList<>(finalGeneratedQuantities.toArray());
				JList baseQtyList = new JList<>(finalBaselineQuantities.toArray());
				JList diffList = new JList<>(diffs.toArray());
				// All three lists share one selection model, so selecting a row marks the same
				// index in each of them.
				generatedQtyList.setSelectionModel(baseQtyList.getSelectionModel());
				diffList.setSelectionModel(baseQtyList.getSelectionModel());
				JScrollPane genPane = new JScrollPane(generatedQtyList);
				JScrollPane basePane = new JScrollPane(baseQtyList);
				JScrollPane diffPane = new JScrollPane(diffList);
				BoundedRangeModel model = genPane.getVerticalScrollBar()
						.getModel();

				// Hide the other vertical scrollbars and make them follow the generated scroll bar
				basePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
				basePane.getVerticalScrollBar()
						.setModel(model);
				diffPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
				diffPane.getVerticalScrollBar()
						.setModel(model);
				diffPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

				JPanel listPanel = new JPanel(new BorderLayout());
				JPanel basePanel = new JPanel(new BorderLayout());
				JPanel genPanel = new JPanel(new BorderLayout());
				JPanel diffPanel = new JPanel(new BorderLayout());
				basePanel.add(new JLabel("Baseline"), BorderLayout.NORTH);
				basePanel.add(basePane, BorderLayout.CENTER);
				genPanel.add(new JLabel("Generated"), BorderLayout.NORTH);
				genPanel.add(genPane, BorderLayout.CENTER);
				diffPanel.add(new JLabel("Diff"), BorderLayout.NORTH);
				diffPanel.add(diffPane, BorderLayout.CENTER);
				listPanel.add(basePanel, BorderLayout.WEST);
				listPanel.add(diffPanel, BorderLayout.CENTER);
				listPanel.add(genPanel, BorderLayout.EAST);
				// Fixed preferred size keeps the side-by-side lists in a tall dialog.
				listPanel.setPreferredSize(new Dimension(600, 700));
				JOptionPane.showMessageDialog(viewer, listPanel);
			}

			// Same header search as collectDataRecords, minus the Report marker and the type. When
			// no marker is found, the passed-in value comes back; an empty string then splits into
			// one empty name, no index matches, and the caller shows its error.
			protected String getBaseLineColumns(BufferedReader baseReader, String baseLineColumns) throws IOException {
				String str;
				while ((str = baseReader.readLine()) != null) {
					if (BASELINE_MSGR_LINEBREAK.equals(str)) {
						baseLineColumns = baseReader.readLine();
					} else if (str.length() >= BASELINE_QUOTE_BREAK.length()
							&& BASELINE_QUOTE_BREAK.equals(str.substring(0, BASELINE_QUOTE_BREAK.length()))) {
						baseReader.readLine();
						baseLineColumns = baseReader.readLine();
					} else if (str.length() >= BASELINE_ELEC_BREAK.length()
							&& BASELINE_ELEC_BREAK.equals(str.substring(0, BASELINE_ELEC_BREAK.length()))) {
						baseReader.readLine();
						baseReader.readLine();
						baseLineColumns = baseReader.readLine();
					}
				}
				baseReader.close();
				return baseLineColumns;
			}

			// Output order follows the map's iteration order, so callers sort it.
			protected ArrayList<String> generateFinalQuantityList(HashMap<String, Double> quantities) {
				ArrayList<String> finalQuantities = new ArrayList<String>();
				for (Map.Entry<String, Double> entry : quantities.entrySet()) {
					finalQuantities.add(entry.getKey() + ": " + entry.getValue());
				}
				return finalQuantities;
			}

			// Quantities are summed per key. Every row must have at least as many fields as the
			// largest index used, or an ArrayIndexOutOfBoundsException escapes. Empty quantities
			// count as 0 (an empty overage as [0+0]), and values that fail to parse are skipped.
			protected HashMap<String, Double> populateQuantitiesMaps(String userColumn, ArrayList<String[]> rows,
					int testIndex, int qtyIndex, int msgrIndex, int keyIndex, int lengthIndex) {
				HashMap<String, Double> quantities = new HashMap<>();
				// For Overage the key is the first field, since keyIndex stays 0 unless Option +
				// Length is chosen, so key and s[0] agree.
				for (String[] s : rows) {
					String key = s[keyIndex];
					if (userColumn.equals(OPTION_LENGTH_EXTQTY)) {
						// Option + Length key, e.g. Option "X" and Length "1200" give "X [1200]".
						key = s[keyIndex] + " [" + s[lengthIndex] + "]";
					}
					Double count = quantities.get(key);
					// A negative running total is dropped, so the next row's value replaces it
					// rather than adding to it.
					if (count == null || count < 0) {
						count = (double) 0;
					}
					if (testIndex != -1) {
						String testQuanity = s[testIndex];
						if (testQuanity.isEmpty()) {
							continue; // invalid key
						}
					}
					String quantity = s[qtyIndex].isEmpty() ? (userColumn.equals("Overage") ? "[0+0]" : "0") : s[qtyIndex];
					try {
						if (userColumn.equals("Overage")) { // overage value is wrapped and holds two numbers joined by '+'
							String overage = quantity.substring(1, quantity.length() - 1)
									.trim();
							// For "[2+3]" the inner text "2+3" splits into 2, added to the row's
							// key, and 3, added to key + "_overage"; rows "[2+3]" and "[1+0]"
							// under one key give 3.0 and 3.0.
							String[] twoNumbers = overage.split("\\+");
							String firstNumber = twoNumbers[0];
							String secondNumber = twoNumbers[1];
							quantities.put(s[0], Double.parseDouble(firstNumber) + count);
							Double countOverage = quantities.get(s[0] + "_overage");
							if (countOverage == null || countOverage < 0) {
								countOverage = (double) 0;
							}
							quantities.put(s[0] + "_overage", Double.parseDouble(secondNumber) + countOverage);
						} else {
							quantities.put(key, Double.parseDouble(quantity) + count);
						}
					} catch (NumberFormatException e) {
						// skip issues parsing, it is bad data
					}
				}
				return quantities;
			}

			/**
			 * Read rows from a reader, per a baseline file
			 * 
			 * @param testReader
			 *            the reader to read rows
			 * @return the list of rows, split into columns, that were read in from the file
			 * @throws IOException
			 *             if an error occurs
			 */
			protected ArrayList<String[]> getRowsFromReader(BufferedReader testReader) throws IOException {
				// Only the first header marker found counts here, unlike the header search, which
				// keeps the last. After it, lines containing '#' are skipped, and the first line
				// without one, the column header, is consumed and dropped. For "#END HIGHEST
				// TAGS", "Tag|Qty", "A|2", the rows start at "A|2". With no marker, the whole file
				// is consumed and no rows are returned.
				ArrayList<String[]> testRows = new ArrayList<>();
				String str;
				while ((str = testReader.readLine()) != null) {
					if (BASELINE_MSGR_LINEBREAK.equals(str)) {
						while ((str = testReader.readLine()) != null) {
							if (!str.contains("#")) {
								break;
							}
						}
						break;
					} else if (str.length() >= BASELINE_QUOTE_BREAK.length()
							&& BASELINE_QUOTE_BREAK.equals(str.substring(0, BASELINE_QUOTE_BREAK.length()))) {
						while ((str = testReader.readLine()) != null) {
							if (!str.contains("#")) {
								break;
							}
						}
						break;
					} else if (str.length() >= BASELINE_ELEC_BREAK.length()
							&& BASELINE_ELEC_BREAK.equals(str.substring(0, BASELINE_ELEC_BREAK.length()))) {
						while ((str = testReader.readLine()) != null) {
							if (!str.contains("#")) {
								break;
							}
						}
						break;
					}
				}
				while ((str = testReader.readLine()) != null) { // reading baseline rows
					// Trailing empty fields are kept, so "a|b||" yields four fields. Rows can still
					// be shorter than the header.
					testRows.add(str.split("\\|", -1));
				}
				return testRows;
			}
		};

		AbstractAction tagChangeSortedSummary = new AbstractAction("Tag Change Sorted Summary") {
			private static final long serialVersionUID = 1L;

			// Inner class to hold values together
			final class SummaryRecord implements Comparable<SummaryRecord> {
				private double value;
				private String tag;
				private String dwlCode;
				private int quantity;

				public SummaryRecord(String tag, String code, double value, int quantity) {
					this.value = value;
					this.tag = tag;
					this.dwlCode = code;
					this.quantity = quantity;
				}

				@Override
				public int compareTo(SummaryRecord o) {
					if (this.value > o.value) {
						return 1;
					} else if (this.value < o.value) {
						return -1;
					}
					return 0;

				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {

				// Both prompts are shown; cancelling either gives null, and then nothing else
				// happens.
				String alternateIDToFind = JOptionPane.showInputDialog("Enter Alternate Option ID");
				String columnNameToFind = JOptionPane.showInputDialog("Enter Column To Check");
				if (alternateIDToFind != null && columnNameToFind != null) {
					File logFile = getLogFile();
					if (logFile != null && logFile.exists()) {
						// Trailing lines after the last complete record are kept as records too.
						List<FileTreeSmartCompareTest> data = collectDataRecords(logFile, true);
						List<SummaryRecord> baselineRecords = new ArrayList<>();
						List<SummaryRecord> generatedRecords = new ArrayList<>();
						collectDataFromGeneraredAndBaseline(alternateIDToFind, columnNameToFind, data, baselineRecords, generatedRecords);
						// sort the records according to the desired column values
						Collections.sort(baselineRecords);
						Collections.sort(generatedRecords);

						// get the larger number of tags to create display grid
						int rowCount = getRowCount(baselineRecords, generatedRecords);

						// Create table columns with generated and baseline side by side
						Object[][] tableData = new String[rowCount][7];

						// add generated rows to table content
						int count = 0;
						// Each record is expanded into one row per unit of quantity, e.g. tag T,
						// value 2.5, quantity 3 gives three rows of T, 1, 2.5; a quantity of 0 or
						// less adds none. Both sides fill from row 0, so row i pairs the i-th unit
						// of each sorted side.
						for (SummaryRecord record : generatedRecords) {
							String tag = record.tag;
							String value = String.valueOf(record.value);
							for (int i = 0; i < record.quantity; i++) {
								tableData[count][0] = tag;
								tableData[count][1] = "1";
								tableData[count][2] = value;
								count++;
							}
						}

						// add baseline rows to table content
						count = 0;
						for (SummaryRecord record : baselineRecords) {
							String tag = record.tag;
							String value = String.valueOf(record.value);
							for (int i = 0; i < record.quantity; i++) {
								// add data to baseline columns
								tableData[count][4] = value;
								tableData[count][5] = "1";
								tableData[count][6] = tag;
								count++;
							}
						}
						JTable table = new JTable(tableData,
								new Object[] { "Generated Tag", "Generated Quantity", "Generated " + columnNameToFind, "Diff",
										"Baseline " + columnNameToFind, "Baseline Quantity", "Baseline Tag" });
						JFrame frame = new JFrame("Sumamry");

						JPanel panel = new JPanel(new BorderLayout());
						JScrollPane scrollPane = new JScrollPane(table);
						table.setFillsViewportHeight(true);

						JPanel buttonPanel = new JPanel();
						JTextArea area = new JTextArea();
						area.setText("1");
						area.setColumns(10);
						JButton updatebutton = new JButton("Update");
						// Starts at 1.0 to match the text field's initial "1"; Update applies a
						// new tolerance and repaints, and text that fails to parse leaves the
						// tolerance as it was.
						final ColorRenderer renderer = new ColorRenderer(1.0);
						table.setDefaultRenderer(Object.class, renderer);

						updatebutton.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									double tolerance = Double.parseDouble(area.getText());
									renderer.setTolerance(tolerance);
									table.repaint();
								} catch (NumberFormatException nfe) {
								}
							}
						});

						buttonPanel.add(area);
						buttonPanel.add(updatebutton);
						panel.add(buttonPanel, BorderLayout.NORTH);
						panel.add(scrollPane, BorderLayout.CENTER);

						Container container = frame.getContentPane();
						container.add(panel);
						frame.setContentPane(container);
						frame.setSize(new Dimension(400, 400));
						frame.pack();
						frame.setVisible(true);
					}
				}
			}

			// Counts one per unit, so a record with a quantity of 0 or less adds nothing, matching
			// the fill loops; the table needs the larger side's count of rows.
			public int getRowCount(List<SummaryRecord> baselineRecords, List<SummaryRecord> generatedRecords) {
				int baselineTotals = 0;
				int generatedTotals = 0;
				for (SummaryRecord record : generatedRecords) {
					for (int i = 0; i < record.quantity; i++) {
						generatedTotals++;
					}
				}

				for (SummaryRecord record : baselineRecords) {
					for (int i = 0; i < record.quantity; i++) {
						baselineTotals++;
					}
				}

				return baselineTotals > generatedTotals ? baselineTotals : generatedTotals;
			}

			// Each diff record yields at most one baseline and one generated summary record, with
			// fields looked up by header name on each side.
			public void collectDataFromGeneraredAndBaseline(String alternateIDToFind, String columnNameToFind,
					List<FileTreeSmartCompareTest> data, List<SummaryRecord> baselineRecords,
					List<SummaryRecord> generatedRecords) {
				for (FileTreeSmartCompareTest test : data) {
					// baseline line item
					String dwlCodeBase = test.getFieldFromBaseLine("AlternateOptionID");
					String msgrTagBase = test.getFieldFromBaseLine("MSGR_TAG");
					String extQuantityBase = test.getFieldFromBaseLine("ExtendedQty");
					String columnValueBase = test.getFieldFromBaseLine(columnNameToFind);
					String excludesColumnBase = test.getFieldFromBaseLine("ShipAssyQty");

					createSummaryRecord(alternateIDToFind, columnNameToFind, data, baselineRecords, dwlCodeBase, msgrTagBase,
							extQuantityBase, columnValueBase, excludesColumnBase);

					// generated line items
					String dwlCodeGen = test.getFieldFromGenerated("AlternateOptionID");
					String msgrTagGen = test.getFieldFromGenerated("MSGR_TAG");
					String extQuantityGen = test.getFieldFromGenerated("ExtendedQty");
					String columnValueGen = test.getFieldFromGenerated(columnNameToFind);
					String excludesColumnGen = test.getFieldFromGenerated("ShipAssyQty");

					createSummaryRecord(alternateIDToFind, columnNameToFind, data, generatedRecords, dwlCodeGen, msgrTagGen,
							extQuantityGen, columnValueGen, excludesColumnGen);
				}
			}

			// A record is kept only when its AlternateOptionID equals the requested ID and its
			// ShipAssyQty is absent (null) or not blank, and only if both the chosen column and
			// ExtendedQty parse. The quantity is truncated by the int cast, e.g. "2.7" gives 2.
			private void createSummaryRecord(String alternateIDToFind, String columnNameToFind,
					List<FileTreeSmartCompareTest> data, List<SummaryRecord> records, String dwlCode, String msgrTag, String qty,
					String colValue, String shipQty) {
				if (alternateIDToFind.equals(dwlCode)) {
					if (shipQty == null || (shipQty != null && !shipQty.trim()
							.isEmpty())) {
						try {
							double d = Double.parseDouble(colValue);
							int quantity = (int) Double.parseDouble(qty);
							records.add(new SummaryRecord(msgrTag, dwlCode, d, quantity));
						} catch (NumberFormatException nfe) {

						}
					}
				}
			}

			/**
			 * Color renderer to highlight cell if column is above a tolerance
			 *
			 */
			final class ColorRenderer extends DefaultCellRenderer implements TableCellRenderer {
				private static final long serialVersionUID = 1L;
				private double tolerance;

				public ColorRenderer(double tolerance) {
					this.tolerance = tolerance;
					setOpaque(true);
				}

				public void setTolerance(double tolerance) {
					this.tolerance = tolerance;
				}

				/**
				 * Only the Diff cell is changed. Its left neighbour is the generated value and its
				 * right neighbour the baseline value. With no generated value, the baseline value
				 * is shown and the diff stays 0, so the cell is not turned red. Otherwise it shows
				 * the absolute difference, e.g. 2.5 against 1.0 gives 1.5, which is red at
				 * tolerance 1.0. Cast and parse exceptions are swallowed, so the cell keeps what
				 * super rendered.
				 */
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					TableModel model = table.getModel();
					// Diff column sits between the generated and baseline values
					if (model.getColumnName(column)
							.equals("Diff")) {
						Object valueLeft;
						Object valueRight;
						try {
							valueLeft = model.getValueAt(row, column - 1);
							valueRight = model.getValueAt(row, column + 1);

							double diff = 0;
							if (valueLeft == null) {
								setValue(String.valueOf(valueRight));
							} else {
								double leftValue = Double.parseDouble((String) valueLeft);
								double rightValue = Double.parseDouble((String) valueRight);
								diff = Math.abs(leftValue - rightValue);
								setValue(String.valueOf(diff));
							}
							if (diff > tolerance) {
								setBackground(Color.RED);
							}
						} catch (Exception ignore) {
						}
					}
					return c;
				}

			}
		};

		AbstractAction openBaseFile = new AbstractAction(getBaseFileActionName()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the baseline in a LogConsole window.
				LogConsole console = new LogConsole(getBaseLineFile().getAbsolutePath());
				console.setTitle("Baseline File");
			}
		};

		AbstractAction openGeneratedFile = new AbstractAction(getGeneratedFileActionName()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				LogConsole console = new LogConsole(getGeneratedFile().getAbsolutePath());
				console.setTitle("Generated File");
			}
		};

		AbstractAction openProgressStatusLog = new AbstractAction("Open Progresss Status Log") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The progress log sits in GeneratedFiles, named after the test with ".ice"
				// replaced.
				LogConsole console = new LogConsole(getGeneratedFile("_Progress_Status.log").getAbsolutePath());
				console.setTitle("Progress Status");
			}
		};

		AbstractAction openClusterConsoleLog = new AbstractAction("Open Cluster Console Log") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The cluster log keeps ".ice" and adds ".clusterlog" after it.
				LogConsole console = new LogConsole(getGeneratedFile(ICE + ".clusterlog").getAbsolutePath());
				console.setTitle("Cluster Console Log");
			}
		};

		// The override action is listed first, separated from the file viewers and the tools below
		// them.
		popup.add(overrideCSVAction);
		popup.addSeparator();
		popup.add(openClusterConsoleLog);
		popup.add(openBaseFile);
		popup.add(openGeneratedFile);
		popup.add(openProgressStatusLog);
		popup.addSeparator();
		popup.add(copyFilenameAction);
		popup.add(printInfoAction);
		popup.add(openSmartCompare);
		popup.add(entityCountTotal);
		popup.add(markValidated);
		popup.add(tagChangeSortedSummary);
		return popup;
	}

	@Override
	public void doubleClicked() {

		// Opens the log only if it exists; otherwise a double-click does nothing.
		File logFile = getLogFile();
		if (logFile != null && logFile.exists()) {
			LogConsole.showLogFromTop(logFile.getAbsolutePath());
		}
	}

	/**
	 * Prints each file path this node resolves, with an existence marker from TestUtility; each
	 * getter is called again for its marker.
	 */
	protected void printInfo() {
		System.out.println("-");
		System.out.println("-    Node Class: " + this.getClass()
				.getSimpleName());
		System.out.println("-     Test File: " + this.file + " " + TestUtility.getExistsString(this.file));
		System.out.println("-    Apply File: " + this.getActualFile() + " " + TestUtility.getExistsString(this.getActualFile()));
		System.out.println("-      Baseline: " + this.getBaseLineFile() + " " + TestUtility.getExistsString(this.getBaseLineFile()));
		System.out.println(
				"-     OverWrite: " + this.getBaseLineToOverwriteFile() + " " + TestUtility.getExistsString(this.getBaseLineToOverwriteFile()));
		System.out.println("-     Generated: " + this.getGeneratedFile() + " " + TestUtility.getExistsString(this.getGeneratedFile()));
		System.out.println("-           Log: " + this.getLogFile() + " " + TestUtility.getExistsString(this.getLogFile()));
		System.out.println("-      Time Log: " + this.getTimeLogFile() + " " + TestUtility.getExistsString(this.getTimeLogFile()));
	}

	/**
	 * Priority order: a validated mark (pink), then all-records-filtered (orange), then the cached
	 * test status; statuses not listed fall back to the parent's colour.
	 */
	@Override
	public Color getTextColor() {
		// allow user to mark a test PINK if it is validated
		if (isValidated) {
			return Color.PINK;
		}
		if (allRecordsFiltered) {
			return Color.ORANGE;
		}
		switch (getTestStatus()) {
		case PassFailChecker.TEST_PASSED:
			return Color.GREEN;
		case PassFailChecker.TEST_FAILED:
			return Color.RED;
		case PassFailChecker.TEST_NOTRUN:
			return Color.BLUE;
		case PassFailChecker.TEST_FIXED:
			return Color.MAGENTA;
		default:
			return super.getTextColor();
		}
	}

	/**
	 * The log is read once; later calls return the cached value until resetStatus clears it.
	 */
	@Override
	public int getTestStatus() {
		if (status == null) {
			File logFile = getLogFile();
			status = PassFailChecker.getTestStatus(logFile);
		}
		return status;
	}

	/**
	 * Needed after anything that changes the log, such as the override action, so the colour and
	 * visibility are worked out again.
	 */
	public void resetStatus() {
		status = null;
	}

	@Override
	public void collectTestNodes(TestNodeBucketer bucketer) {
		// A test node is a leaf, so it adds only itself to the bucketer.
		bucketer.addToBucket(this);
	}

	@Override
	public boolean isVisible() {
		// Visibility depends on whether the viewer has this status checked, so calling it also
		// loads the cached status.
		return getViewer().isChecked(getTestStatus());
	}

	@Override
	public String toString() {
		// Appends the node's timing text to the parent's label.
		return super.toString() + getTiming();
	}

	public boolean testExists() {
		// A test counts as existing when its baseline file exists; the other files are not
		// checked.
		return getBaseLineFile().exists();
	}

	public boolean areAllRecordsFiltered() {
		return allRecordsFiltered;
	}

	/**
	 * Affects the colour only when the test is not marked validated.
	 */
	public void setAllRecordsFiltered(boolean allRecordsFiltered) {
		this.allRecordsFiltered = allRecordsFiltered;
	}
}
