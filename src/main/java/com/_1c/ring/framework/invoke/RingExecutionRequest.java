package com._1c.ring.framework.invoke;

import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.registry.ModuleQuery;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defines the calling of a method of a Ring engine server module.
 *
 */
public final class RingExecutionRequest
{

	/**
	 * Values are taken from the builder as they are. Any copying happens in the builder setters,
	 * not here.
	 */
	private final ModuleQuery module;
	private final List<String> subsystems;
	private final String command;
	private final String instance;
	private final Map<String, String> subsystemIds;
	private final Map<String, ?> namedParams;
	private final List<?> positionalParams;
	private final Object[] arrayParam;
	private final IFrameworkLogger logger;

	/**
	 * Returns a new builder.
	 * @return A new builder instance.
	 */
	@Nonnull
	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Only build() calls this, after the module, command and subsystem ID checks have passed.
	 */
	private RingExecutionRequest(Builder builder)
	{
		this.module = builder.module;
		this.subsystems = builder.subsystems;
		this.command = builder.command;
		this.instance = builder.instance;
		this.subsystemIds = builder.subsystemIds;
		this.namedParams = builder.namedParams;
		this.positionalParams = builder.positionalParams;
		this.arrayParam = builder.arrayParam;
		this.logger = builder.logger;
	}

	/**
	 * Returns the URL that identifies a module to execute command in.
	 * @return The module URL.
	 */
	@Nonnull
	public ModuleQuery getModule()
	{
		return module;
	}

	/**
	 * Returns the names of subsystems on the path to the commands that form a part of the fully qualified command name.
	 * @return Names of subsystems on the path to the command.
	 */
	@Nonnull
	public List<String> getSubsystems()
	{
		return subsystems;
	}

	/**
	 * Returns the name of the method to execute.
	 * @return The method name.
	 */
	@Nonnull
	public String getCommand()
	{
		return command;
	}

	/**
	 * Returns the name of the instance of the module where the command is executed, if requested.
	 * @return The module instance name.
	 */
	@Nullable
	public String getInstance()
	{
		return instance;
	}

	/**
	 * Returns the IDs of subsystems on the path to the command, if required.
	 * @return Subsystem IDs.
	 */
	@Nonnull
	public Map<String, String> getSubsystemIds()
	{
		return subsystemIds;
	}

	/**
	 * Returns the parameters of the method to execute represented as named arguments for the maximum ease of use.
	 * @return Method parameters as named arguments.
	 */
	@Nullable
	public Map<String, ?> getNamedParams()
	{
		return namedParams;
	}

	/**
	 * Returns the parameters of the method to execute represented as positional arguments. Positional arguments do not
	 * depend on the parameter name: each argument must match the type of the parameter it is passed to.
	 * @return Method parameters as positional arguments.
	 */
	@Nullable
	public List<?> getPositionalParams()
	{
		return positionalParams;
	}

	/**
	 * Returns the parameters of the method to execute represented as a list of positional arguments. Positional
	 * arguments do not depend on the parameter name: each argument must match the type of the parameter it is passed to.
	 * The array does not have to correspond to the parameters required in the method. Elements in this array correspond
	 * to method parameters in their order, not the other way around.
	 * @return Method parameters as positional arguments.
	 */
	@Nullable
	public Object[] getArrayParam()
	{
		return arrayParam;
	}

