package net.dalmedex.test.plugin;

import junit.framework.Test;
import junit.framework.TestSuite;

import net.dalmedex.icecore.plugin.systemInterfaces.IceTestsAdapter;
import net.dalmedex.test.PluginTestLoader;
import net.dalmedex.test.icebox.log.RecoverableErrorDialogTest;

/**
 * An example plug-in: a tests adapter for the property file "example", registered in
 * META-INF/services. Its suite() does what the loading program does: it asks PluginTestLoader for
 * the suite of the adapter registered for that property file.
 */
public class ExamplePlugin implements IceTestsAdapter
{
	public String getPropertyName()
	{
		return "example";
	}

	public TestSuite getTestSuite()
	{
		return new TestSuite(RecoverableErrorDialogTest.class);
	}

	public static Test suite()
	{
		return PluginTestLoader.suite(false, null, "example");
	}
}
