/*
 * Runs a request against a registered module instance in this process. executeCommand finds the
 * instance in the registry and walks each subsystem by calling the method of that name. It then
 * binds the request's parameters to the command method and invokes it reflectively. Standard
 * output goes to a buffer for the whole call, so printed lines come back in the result. Runtime
 * failures go to the request's logger, when there is one, and are rethrown.
 */
package com._1c.ring.framework.invoke;

import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.registry.ModuleRegistry;
import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Executes commands in the module instances of a {@link ModuleRegistry}, in this process: a command is a public
 * method of the module instance, or of the object that its subsystems lead to.
 *
 */
public final class RingExecutor
	implements IRingExecutor
{

	private final ModuleRegistry registry;

	/**
	 * Constructs an executor on the specified registry.
	 * @param registry The registry of module instances.
	 * @exception IllegalArgumentException If the specified registry is {@code null}.
	 */
	public RingExecutor(ModuleRegistry registry)
	{
		Preconditions.checkArgument(registry != null, "registry must not be null");
		this.registry = registry;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R> IRingExecutionResult<R> executeCommand(RingExecutionRequest request)
		throws CommandFailedException, CommandExecutionException, CommandRequestException, RingExecutionException
	{
		Preconditions.checkArgument(request != null, "request must not be null");
		final IFrameworkLogger logger = request.getLogger();
		final PrintStream out = System.out;
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		// System.out is process-wide, so anything printed by other threads during the call also
		// lands in this buffer.
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		try
		{
			Object target = registry.find(request.getModule(), request.getInstance());
			if (target == null)
			{
				throw new CommandRequestException("Module not found: " + request.getModule() + ".");
			}
			for (final String subsystem : request.getSubsystems())
			{
				final String id = request.getSubsystemIds().get(subsystem);
				// Each step replaces the target with the method's return value. For example,
				// subsystem "account" with id "alice" calls account("alice"), and the returned
				// Account receives the command. A subsystem without an id is called with no
				// arguments.
				target = invoke(target, method(target, subsystem), id == null ? new Object[0] : new Object[] {id});
			}
			final Method command = method(target, request.getCommand());
			final Object[] arguments = arguments(command, request);
			if (logger != null)
			{
				logger.logEvent("Executing command " + request.getCommand() + " in " + request.getModule() + ".");
			}
			final R value = (R) invoke(target, command, arguments);
			// The buffer is read only after the command returns and is split into lines, so
			// "project p1\nbuild jar\n" gives [project p1, build jar].
			return new RingExecutionResult<>(value, console.toString(StandardCharsets.UTF_8).lines().toList());
		}
		catch (RuntimeException e)
		{
			if (logger != null)
			{
				logger.logError("Command " + request.getCommand() + " failed.", e);
			}
			// The same exception is rethrown after logging, so callers still see its own type.
			throw e;
		}
		finally
		{
			// Restoring the stream in finally keeps System.out intact when lookup, binding or the
			// command throws.
			System.setOut(out);
		}
	}

	private static Method method(Object target, String name)
	{
		// Matches on the name alone among public methods, including inherited ones. With
		// overloads, the winner depends on the unspecified order of getMethods.
		return Arrays.stream(target.getClass().getMethods())
			.filter(method -> method.getName().equals(name))
			.findFirst()
			.orElseThrow(() -> new CommandRequestException("Method not found: " + name + "."));
	}

	private static Object[] arguments(Method command, RingExecutionRequest request)
	{
		final Parameter[] parameters = command.getParameters();
		final Object[] arguments = new Object[parameters.length];
		// Named parameters win over positional ones, which win over the array.
		if (request.getNamedParams() != null)
		{
			final List<String> names = Arrays.stream(parameters).map(Parameter::getName).toList();
			for (final Map.Entry<String, ?> param : request.getNamedParams().entrySet())
			{
				// Reflected names equal the source names only when the class keeps parameter
				// names; otherwise they read arg0, arg1 and no name matches. Parameters that are
				// not named stay null.
				final int index = names.indexOf(param.getKey());
				if (index < 0)
				{
					throw new CommandRequestException("Unknown parameter: " + param.getKey() + ".");
				}
				arguments[index] = param.getValue();
			}
			return arguments;
		}
		if (request.getPositionalParams() != null)
		{
			// The list is passed as it is, so a wrong count fails inside invoke and surfaces as
			// CommandRequestException.
			return request.getPositionalParams().toArray();
		}
		final Object[] array = request.getArrayParam();
		if (array == null)
		{
			return new Object[0];
		}
		// A shorter array leaves the trailing arguments null. For example, {500} fills withdraw's
		// only slot, while {true, "jar", "war"} is rejected for a two-parameter method.
		if (array.length > parameters.length)
		{
			throw new CommandRequestException("Too many parameters for " + command.getName() + ".");
		}
		System.arraycopy(array, 0, arguments, 0, array.length);
		return arguments;
	}

	private static Object invoke(Object target, Method method, Object[] arguments)
	{
		try
		{
			return method.invoke(target, arguments);
		}
		catch (IllegalArgumentException e)
		{
			// This IllegalArgumentException comes from reflection, for a wrong count or type;
			// exceptions thrown by the command itself arrive wrapped in InvocationTargetException.
			throw new CommandRequestException("Arguments do not fit " + method.getName() + ".", e);
		}
		catch (IllegalAccessException e)
		{
			throw new RingExecutionException("Cannot access " + method.getName() + ".", e);
		}
		catch (InvocationTargetException e)
		{
			// A command's intentional stop reaches the caller as the very same object, and any
			// other cause is wrapped.
			if (e.getCause() instanceof CommandFailedException failed)
			{
				throw failed;
			}
			throw new CommandExecutionException(e.getCause());
		}
	}

}
