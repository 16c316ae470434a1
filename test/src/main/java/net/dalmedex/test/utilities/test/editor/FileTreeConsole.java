/*
 * Shows a log console over a list of compare tests: each test is written as a block between
 * separator lines, and its records can be hidden by per-tag check boxes, a global numeric
 * tolerance and a map of search terms held by the viewer. The constructor collects the distinct
 * record tags and base columns, builds the controls and runs one filter pass before the window is
 * built. The Update button and every search term change go through updateTextAreaWithFilters,
 * which marks records hidden, rebuilds the text and resets the caret to 0. The traversal buttons
 * then walk that text by locating separator lines and skip blocks whose records all carry the
 * hidden tag, so the text format and the traversal parsing must change together.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.dirtt.icebox.LogConsole;

public class FileTreeConsole extends LogConsole {

	private static final long serialVersionUID = 2073508987757330112L;
	/**
	 * Marks the start and end of each test's block; setTextContentsWithData writes it and the
	 * traversal code searches for it, so changing it changes both.
	 */
	private final String RECORD_SEPARATOR = "********************************";
	/**
	 * Prefix put before each line of a hidden record when filtered records are shown;
	 * isRecordHidden recognises a hidden record by finding this tag, plus one space, immediately
	 * before "Generated:".
	 */
	private static final String HIDDEN_TAG = "* | *";
	/**
	 * One box per distinct record tag, in the order tags are first met across all tests.
	 */
	private List<JCheckBox> recordCheckBoxes = new ArrayList<JCheckBox>();
	/**
	 * Distinct base column names in first-seen order; they fill the search column combo after an
	 * empty first entry.
	 */
	private List<String> columnFilters = new ArrayList<String>();
	private JTextField toleranceText;
	private JTextField searchText;
	private JTextField searchToleranceText;
	private JComboBox searchToleranceColumns;
	private JButton updateButton;
	private JButton clearCheckBoxesButton;
	private JCheckBox shouldHideFiltered;
	private JButton searchAddButton;
	private JButton searchClearButton;
	private JButton searchViewButton;
	private JButton nextRecordButton;
	private JButton previousRecordButton;
	private JList searchViewList;
	private JScrollPane searchViewPane;
	private JScrollPane scrollFilterBar;
	/**
	 * The tests filtered and displayed by updateTextAreaWithFilters; showLog may be handed a
	 * different list.
	 */
	private List<FileTreeSmartCompareTest> data;
	private FileTree viewer;
	/**
	 * Value the next Checkbox Selection click applies after flipping it; since it starts true, the
	 * first click clears every box.
	 */
	private boolean selectAllCheckBoxes = true;
	/**
	 * Offset in the text where the next traversal search starts; reset to 0 whenever the text is
	 * rebuilt, since old offsets no longer match the new text.
	 */
	private int currentCaratPos;
	
	public FileTreeConsole(final List<FileTreeSmartCompareTest> data, final FileTree viewer) {
		super();
		this.viewer = viewer;
		this.data = data;
		this.saveDir = new File(".");
		List<String> boxesAdded = new ArrayList<String>();
		List<String> columnsAdded = new ArrayList<String>();
		for (FileTreeSmartCompareTest test : data) {
			for (FileTreeCompareRecord record : test.getRecords()) {
				// Tags and columns are kept unique across tests through the lists of names already
				// added.
				if (!boxesAdded.contains(record.getTag())) {
					JCheckBox newBox = new JCheckBox(record.getTag());
					newBox.setOpaque(false);
					// A new box copies the selection of the viewer's summary box with the same
					// text, and is selected when no such box exists.
					boolean summarySelection = true;
					for (JCheckBox testBox : viewer.getSummaryCheckBoxes()) {
						if (testBox.getText().equals(newBox.getText())) {
							summarySelection = testBox.isSelected();
							break;
						}
					}
					newBox.setSelected(summarySelection);
					recordCheckBoxes.add(newBox);
					boxesAdded.add(record.getTag());
				}
			}
			for (String column : test.getBaseColumns()) {
				if (!columnsAdded.contains(column)) {
					columnFilters.add(column);
					columnsAdded.add(column);
				}
			}
		}
		this.searchText = new JTextField();
		this.searchText.setColumns(20);
		
		this.searchToleranceText = new JTextField();
		this.searchToleranceText.setColumns(20);
		this.searchToleranceColumns = new JComboBox(columnFilters.toArray());
		// The empty first entry lets a search term have no column; the Add action resets the combo
		// to it.
		this.searchToleranceColumns.insertItemAt("", 0);
		this.searchToleranceColumns.setSelectedIndex(0);
		this.toleranceText = new JTextField();
		this.toleranceText.setColumns(5);
		this.toleranceText.setText(""+viewer.getTolerance());
		this.clearCheckBoxesButton = new JButton("Checkbox Selection");
		this.clearCheckBoxesButton.addActionListener(new ClearCheckBoxListener());
		this.shouldHideFiltered = new JCheckBox("Hide Filtered", false);
		this.shouldHideFiltered.setOpaque(false);
		this.searchAddButton = new JButton("Add Search Term");
		this.searchAddButton.addActionListener(new SearchTermAddDialogListener());
		this.searchClearButton = new JButton("Clear Search Terms");
		this.searchClearButton.addActionListener(new SearchTermClearListener());
		this.searchViewButton = new JButton("View Search Terms");
		this.searchViewButton.addActionListener(new SearchTermViewListener());
		this.updateButton = new JButton("Update");
		this.updateButton.addActionListener(new UpdateOutputFiltersListener());
		this.previousRecordButton = new JButton("\u25B2");
		this.previousRecordButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
		this.previousRecordButton.addActionListener(new RecordTraversalListener(RecordTraversalListener.PREVIOUS));
		this.nextRecordButton = new JButton("\u25BC");
		this.nextRecordButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
		this.nextRecordButton.addActionListener(new RecordTraversalListener(RecordTraversalListener.NEXT));
		this.searchViewList = new JList();
		this.currentCaratPos = 0;
		// doClick flips the box from false to true, so filtered records start hidden.
		shouldHideFiltered.doClick();
		// Runs the Update action at once, so the filters are applied and the text is filled before
		// buildGUI lays out the window.
		updateButton.doClick();
		buildGUI();
		toFront();
		setVisible(true);
	}
	
	
	/**
	 * Does nothing; the controls are created in the constructor instead.
	 */
	protected void init() {
		//Do nothing...
	}
	
	
	/**
	 * Places the tag boxes in the scrolling filter bar and the other controls in the option bar.
	 * The search and check box controls are added only once the combo exists, and the tolerance
	 * and traversal controls only when there is at least one tag box.
	 */
	protected void addToToolBarPanel(JPanel toolbarPanel, JToolBar filterToolBar, JToolBar optionToolBar) {
		for (JCheckBox box : recordCheckBoxes) {
			filterToolBar.add(box);
		}
		if (searchToleranceColumns != null) {
			optionToolBar.add(clearCheckBoxesButton);
			optionToolBar.add(shouldHideFiltered);
			optionToolBar.addSeparator();
			optionToolBar.add(searchAddButton);
			optionToolBar.add(searchViewButton);
			optionToolBar.add(searchClearButton);
		}
		if (recordCheckBoxes.size() > 0) {
			JLabel label = new JLabel("Global Tolerance");
			optionToolBar.addSeparator();
			optionToolBar.add(label);
			optionToolBar.add(toleranceText);
			optionToolBar.add(updateButton);
			optionToolBar.addSeparator();
			optionToolBar.add(previousRecordButton);
			optionToolBar.add(nextRecordButton);
		}
		// The filter bar always shows a horizontal scroll bar, since there can be many tag boxes
		// in one row.
		scrollFilterBar = new JScrollPane(filterToolBar);
		scrollFilterBar.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		toolbarPanel.add(optionToolBar, BorderLayout.NORTH);
		toolbarPanel.add(scrollFilterBar, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Overwrites the text of the console with the contents built from the provided data.  The console
	 * text will then be scrolled to the top on the event dispatch thread.
	 */
	public void showLogFromTop(String filename, List<FileTreeSmartCompareTest> data) {
		showLog(filename, data);
		// Queued on the event dispatch thread so it runs after the text set by showLog, then moves
		// both the view and the caret to the start; an interrupt during the short sleep only
		// prints its stack trace.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
				scrollToTop();
				textArea.setCaretPosition(0);
			}
		});
	}
	
	
	/**
	 * Shows the console, sets its title and overwrites its text with the contents built from
	 * the provided data.
	 */
	public void showLog(String fileName, List<FileTreeSmartCompareTest> data) {
		toFront();
		setVisible(true);
		setTitle(fileName);
		// Builds the text from the hidden flags already on the records; no filter pass runs here.
		setTextContentsWithData(data);
	}
	
	
	
	/**
	 * Constructs the text contents with which the text area will display from each test in the data 
	 * list using provided filters.
	 */
	private void setTextContentsWithData(List<FileTreeSmartCompareTest> data) {
		StringBuffer contents = new StringBuffer();
		for (FileTreeSmartCompareTest record : data) {
			// True when every record of the test is hidden, and also when the test has no records
			// at all.
			boolean allHidden = true;
			for (FileTreeCompareRecord otherRecord : record.getRecords()) {
				if (!otherRecord.isHidden()) {
					allHidden = false;
					break;
				}
			}
			// With hiding on, a test whose records are all hidden is left out, separators
			// included, and only the visible records of the other tests are written.
			if (shouldHideFiltered.isSelected()) {
				if (!allHidden) {		
					contents.append(RECORD_SEPARATOR+"\n\n");
					contents.append(record.getCsvLines()+"\n");
					for (FileTreeCompareRecord otherRecord : record.getRecords()) {
						if (!otherRecord.isHidden()) {
							contents.append(otherRecord.getTag()+"\n"+"\n");
							contents.append(otherRecord.getGen()+"\n");
							contents.append(otherRecord.getBase()+"\n");
							contents.append(otherRecord.getDiff()+"\n"+"\n");
						}
					}
					contents.append(RECORD_SEPARATOR+"\n");
				}
			}
			else {
				contents.append(RECORD_SEPARATOR+"\n\n");
				contents.append(record.getCsvLines()+"\n");
				for (FileTreeCompareRecord otherRecord : record.getRecords()) {
					// Hidden records stay in the text, each of their lines pushed right by spaces
					// and prefixed with HIDDEN_TAG so traversal can tell them apart.
					String hiddenTab = otherRecord.isHidden() ? "                                                      "+HIDDEN_TAG+" " : "";
					contents.append(hiddenTab+otherRecord.getTag()+"\n"+hiddenTab+"\n");
					contents.append(hiddenTab+otherRecord.getGen()+"\n");
					contents.append(hiddenTab+otherRecord.getBase()+"\n");
					contents.append(hiddenTab+otherRecord.getDiff()+"\n"+"\n");
				}
				contents.append(RECORD_SEPARATOR+"\n");
			}
		}
		setText(contents.toString());
	}
	
	
	
	public class ClearCheckBoxListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			// Flips before applying, so clicks alternate between clearing and selecting all boxes;
			// the text only changes on the next Update.
			selectAllCheckBoxes = !selectAllCheckBoxes;
			for (JCheckBox checkBox : recordCheckBoxes) {
				checkBox.setSelected(selectAllCheckBoxes);
			}
		}
	}
	
	
	
	public class SearchTermViewListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			JPanel displayPanel = new JPanel(new BorderLayout());
			// A new list replaces the field each time the dialog opens, so the remove, edit and
			// link listeners and updateSearchViewList act on the list shown in this dialog.
			searchViewList = new JList();
			updateSearchViewList();
			searchViewPane = new JScrollPane(searchViewList);
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
			Dimension buttonSize = new Dimension(80, 20);
			JButton addButton = new JButton("Add");
			addButton.setMaximumSize(buttonSize);
			JButton removeButton = new JButton("Remove");
			removeButton.setMaximumSize(buttonSize);
			JButton editButton = new JButton("Edit");
			editButton.setMaximumSize(buttonSize);
			JButton linkButton = new JButton("Link");
			linkButton.setMaximumSize(buttonSize);
			JButton clearButton = new JButton("Clear"); 
			clearButton.setMaximumSize(buttonSize);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
			linkButton.setEnabled(false);
			// Remove, Edit and Link stay disabled until the selection listener enables them.
			searchViewList.addListSelectionListener(new ListSelectionButtonStatusListener(removeButton, editButton, linkButton));
			addButton.addActionListener(new SearchTermAddDialogListener());
			removeButton.addActionListener(new SearchTermRemoveDialogListener());
			editButton.addActionListener(new SearchTermEditDialogListener());
			linkButton.addActionListener(new SearchTermLinkListener());
			clearButton.addActionListener(new SearchTermClearListener());
			buttonPanel.add(addButton);
			buttonPanel.add(removeButton);
			buttonPanel.add(editButton);
			buttonPanel.add(linkButton);
			buttonPanel.add(Box.createRigidArea(new Dimension(0, 30)));
			buttonPanel.add(clearButton);
			displayPanel.add(searchViewPane, BorderLayout.CENTER);
			displayPanel.add(buttonPanel, BorderLayout.EAST);
			// The message dialog is modal, so the buttons above do their work while this call
			// waits.
			JOptionPane.showMessageDialog(FileTreeConsole.this, displayPanel, "Search Filters", JOptionPane.PLAIN_MESSAGE, null);
		}
	}
	
	
	
	/**
	 * Updates the search view list and output filters.
	 */
	protected void updateSearchViewList() {
		// Rebuilt from the viewer's cache on each call; the list order follows the map's key
		// iteration order.
		DefaultListModel model = new DefaultListModel();
		for (String key : viewer.getSearchTermToleranceCache().keySet()) {
			model.addElement(viewer.getSearchTermToleranceCache().get(key));
		}
		searchViewList.setModel(model);
		// Every search term change ends here, so the text is refiltered after each one.
		updateTextAreaWithFilters();
	}
	
	
	
	public class ListSelectionButtonStatusListener implements ListSelectionListener {

		JButton removeButton;
		JButton editButton;
		JButton linkButton;
		
		public ListSelectionButtonStatusListener(JButton removeButton, JButton editButton, JButton linkButton) {
			this.removeButton = removeButton;
			this.editButton = editButton;
			this.linkButton = linkButton;
		}
		
		/**
		 * One selected term can be removed or edited, several can be removed or linked; with none
		 * selected, all three buttons are off.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (searchViewList.getSelectedValues().length == 0) {
				removeButton.setEnabled(false);
				editButton.setEnabled(false);
				linkButton.setEnabled(false);
			}
			else if (searchViewList.getSelectedValues().length == 1) {
				removeButton.setEnabled(true);
				editButton.setEnabled(true);
				linkButton.setEnabled(false);
			}
			else if (searchViewList.getSelectedValues().length > 1) {
				removeButton.setEnabled(true);
				editButton.setEnabled(false);
				linkButton.setEnabled(true);
			}
		}
		
	}
	
	
	
	public class SearchTermClearListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			// Replaces the viewer's cache with a new empty map rather than clearing the old one.
			viewer.setSearchTermToleranceCache(new HashMap<String, FileTreeSearchTerm>());
			updateSearchViewList();
		}
	}
	
	
	
	/**
	 * Links the selected terms into one group sharing an array and a tag, but only when they all
	 * have the same alternate option ID.
	 */
	public class SearchTermLinkListener implements ActionListener {
		
		public void actionPerformed(final ActionEvent e) {
			HashMap<String, FileTreeSearchTerm> searchTermToleranceMap = viewer.getSearchTermToleranceCache();
			Object[] selectedValues = searchViewList.getSelectedValues();
			FileTreeSearchTerm[] selectedSearchTerms = new FileTreeSearchTerm[selectedValues.length];
			String altOptID = null;
			boolean allSameAltOptID = true;
			for (int i = 0; i < selectedValues.length; i++) {
				// Each selected term is looked up again by key, so the terms linked are the ones
				// held in the viewer's map.
				String key = ((FileTreeSearchTerm)selectedValues[i]).getKey();
				selectedSearchTerms[i] = searchTermToleranceMap.get(key);
				// The first term's option ID is the one the rest must match; each mismatching term
				// shows its own message.
				if (altOptID == null) {
					altOptID = selectedSearchTerms[i].getAlternateOptionID();
				}
				else if (!selectedSearchTerms[i].getAlternateOptionID().equals(altOptID)) {
					allSameAltOptID = false;
					JOptionPane.showMessageDialog(FileTreeConsole.this, "Linked Search Terms must have the same option ID\n"+selectedSearchTerms[i].getAlternateOptionID()+" does not match "+altOptID);
				}
			}
			// A tag is registered with the "(" prefix before the link happens and is shared by
			// every term in the group.
			String tag = viewer.getTagRegister().registerTag("(");
			if (allSameAltOptID) {
				// All selected terms get the same array, so each one knows the full group.
				for (FileTreeSearchTerm term : selectedSearchTerms) {
					term.setLinkedSearchTerms(selectedSearchTerms, tag);
				}
			}
			updateSearchViewList();
		}
		
	}
	
	
	
	/**
	 * Removes each selected term from the viewer's map by its key.
	 */
	public class SearchTermRemoveDialogListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			HashMap<String, FileTreeSearchTerm> searchTermToleranceMap = viewer.getSearchTermToleranceCache();
			for (Object selected : searchViewList.getSelectedValues()) {
				String key = ((FileTreeSearchTerm)selected).getKey();
				searchTermToleranceMap.remove(key);
				// Unlinks every term still linked to the removed key, edited copies included, by giving
				// each an empty list and an empty tag.
				for (FileTreeSearchTerm term : searchTermToleranceMap.values()) {
					for (FileTreeSearchTerm linkedTerm : term.getLinkedSearchTerms()) {
						if (linkedTerm.getKey().equals(key)) {
							term.setLinkedSearchTerms(new FileTreeSearchTerm[0], "");
						}
					}
				}
			}
			// The map was changed in place; it is set back on the viewer before the list and text
			// are refreshed.
			viewer.setSearchTermToleranceCache(searchTermToleranceMap);
			updateSearchViewList();
		}
	}
	
	
	
	public class SearchTermAddDialogListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			// Clears the shared fields so a new term does not inherit the last dialog's values;
			// passing null linked terms means nothing is linked.
			searchText.setText("");
			searchToleranceColumns.setSelectedIndex(0);
			searchToleranceText.setText("");
			displayAddSearchTermDialog(null, null);
		}
	}
	
	
	
	/**
	 * Fills the shared fields from the single selected term and reopens the add dialog in edit
	 * mode.
	 */
	public class SearchTermEditDialogListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			FileTreeSearchTerm searchTerm = (FileTreeSearchTerm)searchViewList.getSelectedValue();
			// The dialog's search text field holds the term's alternate option ID.
			String search = searchTerm.getAlternateOptionID();
			String searchToleranceColumn = searchTerm.getColumnName();
			String searchTolerance = searchTerm.getTolerance();
			searchText.setText(search);
			// The combo keeps its previous selection if the term's column is not among its items.
			for (int i = 0; i < searchToleranceColumns.getModel().getSize(); i++) {
				if (searchToleranceColumns.getModel().getElementAt(i).equals(searchToleranceColumn)) {
					searchToleranceColumns.setSelectedItem(searchToleranceColumn);
				}
			}
			// An exact-match term gets "=" put back in front, so the dialog reads it as exact
			// again on OK. Example: an exact tolerance of 0.5 shows as "=0.5".
			searchToleranceText.setText(((searchTerm.getCompareType() == FileTreeSearchTerm.EXACT_MATCH) ? "=" : "")+searchTolerance);
			// A non-null linked array, even an empty one, makes the dialog treat this as an edit.
			displayAddSearchTermDialog(searchTerm.getLinkedSearchTerms(), searchTerm.getTag());
		}
	}
	
	
	
	/**
	 * Shows the three shared fields in a grid and, on OK, builds a term from them. A null
	 * fileTreeSearchTerms means adding; otherwise the selected term is replaced. Cancel changes
	 * nothing.
	 */
	protected void displayAddSearchTermDialog(FileTreeSearchTerm[] fileTreeSearchTerms, String tag) {
		JPanel addPanel = new JPanel(new GridBagLayout());	
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		addPanel.add(new JLabel("AlternateOptionID: "), gbc);
		gbc.gridx = 1;
		addPanel.add(searchText, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		addPanel.add(new JLabel("Search Column: "), gbc);
		gbc.gridx = 1;
		addPanel.add(searchToleranceColumns, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		addPanel.add(new JLabel("Search Tolerance: "), gbc);
		gbc.gridx = 1;
		addPanel.add(searchToleranceText, gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		int response = JOptionPane.showOptionDialog(this, addPanel, "Add Search Filters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
		if (response == JOptionPane.OK_OPTION) {
			HashMap<String, FileTreeSearchTerm> searchTermToleranceMap = viewer.getSearchTermToleranceCache();
			// The empty first combo entry gives an empty column name.
			String selectedToleranceColumn = searchToleranceColumns.getSelectedItem().toString();
			String toleranceTextString = searchToleranceText.getText();
			// Any "=" in the tolerance removes every "=" and makes the match exact; otherwise the
			// compare is less-than. Example: "=0.5" gives 0.5 exact, "0.5" gives 0.5 less-than.
			int compareType = FileTreeSearchTerm.LESS_THAN;
			if (toleranceTextString.contains("=")) {
				toleranceTextString = toleranceTextString.replace("=", "");
				compareType = FileTreeSearchTerm.EXACT_MATCH;
			}
			FileTreeSearchTerm searchTerm = new FileTreeSearchTerm(searchText.getText(), selectedToleranceColumn, toleranceTextString, compareType);
			if (fileTreeSearchTerms != null) {
				// Editing: the new term takes the selected term's place, in the map and in the
				// linked list that its linked terms share.
				FileTreeSearchTerm edited = (FileTreeSearchTerm)searchViewList.getSelectedValue();
				searchTermToleranceMap.remove(edited.getKey());
				Collections.replaceAll(Arrays.asList(fileTreeSearchTerms), edited, searchTerm);
				searchTerm.setLinkedSearchTerms(fileTreeSearchTerms, tag);
			}
			// Stored under the term's own key, which every reader looks it up by. A term with the
			// same key replaces the existing one.
			searchTermToleranceMap.put(searchTerm.getKey(), searchTerm);
			viewer.setSearchTermToleranceCache(searchTermToleranceMap);
			updateSearchViewList();
		}
	}
	
	
	
	/**
	 * Reruns the filter pass against the current check boxes, global tolerance and search terms.
	 */
	public class UpdateOutputFiltersListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			updateTextAreaWithFilters();
		}
	}
	
	
	
	public class RecordTraversalListener implements ActionListener {

		/**
		 * The direction value multiplies each separator length and each step, so NEXT scans
		 * forward and PREVIOUS backward.
		 */
		public static final int NEXT = 1;
		public static final int PREVIOUS = -1;
		/**
		 * Text searched for in a record to find the lines whose prefix decides whether the record
		 * is hidden.
		 */
		private static final String GENERATED = "Generated:";
		private int direction = 1;
		
		public RecordTraversalListener(int direction) {
			this.direction = direction;
		}
		
		public void actionPerformed(final ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// caratPos keeps the starting offset so a failed search can put it back.
					int caratPos = currentCaratPos;
					Document document = textArea.getDocument();
					final int findLength = RECORD_SEPARATOR.length();
					try {
						boolean found = false;
						// Both bound checks throw BadLocationException so they share the "no more
						// records" message and the caret restore below. The end of the document
						// only stops a step down.
						if (direction == NEXT && (currentCaratPos + findLength) > document.getLength()) {
							throw new BadLocationException("End of document", currentCaratPos);
						}
						if ((currentCaratPos + (direction * findLength)) < 0) {
							throw new BadLocationException("Start of document", currentCaratPos);
						}
						// Repeats until a block with a visible record is found, each search
						// starting at the offset the last one reached, so hidden blocks are
						// skipped. Example forward: with a block's separators at 0 and 100, the
						// block spans 0 to 132 and the caret moves to 132.
						while (!found) {
							int recordStartPos = getStartPosition(document.getText(0, document.getLength()), currentCaratPos, RECORD_SEPARATOR, direction);
							currentCaratPos = getEndPosition(document.getText(0, document.getLength()), recordStartPos, RECORD_SEPARATOR);
							String recordText = getRecordTextFromPositions(document, recordStartPos, currentCaratPos);
							if (!isRecordHidden(recordText)) {
								found = true;
							}
						}
						if (found) {
							updateCaratToPosition(currentCaratPos);
						}
					} catch (BadLocationException e) {
						JOptionPane.showMessageDialog(FileTreeConsole.this, "There are no more failed record tolerances in this direction.");
						// Any failure, including a bad offset in updateCaratToPosition, restores
						// the offset held when the click began.
						currentCaratPos = caratPos;
					}
				}
				
				/**
				 * Gets the record's text between the given start and end positions.  When traversing
				 * backwards the positions are reversed, so the text is still returned in document order.
				 */
				protected String getRecordTextFromPositions(Document document, int recordStartPos, int recordEndPos) throws BadLocationException {
					// Backward, the end position lies one separator length before the earlier
					// separator, so adding that length back starts the text at that separator.
					// Example: start 300 and end 101 read 199 characters from 133.
					String recordText;
					if (direction == RecordTraversalListener.NEXT) {
						recordText = document.getText(recordStartPos, (recordEndPos-recordStartPos));
					}
					else {
						recordText = document.getText((recordEndPos + RECORD_SEPARATOR.length()), (recordStartPos-recordEndPos));
					}
					return recordText;
				}
				
				// Finds each "Generated:" in turn and reads the six characters before it; the
				// record counts as hidden only if each of these, trimmed, equals HIDDEN_TAG. A
				// record with no "Generated:" at all counts as hidden.
				protected boolean isRecordHidden(String recordText) throws BadLocationException {
					//parse out all generated lines from the record.
					boolean isHidden = true;
					int currentPos = 0;
					while (isHidden) {
						// When no further match exists, the returned position plus the search
						// length passes the text end, which ends the loop.
						int itemStartPos = getStartPosition(recordText, currentPos, GENERATED, 1);
						currentPos = itemStartPos+GENERATED.length();
						if ((currentPos > recordText.length()) || !isHidden) {
							break;
						}
						String genLine = recordText.substring((itemStartPos-HIDDEN_TAG.length()-1), itemStartPos).trim();
						isHidden = genLine.equals(HIDDEN_TAG);
						if (!isHidden) {
							break;
						}
					}
					return isHidden;
				}
				
				// Steps one character at a time in the given direction and returns the first
				// offset where searchString starts. When the bounds end the scan first, it returns
				// the offset reached, which need not hold a match.
				protected int getStartPosition(String text, int recordStartPos, String searchString, int direction) throws BadLocationException {
					int findLength = searchString.length();
					// Going up from the end of the document, the scan starts where a whole
					// separator still fits.
					if (direction < 0) recordStartPos = Math.min(recordStartPos, text.length() - findLength);
					// Backward, the scan stops once a whole separator no longer fits before the
					// offset.
					while (((recordStartPos + (findLength)) <= text.length()) && ((recordStartPos+(direction*findLength)) >= 0)) {
						String match = text.substring(recordStartPos, (recordStartPos+findLength));
						if (match.equals(searchString)) {
							break;
						}
						recordStartPos += direction;
					}
					return recordStartPos;
				}
				
				protected int getEndPosition(String text, int recordStartPos, String searchString) throws BadLocationException {
					int findLength = searchString.length();
					// Starts one separator length away in the travel direction so the separator
					// just found is not matched again. On a match, forward returns the offset just
					// past the next separator, while backward returns one separator length before
					// the earlier one, the form getRecordTextFromPositions expects.
					int recordEndPos = recordStartPos+(direction*findLength);
					while (((recordEndPos + findLength) <= text.length()) && (((recordEndPos+direction*findLength)) >= 0)) {
						String match = text.substring(recordEndPos, (recordEndPos+findLength));
						if (match.equals(searchString)) {
							recordEndPos += direction*findLength;
							break;
						}
						recordEndPos += direction;
					}
					return recordEndPos;
				}
				
			});
		}
		
	}



	/**
	 * Attempts to scroll the given position into the view port of the textArea
	 * and place the carat at that position.
	 * @param recordStartPos
	 * @throws BadLocationException
	 */
	protected void updateCaratToPosition(int recordStartPos) throws BadLocationException {
		// modelToView throws BadLocationException for an offset outside the text, which the
		// traversal code catches.
		Rectangle viewRect = textArea.modelToView(recordStartPos);
		textArea.requestFocusInWindow();
		textArea.scrollRectToVisible(viewRect);
		// Setting and then moving the caret to the same offset leaves no text selected.
		textArea.setCaretPosition(recordStartPos);
	    textArea.moveCaretPosition(recordStartPos);
	}
	
	
	
	protected void updateTextAreaWithFilters() {
		// Each test is marked by the tag boxes, then the global tolerance, then the viewer's
		// search terms, before the text is rebuilt from the data field.
		for (FileTreeSmartCompareTest record : data) {
			FileTree.hideRecordForCheckBoxFilters(record, recordCheckBoxes);
			// A field that is not a number hides nothing. The sign is dropped, so -0.5 acts as 0.5.
			double tolerance = 0;
			try {
				tolerance = Math.abs(Double.parseDouble(toleranceText.getText()));
			} catch (NumberFormatException nfe) {
			}
			FileTree.hideRecordForGlobalTolerance(record, tolerance);
			FileTree.hideSearchTerms(record, viewer);
		}
		setTextContentsWithData(data);
		// Offsets into the old text are no longer valid, so traversal starts again from the top.
		currentCaratPos = 0;
		textArea.setCaretPosition(0);
	}

}
