package net.dalmedex.test.utilities.test.editor.supplementarytestdata;

import java.util.List;

/**
 * Responsible for parsing a log file stored
 * in memory and returning a formatted
 * String, using its <code>DataSource</code>s.
 *
 */
public interface LogParser {
	
	public void setDataSources(List<DataSource> dataSources);
	
	public List<DataSource> getDataSources();
	
	/**
	 * SIFFileTreeTestNode passes the file contents, "" if reading failed, and shows the returned
	 * text.
	 */
	public String parse(String log);
	
}
