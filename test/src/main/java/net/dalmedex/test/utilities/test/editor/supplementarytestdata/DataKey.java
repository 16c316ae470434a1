package net.dalmedex.test.utilities.test.editor.supplementarytestdata;

import java.util.HashMap;
import java.util.Map;

public class DataKey {

	/**
	 * Token names are case-sensitive keys; adding an existing name overwrites its value.
	 */
	private Map<String, String>tokens;
	
	/**
	 * Template for a key which is used by DataSource's to
	 * look up their supplemental data.
	 *
	 */
	public DataKey(){
		tokens = new HashMap<String, String>();
	};
	
	/**
	 * Return the desired token value given the key.
	 * Will return <code>null</code> if no token value exists
	 * 
	 * @param tokenName
	 * @return
	 */
	public String getTokenValue(String tokenName) {
		return tokens.get(tokenName);
	}
	
	public void addToken(String tokenName, String tokenValue) {
		tokens.put(tokenName, tokenValue);
	}
	
	@Override
	public String toString() {
		// HashMap order is unspecified, so token order in this text can vary.
		return tokens.toString();
	}
	
}