	/**
	 * Returns the logger to use to log the messages and events produced by the Ring engine infrastructure during the
	 * execution.
	 * @return Logger.
	 */
	@Nullable
	public IFrameworkLogger getLogger()
	{
		return logger;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("RingExecutionRequest{");
		sb.append("module=").append(module);
		sb.append(", subsystems=").append(subsystems);
		sb.append(", command='").append(command).append('\'');
		sb.append(", instance='").append(instance).append('\'');
		sb.append(", subsystemIds=").append(subsystemIds);
		sb.append(", namedParams=").append(namedParams);
		sb.append(", positionalParams=").append(positionalParams);
		// Arrays.toString prints the elements instead of the array identity, and prints "null"
		// when no array parameters are set.
		sb.append(", arrayParam=").append(Arrays.toString(arrayParam));
		sb.append(", logger=").append(logger);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * A builder for {@link RingExecutionRequest}.
	 *
	 */
	public static final class Builder
	{

		private ModuleQuery module;
		private List<String> subsystems = ImmutableList.of();
		private String command;
		private Map<String, String> subsystemIds = ImmutableMap.of();
		private String instance;
		/**
		 * At most one of these three fields is non-null. Each parameter setter clears the other
		 * two, so the last call wins. All three null means the command takes no parameters.
		 */
		private Map<String, ?> namedParams;
		private List<?> positionalParams;
		private Object[] arrayParam;
		private IFrameworkLogger logger;

		/**
		 * Sets the module URL.
		 * @param module The module URL.
		 * @return This builder.
		 */
		public Builder module(String module)
		{
			// Unlike the ModuleQuery overload, this one has no null check of its own; parsing is
			// left to ModuleQuery.fromString.
			this.module = ModuleQuery.fromString(module);
			return this;
		}

		/**
		 * Sets the module URL.
		 * @param module The module URL.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified URL is {@code null}.
		 */
		public Builder module(ModuleQuery module)
		{
			Preconditions.checkArgument(module != null, "module must not be null");
			this.module = module;
			return this;
		}

		/**
		 * Sets names of subsystems on the path to the command.
		 * @param subsystemPath Names of subsystems on the path to the command.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified command path is {@code null}.
		 */
		public Builder subsystem(String...subsystemPath)
		{
			Preconditions.checkArgument(subsystemPath != null, "subsystemPath must not be null");
			// Each call replaces the previous path. Calling this with no arguments gives an empty
			// path. The list is backed by the varargs array and has a fixed size.
			this.subsystems = Arrays.asList(subsystemPath);
			return this;
		}

		/**
		 * Sets the command to execute.
		 * @param command The qualified name of the command to execute.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified command is {@code null} or empty.
		 */
		public Builder command(String command)
		{
			Preconditions.checkArgument(
				! Strings.isNullOrEmpty(command),
				"command must not be null or empty"
			);
			this.command = command;
			return this;
		}

		/**
		 * Sets identifiers required to execute a command part of a subsystem named by the corresponding path components
		 * in {@link #subsystem(String...)}.
		 * @param ids Identifiers of subsystems.
		 * @return This builder.
		 *
		 * @exception IllegalArgumentException If the specified identifiers are {@code null}.
		 * @implSpec This builder may only define identifier that is also declared in {@link #subsystem(String...)};
		 * 		otherwise {@link #build()} throws {@link IllegalStateException}.
		 */
		public Builder subsystemIds(Map<String, String> ids)
		{
			Preconditions.checkArgument(ids != null, "ids must not be null");
			// Copying keeps later changes to the caller's map out of the request.
			// ImmutableMap.copyOf throws NullPointerException on null keys or values.
			this.subsystemIds = ImmutableMap.copyOf(ids);
			return this;
		}

		/**
		 * Specifies the particular instance of the module where you want to execute a method from.
		 * @param instance The instance identifier.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified instance identifier is {@code null} or empty.
		 */
		public Builder instance(String instance)
		{
			Preconditions.checkArgument(
				! Strings.isNullOrEmpty(instance),
				"instance must not be null or empty"
			);
			this.instance = instance;
			return this;
		}

		/**
		 * Indicates that the method to execute does not have parameters.
		 * @return This builder.
		 */
		@SuppressWarnings("AssignmentToNull")
		public Builder withoutParams()
		{
			// Resets to the same state as a builder on which no parameter setter was called.
			this.namedParams = null;
			this.positionalParams = null;
			this.arrayParam = null;
			return this;
		}

		/**
		 * Sets parameters of the method as named parameters for ease of use.
		 * @param namedParams Method parameters as named parameters.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified parameter map is {@code null}.
		 */
		public Builder namedParams(Map<String, ?> namedParams)
		{
			Preconditions.checkArgument(namedParams != null, "namedParams must not be null");
			// The map is stored as given, with no copy.
			this.namedParams = namedParams;
			this.positionalParams = null;
			this.arrayParam = null;
			return this;
		}

		/**
		 * Sets parameters of the method as positional parameters of the specified type.
		 * @param positionalParams Method parameters as positional parameters of the specified type.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified parameter list is {@code null}.
		 */
		public Builder positionalParams(List<?> positionalParams)
		{
			Preconditions.checkArgument(positionalParams != null, "positionalParams must not be null");
			this.namedParams = null;
			// ImmutableList.copyOf throws NullPointerException if any element is null. Use
			// arrayParam when a null argument is needed.
			this.positionalParams = ImmutableList.copyOf(positionalParams);
			this.arrayParam = null;
			return this;
		}

		/**
		 * Sets parameters of the method as an array of positional parameters. The array is copied.
		 * @param arrayParam Method parameters as an array of positional parameters.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified array is {@code null}.
		 */
		public Builder arrayParam(Object[] arrayParam)
		{
			Preconditions.checkArgument(arrayParam != null, "arrayParam must not be null");
			this.namedParams = null;
			this.positionalParams = null;
			// Copying keeps later writes to the caller's array out of the request. Null elements
			// are kept.
			this.arrayParam = Arrays.copyOf(arrayParam, arrayParam.length);
			return this;
		}

		/**
		 * Specifies the logger to use to log the messages and events produced by the Ring engine server.
		 * @param logger Logger.
		 * @return This builder.
		 * @exception IllegalArgumentException If the specified logger is {@code null}.
		 * @see IFrameworkLogger
		 */
		public Builder useLogger(IFrameworkLogger logger)
		{
			Preconditions.checkArgument(logger != null, "logger must not be null");
			this.logger = logger;
			return this;
		}

		/**
		 * Creates new instance of the definition of the command to execute based on this builder.
		 * @return A new definition of the command to execute.
		 *
		 * @exception IllegalStateException If URL is not set. If command is {@code null} or empty. If an identifier
		 * 		is set for a subsystem that is not on the subsystem path.
		 */
		@Nonnull
		public RingExecutionRequest build()
		{
			Preconditions.checkState(module != null, "module was not set");
			// This is checked again here because command() validates its argument but might never
			// be called.
			Preconditions.checkState(! Strings.isNullOrEmpty(command), "command was not set");
			// Every subsystem with an ID must appear on the path. For example, with subsystems [a,
			// b] and IDs {b=1, c=2}, this throws "Redundant ID for subsystems: c.". Path entries
			// without IDs are allowed.
			if (! subsystemIds.isEmpty())
			{
				final Set<String> withIds = new HashSet<>(subsystemIds.keySet());
				withIds.removeAll(subsystems != null ? subsystems : ImmutableSet.of());
				if (! withIds.isEmpty())
				{
					throw new IllegalStateException(
						"Redundant ID for subsystems: " + Joiner.on(", ").join(withIds) + "."
					);
				}
			}
			return new RingExecutionRequest(this);
		}

	}

}
