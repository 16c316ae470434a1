package net.dalmedex.icecore.plugin;

import java.util.LinkedHashSet;
import java.util.ServiceLoader;
import java.util.Set;

import net.dalmedex.icecore.plugin.systemInterfaces.IceCoreExtensionAdapter;
import net.dalmedex.icecore.plugin.systemInterfaces.IceTestsAdapter;

/**
 * Stand-in for the application under test: the plug-ins' adapters, as java.util.ServiceLoader
 * finds them (a plug-in registers itself in META-INF/services).
 */
public class PluginManager
{
	public static IceBoxMainPanelCustomizer getIceBoxMainPanelCustomizer()
	{
		return new IceBoxMainPanelCustomizer();
	}

	public static IceCoreExtensionCustomizer getIceCoreExtensionCustomizer()
	{
		return new IceCoreExtensionCustomizer();
	}

	static <T> Set<T> load(Class<T> type)
	{
		Set<T> adapters = new LinkedHashSet<T>();
		for (T adapter : ServiceLoader.load(type))
			adapters.add(adapter);
		return adapters;
	}

	public static class IceBoxMainPanelCustomizer
	{
		public Set<IceTestsAdapter> getIceTestsAdapters()
		{
			return load(IceTestsAdapter.class);
		}
	}

	public static class IceCoreExtensionCustomizer
	{
		public Set<IceCoreExtensionAdapter> getIceCoreExtensionAdapters()
		{
			return load(IceCoreExtensionAdapter.class);
		}
	}
}
