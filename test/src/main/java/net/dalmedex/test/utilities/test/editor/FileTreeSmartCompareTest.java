package net.dalmedex.test.utilities.test.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a compare report into FileTreeCompareRecord entries, and splits one generated and one
 * baseline row into fields matched by position against baseColumns.
 */
public class FileTreeSmartCompareTest {
	private String csvLines;
	List<FileTreeCompareRecord> records = new ArrayList<FileTreeCompareRecord>();
	private final String headerEnd = "Columns that don't match for the rows";
	private String[] baseColumns;
	private String[] generatedFields;
	private String[] baseFields;
	private String baseLineType;

	/**
	 * extraRowData must start with the exact header text, whose length is cut off before splitting
	 * on '|'. baseFields stays null here, so getFieldFromBaseLine returns null.
	 */
	public FileTreeSmartCompareTest(String extraRowData, String baseLineColumns, String baseLineType) {
		String extraRowHeader = "Gene Test contains extra row not found in Base Line:\t";
		int headerLength = extraRowHeader.length();
		String rowData = extraRowData.substring(headerLength);
		generatedFields = rowData.split("\\|");
		baseColumns = baseLineColumns.split("\\|");
		this.baseLineType = baseLineType;
	}

	public FileTreeSmartCompareTest(String rawData, String baseLineColumns, String baseLineType, int id) {
		// rawData must contain headerEnd, and csvLines must contain "Gene Test:" before "Base
		// Line:". Otherwise indexOf gives -1 and substring throws. The first field of each side
		// keeps its prefix, which the field getters remove.
		this.csvLines = rawData.substring(0, rawData.indexOf(headerEnd));
		generatedFields = csvLines.substring(csvLines.indexOf("Gene Test:"), csvLines.indexOf("Base Line:")).split("\\|");
		baseFields = csvLines.substring(csvLines.indexOf("Base Line:")).split("\\|");
		baseColumns = baseLineColumns.split("\\|");
		this.baseLineType = baseLineType;

		String restOfData = rawData.substring(rawData.indexOf(headerEnd) + headerEnd.length());

		// The first two lines after headerEnd are skipped.
		String[] dataArray = restOfData.split("\n");
		// Each block is a tag line, a generated line, a baseline line and an optional difference
		// line. The loop's own ++i then skips one separator line after every block, and a block
		// starts only where its first three lines are left.
		for (int i = 2; i + 2 < dataArray.length; ++i) {
			String tag = dataArray[i++].trim();
			String generated = dataArray[i++].trim();
			String baseline = dataArray[i++].trim();
			String difference = "";
			if (i < dataArray.length && !dataArray[i].trim().isEmpty()) {
				difference = dataArray[i++].trim();
			} else {
				if (generated.contains("mm:")) {
					records.addAll(buildRecordsForLinearDivision(tag, generated, baseline, id));
					continue;// bypass the rest of the loop
				}
				// With no difference line, one is derived. Example: "Baseline: AB" against
				// "Generated: A" leaves "B", which becomes "Difference: - B"; "Generated: AB"
				// against "Baseline: A" becomes "Difference: + B".
				String baseValue = baseline.replace("Baseline: ", "").trim();
				String genValue = generated.replace("Generated: ", "").trim();
				difference = baseValue.replace(genValue, "");
				if (difference.equals(baseValue)) {
					difference = "+ " + genValue.replace(baseValue, "");
				} else {
					difference = "- " + difference;
				}
				difference = "Difference: " + difference;
			}
			FileTreeCompareRecord newRecord = new FileTreeCompareRecord(tag, generated, baseline, difference, id);
			records.add(newRecord);
			// Stops when at most one line is left, too few for another block.
			if (i >= dataArray.length - 1) {
				break;
			}
		}
	}

	/**
	 * Compares both sides hole by hole, splitting on "mm:". A shorter side or an empty entry
	 * counts as "0". Any other non-number makes parseDouble throw. Example: "Generated: 10mm:
	 * 20mm:" splits into "Generated: 10" and " 20" because split drops the trailing empty entry.
	 * Hole numbers start at 1. Only holes that differ are kept, with the difference written as
	 * RowMatch does: generated minus baseline, "+" before a positive value.
	 */
	protected List<FileTreeCompareRecord> buildRecordsForLinearDivision(String tag, String generated, String baseline, int id) {
		String[] generatedList = generated.split("mm:");
		String[] baselineList = baseline.split("mm:");
		List<FileTreeCompareRecord> cutListRecords = new ArrayList<FileTreeCompareRecord>();
		int biggerSize = (baselineList.length >= generatedList.length) ? baselineList.length : generatedList.length;
		for (int i = 0; i < biggerSize; ++i) {
			String baseValue;
			if (i < baselineList.length) {
				baseValue = baselineList[i].replace("Baseline:", "").trim();
				if (baseValue.isEmpty()) baseValue = "0";
			} else baseValue = "0";
			String genValue;
			if (i < generatedList.length) {
				genValue = generatedList[i].replace("Generated:", "").trim();
				if (genValue.isEmpty()) genValue = "0";
			} else genValue = "0";
			double diff = Double.parseDouble(genValue) - Double.parseDouble(baseValue);
			if (Math.abs(diff) >= 0.001) {
				FileTreeCompareRecord newRecord = new FileTreeCompareRecord(tag + "Hole " + (i + 1), generated, baseline, "Difference: " + ((diff > 0) ? ("+" + diff) : diff), id);
				cutListRecords.add(newRecord);
			}
		}
		return cutListRecords;
	}

	/**
	 * Returns the value at the position of fieldName in baseColumns, or "" if absent. With
	 * duplicate column names the last one wins. testData must be at least that long.
	 */
	private String getFieldFromTest(String fieldName, String[] testData) {
		String value = "";
		for (int i = 0; i < baseColumns.length; ++i) {
			if (fieldName.equals(baseColumns[i])) {
				value = testData[i];
			}
		}
		return value;
	}

	public String getFieldFromBaseLine(String fieldName) {
		if (baseFields == null) {
			return null;
		}
		return getFieldFromTest(fieldName, baseFields).replace("Base Line:\t", "");
	}

	public String getFieldFromGenerated(String fieldName) {
		if (generatedFields == null) {
			return null;
		}
		return getFieldFromTest(fieldName, generatedFields).replace("Gene Test:\t", "");
	}

	public String getCsvLines() {
		return csvLines;
	}

	public List<FileTreeCompareRecord> getRecords() {
		return records;
	}

	public String[] getBaseColumns() {
		return baseColumns;
	}

	public String getBaseLineType() {
		return baseLineType;
	}
}
