/*
 * Holds one data line as two parallel lists, column titles and values, kept in insertion order.
 * put always appends and never replaces, so a title added twice appears twice. toString prints
 * only the values, each followed by a pipe.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import java.util.Collection;
import java.util.Vector;

public class Row
{
	Vector<String> columnTitles = new Vector<String>();
	Vector<String> values = new Vector<String>();
	
	public Row()
	{
	}
	
	public void put(String columnName, String value)
	{
		columnTitles.add(columnName);
		values.add(value);
	}
	
	// Returns an empty string for a column that is not in the row
	public String get(String columnName)
	{
		// indexOf finds the first entry, so for a title put twice get returns the earlier value.
		int index = columnTitles.indexOf(columnName);
		
		if(index == -1){
			return "";
		}
		
        return values.elementAt(index);
	}
	
	public Collection<String> getKeys()
	{
		return columnTitles;
	}
	
	public int getColumnCount() {
		return columnTitles.size();
	}
	
	public String printRow() {
	    StringBuffer sb = new StringBuffer();
	    for (String value : values) {
	        sb.append(value+"|");
	    }
	    
	    return sb.toString();
	}
	
	@Override
	public String toString()
	{
	    return printRow();
	}
}
