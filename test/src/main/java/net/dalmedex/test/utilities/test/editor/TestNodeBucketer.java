/*
 * Groups test nodes into buckets keyed by their integer test status. The constructor creates
 * buckets for the four known statuses, then hands itself to the tree node's collectTestNodes so
 * nodes can arrive through addToBucket.
 */
package net.dalmedex.test.utilities.test.editor;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class TestNodeBucketer
{
	
	/**
	 * LinkedHashMap keeps insertion order, so toString lists the four seeded statuses first, then
	 * other statuses in first-seen order.
	 */
	private Map<Integer, Collection<TestNodeBucketable>> buckets = new LinkedHashMap<Integer, Collection<TestNodeBucketable>>();
	
	public TestNodeBucketer(TestTreeNode testTreeNode){
		// one bucket per status id, indexing PassFailChecker.STATUS_NAMES
		buckets.put(PassFailChecker.TEST_PASSED, new LinkedList<TestNodeBucketable>() );
		buckets.put(PassFailChecker.TEST_FAILED, new LinkedList<TestNodeBucketable>() );
		buckets.put(PassFailChecker.TEST_NOTRUN, new LinkedList<TestNodeBucketable>() );
		buckets.put(PassFailChecker.TEST_FIXED, new LinkedList<TestNodeBucketable>() );
		
		// Seeding must come first, because a later put would replace a bucket that already holds
		// nodes.
		testTreeNode.collectTestNodes( this );
	}
	
	public void addToBucket( TestNodeBucketable node ){
		
		int type = node.getTestStatus();
		Collection<TestNodeBucketable> bucket = buckets.get( type );
		
		// A status outside the seeded four gets its own bucket when first seen.
		if (bucket == null) {
			bucket = new LinkedList<TestNodeBucketable>();
			buckets.put(type, bucket);
		}
		
		bucket.add( node );
	}
	
	public Collection<TestNodeBucketable> getTestNodes( int status ){
		Collection<TestNodeBucketable> testNodes = buckets.get(status);
		// For an unknown status this returns a fresh empty list that is never stored, so adding to
		// it changes nothing.
		if (testNodes == null) {
			testNodes = new LinkedList<TestNodeBucketable>();
		}
		return testNodes;
	}
	
	public String toString(){
		StringBuilder res = new StringBuilder();
		Iterator<Integer> iter = buckets.keySet().iterator();
		while ( iter.hasNext() ){
			int type = iter.next().intValue();
			Collection<TestNodeBucketable> testNodes = buckets.get(type);
			// With 3 passed and 1 failed, the output starts with the passed name and ": 3", then
			// ", ", the failed name and ": 1".
			String typeName = PassFailChecker.STATUS_NAMES[type];
			if ( res.length() > 0 ){
				res.append(", ");
			}
			res.append( typeName );
			res.append( ": " );
			res.append( testNodes.size() );
		}
		return res.toString();
	}
}
