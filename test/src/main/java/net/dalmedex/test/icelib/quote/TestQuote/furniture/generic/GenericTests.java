/*
 * Entry point that configures the shared test environment under the name "generic" and hands the
 * generic quote suite to IceTests.initialize; the no-argument suite passes true and a null name.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture.generic;

import junit.framework.Test;

import net.dalmedex.test.IceTests;

public class GenericTests  extends IceTests{

	public static Test suite(){
		return suite(true, null);
	}

	public static Test suite(boolean usingWindow, String name){
		configure(name, "generic");
		return initialize(GenericTests.class, new GenericQuoteTestSuite());
	}
}
