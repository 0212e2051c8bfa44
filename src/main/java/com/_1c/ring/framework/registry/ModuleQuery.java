package com._1c.ring.framework.registry;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Identifies a module to execute a command in: its name, optionally with a version, as in {@code edt@2021.3}.
 *
 */
public final class ModuleQuery
{

	private final String name;
	private final String version;

	private ModuleQuery(String name, @Nullable String version)
	{
		this.name = name;
		this.version = version;
	}

	/**
	 * Parses a module query of the form {@code name} or {@code name@version}.
	 * @param query The text of the query.
	 * @return The module query.
	 * @exception IllegalArgumentException If the specified text is {@code null}, empty or has no module name.
	 */
	@Nonnull
	public static ModuleQuery fromString(String query)
	{
		Preconditions.checkArgument(! Strings.isNullOrEmpty(query), "query must not be null or empty");
		// Splits at the first '@': "a@b@c" gives name a and version "b@c".
		final int at = query.indexOf('@');
		final String name = at < 0 ? query : query.substring(0, at);
		// Rejects "@1.0", which has a version but no name.
		Preconditions.checkArgument(! name.isEmpty(), "query must name a module");
		return new ModuleQuery(name, at < 0 ? null : query.substring(at + 1));
	}

	/**
	 * Checks whether a module with the specified name and version fits this query: the names are equal, and the
	 * version is any when this query has none, else this query's version or one under it.
	 * @param name The module name.
	 * @param version The module version.
	 * @return {@code true} if the module fits this query.
	 */
	public boolean matches(String name, String version)
	{
		// The '.' keeps 2021.3 matching 2021.3 and 2021.3.4 but not 2021.30; version must not be
		// null once this query has one, which the registry ensures.
		return this.name.equals(name)
			&& (this.version == null || version.equals(this.version) || version.startsWith(this.version + '.'));
	}

	@Override
	public String toString()
	{
		return version == null ? name : name + '@' + version;
	}

}
