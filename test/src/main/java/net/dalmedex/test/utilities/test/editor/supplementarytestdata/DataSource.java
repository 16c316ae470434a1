package net.dalmedex.test.utilities.test.editor.supplementarytestdata;

/**
 * Supplies text for a DataKey; LogParser holds a list of these.
 */
public interface DataSource {

	/**
	 * Initialize this source
	 */
	public void initialize();
	
	/**
	 * Return the data in simple formatted <code>String</code> 
	 * form.
	 * 
	 * @param key
	 * @return
	 */
	public String getData(DataKey key); 
	
}
