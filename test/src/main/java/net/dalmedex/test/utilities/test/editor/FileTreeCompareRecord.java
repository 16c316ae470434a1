/*
 * Holds one tagged comparison between a generated and a baseline value as display strings carrying
 * "Generated: ", "Baseline: " and "Difference: " prefixes. couldBeEqual strips those prefixes to
 * decide whether a mismatch in this record is explained by another record with the same tag.
 */
package net.dalmedex.test.utilities.test.editor;

import net.dirtt.utilities.MathUtilities;

public class FileTreeCompareRecord {
	private String tag;
	private String gen;
	private String base;
	private String diff;
	private boolean hidden = false;
	private int id;
	private String GENERATED_TEXT = "Generated: ";
	private String BASE_TEXT = "Baseline: ";
	private String DIFF_TEXT = "Difference: ";

	public FileTreeCompareRecord(String tag, String gen, String base, String diff, int id) {
		super();
		this.tag = tag;
		this.gen = gen;
		this.base = base;
		this.diff = diff;
		this.id = id;
	}
	
	public int getID() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getGen() {
		return gen;
	}

	public void setGen(String gen) {
		this.gen = gen;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getDiff() {
		return diff;
	}
	
	public String getDiffValue() {
		// For example "Difference: 0.5" gives "0.5".
		return diff.replace(DIFF_TEXT , "");
	}

	public void setDiff(String diff) {
		this.diff = diff;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean couldBeEqual(FileTreeCompareRecord otherRecord, double tolerance){
		//if the two records have the same tag and are different records
		if(!((otherRecord.getTag().equals(this.getTag())) && (this.getID()!=otherRecord.getID())))
		{
			return false;
		}
		try {
		// An empty difference means there is no number to compare, so there is no match.
		if (this.getDiff().isEmpty() || otherRecord.getDiff().isEmpty()){
			return false;
		}
		//see if the difference in this record is greater than the tolerance
		double myDiff = Double.parseDouble(this.getDiff().substring(DIFF_TEXT.length()));
		if(! (Math.abs(myDiff) > tolerance)){
			return false;
		}
			
		//see if the other record's generated value is similar to my base value
		double otherRecordGenerated = Double.parseDouble(otherRecord.getGen().substring(GENERATED_TEXT.length()));
		double baseLine = Double.parseDouble(this.getBase().substring(BASE_TEXT.length()));
		if(! (MathUtilities.isSameDouble(otherRecordGenerated, baseLine, tolerance))){
			return false;
		}
	
		return true;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
}
