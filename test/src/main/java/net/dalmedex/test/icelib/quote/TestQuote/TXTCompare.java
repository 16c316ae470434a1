/*
 * Named test case that adds nothing beyond its RecordedTestCase parent.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

public class TXTCompare extends RecordedTestCase{


	public TXTCompare(String name)
	{
		super(name);
	}

}
