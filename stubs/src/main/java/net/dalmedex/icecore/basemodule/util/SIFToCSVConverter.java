package net.dalmedex.icecore.basemodule.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the application under test: turns SIF text (KEY=VALUE lines, each record beginning
 * at a PN= line) into CSV: a header of the keys in first-seen order, then a line a record.
 */
public class SIFToCSVConverter
{
	public String getCSVContents(Object p1, String sifContents, char delimiter, char c2, boolean b)
	{
		List<String> keys = new ArrayList<String>();
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		Map<String, String> record = null;
		for (String line : sifContents.split("\r?\n"))
		{
			int equals = line.indexOf('=');
			if (equals < 0)
				continue;
			String key = line.substring(0, equals).trim();
			if (key.equals("PN") || record == null)
			{
				record = new LinkedHashMap<String, String>();
				records.add(record);
			}
			if (!keys.contains(key))
				keys.add(key);
			record.put(key, line.substring(equals + 1).trim());
		}
		StringBuilder sb = new StringBuilder(String.join(String.valueOf(delimiter), keys));
		for (Map<String, String> r : records)
		{
			List<String> values = new ArrayList<String>();
			for (String key : keys)
				values.add(r.containsKey(key) ? r.get(key) : "");
			sb.append("\n").append(String.join(String.valueOf(delimiter), values));
		}
		return sb.append("\n").toString();
	}

}
