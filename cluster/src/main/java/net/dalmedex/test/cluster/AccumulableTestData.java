/*
 * Serializable test datum holding a numeric total, its units and a group key, and rendering them
 * as the summary text.
 */
package net.dalmedex.test.cluster;

public class AccumulableTestData extends TestData {

	private static final long serialVersionUID = 214701643975542857L;

	private long total;
	private String units;
	private String groupKey;
	
	public AccumulableTestData(long total, String units, String groupKey) {
		this.total = total;
		this.units = units;
		this.groupKey = groupKey;
	}

	public long getTotal() {
		return total;
	}

	public String getUnits() {
		return units;
	}

	public String getGroupKey() {
		return groupKey;
	}

	@Override
	public String getSummary() {
		// For example, group key "disk", total 42 and units "MB" give "disk: 42 MB"; a null field
		// prints as "null".
		return getGroupKey() + ": " + getTotal() + " " + getUnits();
	}

}
