/*
 * Closes the browser panel's column list window from a background thread. The thread starts itself
 * on construction, polls every 100 ms until the panel returns a window, then polls until that
 * window is visible, and finally calls exitForm on it; an interrupt during either wait is only
 * logged, and polling goes on.
 */
package net.dalmedex.test.icelib.quote.TestQuote;

import net.dirtt.icelib.quote.ColumnListWindow;
import net.dirtt.icelib.quote.JDICBrowserPanel;

import org.apache.log4j.Logger;

public class CloseWindow extends Thread {
	private static Logger logger = Logger.getLogger(CloseWindow.class);

    JDICBrowserPanel browser = null;
    public CloseWindow(JDICBrowserPanel browser) {
        super("CloseWindow");
        this.browser = browser;
        // The thread is already started here, so calling start again on the instance would throw
        // IllegalThreadStateException.
        start();
    }
	@Override
	public void run(){
        ColumnListWindow clw = browser.getColumnListWindow();
        while (clw == null) {
            try {
                sleep(100);
            }
            catch (InterruptedException e) {
            	System.out.println("ERROR [ : ] InterruptedException occurred. Message: " + e.getMessage());
            	logger.warn(e.getMessage(), e);
            }
            clw = browser.getColumnListWindow();
        }

        // clw is not fetched again here, so this loop waits on the same window instance found
        // above.
        while (!clw.isVisible()) {
            try {
                sleep(100);
            }
            catch (InterruptedException e) {
       			System.out.println("ERROR [ : ] InterruptedException occurred. Message: " + e.getMessage());
            	logger.warn(e.getMessage(), e);
            }
        }
		clw.exitForm(null);
	}
}
