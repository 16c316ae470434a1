package net.dalmedex.test.cluster;

import java.io.File;

/**
 * Only the result file is required; nothing else is exposed.
 */
public interface ClusterTest {	
	
	/** Get a single test file result **/
	File getTestFile();
}
