/*
 * Deprecated contract for a named test run that exposes its start and completion times.
 */
package net.dalmedex.test.cluster;

@Deprecated
public interface RecordedClusterTest {	
	String getName();
	
	long getStartTime();
	
	long getCompletionTime();	
}
