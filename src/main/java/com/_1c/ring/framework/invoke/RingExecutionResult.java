/*
 * Holds a command's return value and the lines it printed. It hands the value out as an Optional
 * and, on close, closes the value when it is AutoCloseable, wrapping any failure in
 * RingExecutionException.
 */
package com._1c.ring.framework.invoke;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The result of a command executed by {@link RingExecutor}.
 *
 */
final class RingExecutionResult<T>
	implements IRingExecutionResult<T>
{

	private final T value;
	private final List<String> console;

	RingExecutionResult(@Nullable T value, List<String> console)
	{
		this.value = value;
		this.console = console;
	}

	@Override
	public Optional<T> returnValue()
	{
		return Optional.ofNullable(value);
	}

	@Override
	public List<String> toConsoleOutput()
	{
		return console;
	}

	@Override
	public void close() throws RingExecutionException
	{
		// A null value, or one that is not AutoCloseable, makes close do nothing.
		if (value instanceof AutoCloseable closeable)
		{
			try
			{
				closeable.close();
			}
			catch (Exception e)
			{
				throw new RingExecutionException("Failed to close the return value.", e);
			}
		}
	}

}
