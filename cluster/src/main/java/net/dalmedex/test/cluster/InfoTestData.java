package net.dalmedex.test.cluster;

/**
 * Information about a test, such as a file name or path, under a group key.
 */
public class InfoTestData extends TestData {

	private static final long serialVersionUID = 5398276240151203467L;

	private String info;
	private String groupKey;
	
	public InfoTestData(String info, String groupKey) {
		this.info = info;
		this.groupKey = groupKey;
	}

	public String getInfo() {
		return info;
	}

	public String getGroupKey() {
		return groupKey;
	}

	@Override
	public String getSummary() {
		return getGroupKey() + ": " + getInfo();
	}

}
