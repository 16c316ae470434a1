package net.dalmedex.icecore.basemodule.util;

import java.util.Collection;

import net.dirtt.icelib.main.Solution;

/**
 * Stand-in for the application under test: applies the option overrides an opened file carried.
 * The stand-in loads no options, so nothing is upgraded.
 */
public class OptionOverrideUpgrader
{
	public static boolean upgrade(Collection<?> loadedOptions, Solution solution)
	{
		return false;
	}
}
