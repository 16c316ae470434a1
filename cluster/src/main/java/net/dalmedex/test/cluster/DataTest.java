/*
 * Callback through which a test adds its results to a shared TestDataContainer.
 */
package net.dalmedex.test.cluster;

public interface DataTest {
	void collectData(TestDataContainer dataMap);
}
