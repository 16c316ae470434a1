/*
 * Contract for a named test suite that exposes a single result file.
 */
package net.dalmedex.test.cluster;

import java.io.File;

public interface GroupedClusterTestSuite {
	String getName();

	File getTestFile();
}
