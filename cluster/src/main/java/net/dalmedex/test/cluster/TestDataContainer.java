/*
 * Collects test data under string keys, keeping accumulable and info entries in separate
 * insertion-ordered maps plus a shared key list. Callers add entries through the two addTestData
 * overloads, then read one map directly or merge both kinds with getAllTestData. The getters
 * return the live internal collections, not copies.
 */
package net.dalmedex.test.cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestDataContainer implements Serializable {
	
	private static final long serialVersionUID = -6436245861268535211L;
	
	private Map<String,Collection<AccumulableTestData>> accumulableDataMap;
	private Map<String,Collection<InfoTestData>> infoDataMap;
	
	/**
	 * Holds each key once, in the order either overload first saw it; getAllTestData iterates in
	 * this order.
	 */
	private Collection<String> keys;

	public TestDataContainer() {
		accumulableDataMap = new LinkedHashMap<String,Collection<AccumulableTestData>>();
		infoDataMap = new LinkedHashMap<String,Collection<InfoTestData>>();
		keys = new ArrayList<String>();
	}
	
	public void addTestData(String key, AccumulableTestData data) {
		if (!accumulableDataMap.containsKey(key))
			accumulableDataMap.put(key, new ArrayList<AccumulableTestData>());
		
		accumulableDataMap.get(key).add(data);
		
		// contains scans the list, so each add costs time proportional to the number of keys.
		if(!keys.contains(key))
			keys.add(key);
	}
	
	public void addTestData(String key, InfoTestData data) {
		if (!infoDataMap.containsKey(key))
			infoDataMap.put(key, new ArrayList<InfoTestData>());
		
		infoDataMap.get(key).add(data);
		
		if(!keys.contains(key))
			keys.add(key);
	}
	
	public Map<String, Collection<AccumulableTestData>> getAccumulableDataMap() {
		return accumulableDataMap;
	}
	
	public Map<String, Collection<InfoTestData>> getInfoDataMap() {
		return infoDataMap;
	}
	
	/**
	 * Builds a new map on each call, and for a key holding both kinds, its accumulable entries
	 * come before its info entries.
	 */
	public Map<String,Collection<TestData>> getAllTestData() {
		Map<String,Collection<TestData>> dataMap = new LinkedHashMap<String,Collection<TestData>>();
		
		for(String key : keys) {
			Collection<TestData> collection = new ArrayList<TestData>();
			if(accumulableDataMap.containsKey(key)) {
				collection.addAll(accumulableDataMap.get(key));
			}
			if(infoDataMap.containsKey(key)) {
				collection.addAll(infoDataMap.get(key));
			}
			
			dataMap.put(key, collection);
		}
		
		return dataMap;
	}
	
	public Collection<String> getTestDataKeys() {
		return keys;
	}
}
