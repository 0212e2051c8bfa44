package com._1c.ring.framework.registry;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Holds the module instances that commands are executed in.
 *
 */
public final class ModuleRegistry
{

	/**
	 * Kept in registration order with duplicates allowed, so find returns the earliest match and
	 * an exact duplicate registered later is never returned.
	 */
	private final List<Entry> entries = new ArrayList<>();

	/**
	 * Registers a module instance.
	 * @param name The module name.
	 * @param version The module version.
	 * @param instance The instance name.
	 * @param module The module instance.
	 * @exception IllegalArgumentException If any of the specified values is {@code null}.
	 */
	public void register(String name, String version, String instance, Object module)
	{
		Preconditions.checkArgument(name != null && version != null && instance != null, "names must not be null");
		Preconditions.checkArgument(module != null, "module must not be null");
		entries.add(new Entry(name, version, instance, module));
	}

	/**
	 * Finds the first registered module instance that fits the specified query and instance name.
	 * @param query The module query.
	 * @param instance The instance name, or {@code null} for any instance.
	 * @return The module instance, or {@code null} if none fits.
	 */
	@Nullable
	public Object find(ModuleQuery query, @Nullable String instance)
	{
		for (final Entry entry : entries)
		{
			// A null instance matches every instance name, so the first entry of a fitting version
			// wins.
			if (query.matches(entry.name(), entry.version()) && (instance == null || instance.equals(entry.instance())))
			{
				return entry.module();
			}
		}
		return null;
	}

	private record Entry(String name, String version, String instance, Object module)
	{
	}

}
