package net.dalmedex.icecore.plugin.systemInterfaces;

import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: what a core extension plug-in offers.
 */
public interface IceCoreExtensionAdapter
{
	void closeReportsForTestingOutput(Solution solution, int reportType);
}
