/*
 * Serializable base for test results, each of which must supply a text summary.
 */
package net.dalmedex.test.cluster;

import java.io.Serializable;

public abstract class TestData implements Serializable {

	private static final long serialVersionUID = -2618001467601643885L;
	
	public abstract String getSummary();
}
