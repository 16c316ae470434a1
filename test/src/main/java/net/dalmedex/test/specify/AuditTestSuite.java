/*
 * Builds a suite named after the catalog and version that holds a single SpecDesignLinkTest, with
 * the constructor arguments passed through unchanged.
 */
package net.dalmedex.test.specify;

import java.text.ParseException;

import net.dalmedex.test.GroupedTestSuite;

public class AuditTestSuite extends GroupedTestSuite {

	public AuditTestSuite(String manufacturerCode, String catalogName, String version, String propertyFile) throws ParseException {
		super(catalogName + " - " + version);
		addTest(new SpecDesignLinkTest(manufacturerCode, catalogName, version, propertyFile));
	}
}
