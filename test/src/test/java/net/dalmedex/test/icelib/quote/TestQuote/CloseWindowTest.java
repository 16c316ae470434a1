/*
 * Starts CloseWindow on a browser panel and checks that it waits while the column list window is
 * hidden and disposes of it once shown.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import junit.framework.TestCase;

import net.dirtt.icelib.quote.JDICBrowserPanel;

public class CloseWindowTest extends TestCase
{
	public void testClosesTheColumnListWindowOnceItShows() throws Exception
	{
		JDICBrowserPanel browser = new JDICBrowserPanel();
		CloseWindow closer = new CloseWindow(browser);
		Thread.sleep(300);
		assertTrue("it waits while the window is hidden", closer.isAlive());
		browser.getColumnListWindow().setVisible(true);
		// Bounded, so a thread that never ends fails the test instead of hanging it.
		closer.join(5000);
		assertFalse(closer.isAlive());
		assertFalse(browser.getColumnListWindow().isDisplayable());
	}
}
