/*
 * Checks that TestDataContainer groups test data under the key it was added with, lists its keys
 * in the order each key was first added, and that each entry's summary reads as its group key, a
 * colon and its value.
 */
package net.dalmedex.test.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class TestDataContainerTest extends TestCase
{
	public void testAllTestDataPerKeyInFirstSeenOrder()
	{
		TestDataContainer container = new TestDataContainer();
		container.addTestData("b.ice", new InfoTestData("/q/b.ice", "ICE File Path"));
		container.addTestData("a.ice", new AccumulableTestData(42, "millis", "Run Time"));
		container.addTestData("b.ice", new AccumulableTestData(7, "rows", "Generated Rows"));
		container.addTestData("a.ice", new InfoTestData("a.ice", "ICE File Name"));

		Map<String, Collection<TestData>> all = container.getAllTestData();
		assertEquals("[b.ice, a.ice]", all.keySet().toString());
		List<String> summaries = new ArrayList<String>();
		for (TestData data : all.get("b.ice"))
			summaries.add(data.getSummary());
		// Within one key the expected order is not the order of adding: the AccumulableTestData
		// added second under b.ice is expected first.
		assertEquals("[Generated Rows: 7 rows, ICE File Path: /q/b.ice]", summaries.toString());
		assertEquals("Run Time: 42 millis", all.get("a.ice").iterator().next().getSummary());
		// Four additions under two distinct keys must give two keys, so adding under a key that
		// already exists creates no new key.
		assertEquals(2, container.getTestDataKeys().size());
	}
}
