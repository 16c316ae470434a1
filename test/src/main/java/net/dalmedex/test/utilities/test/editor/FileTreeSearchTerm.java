/*
 * Describes one search criterion on a column. An option id and a column name form the key
 * "id.column", and a tolerance is kept as text. The tolerance is compared either as LESS_THAN,
 * which the three-argument constructor uses by default, or as EXACT_MATCH. Linked terms and their
 * tag are set together, and toString shows the tag only while linked terms exist.
 */
package net.dalmedex.test.utilities.test.editor;

public class FileTreeSearchTerm {
	private String alternateOptionID;
	private String columnName;
	private String tolerance;
	private int compareType;
	private FileTreeSearchTerm[] linkedSearchTerms;
	private String tag = "";
	public static int LESS_THAN = 1;
	public static int EXACT_MATCH = 2;

	public FileTreeSearchTerm(String alternateOptionID, String columnName, String tolerance, int compareType) {
		this.alternateOptionID = alternateOptionID;
		this.columnName = columnName;
		this.tolerance = tolerance;
		this.compareType = compareType;
		// Starts empty rather than null so toString can read its length before any links are set.
		this.linkedSearchTerms = new FileTreeSearchTerm[0];
	}

	public FileTreeSearchTerm(String alternateOptionID, String columnName, String tolerance) {
		this(alternateOptionID, columnName, tolerance, LESS_THAN);
	}

	public String getAlternateOptionID() {
		return alternateOptionID;
	}

	public void setAlternateOptionID(String alternateOptionID) {
		this.alternateOptionID = alternateOptionID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getTolerance() {
		return tolerance;
	}

	public void setTolerance(String tolerance) {
		this.tolerance = tolerance;
	}

	public int getCompareType() {
		return compareType;
	}

	public void setCompareType(int compareType) {
		this.compareType = compareType;
	}

	public void setLinkedSearchTerms(FileTreeSearchTerm[] linkedSearchTerms, String tag) {
		this.linkedSearchTerms = linkedSearchTerms;
		setTag(tag);
	}

	public FileTreeSearchTerm[] getLinkedSearchTerms() {
		return linkedSearchTerms;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getKey() {
		return getAlternateOptionID() + "." + getColumnName();
	}

	@Override
	public String toString() {
		// Example: id "A", column "W", tolerance "5" with EXACT_MATCH and no links gives "A.W:=5";
		// with links and tag "T" it gives "T)A.W:=5". Any other compare type drops the "=".
		return (linkedSearchTerms.length > 0 ? getTag() + ")" : "") + getKey() + ":" + (getCompareType() == EXACT_MATCH ? "=" : "") + getTolerance();
	}
}
