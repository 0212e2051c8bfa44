package com._1c.ring.framework.invoke;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * A container for the result of a Ring command execution.
 *
 */
@NotThreadSafe
public interface IRingExecutionResult<T>
	extends AutoCloseable
{

	/**
	 * Returns the Ring command return value.
	 * @return The command return value.
	 */
	@Nonnull
	Optional<T> returnValue();

	/**
	 * Returns the console lines produced during the execution, if any.
	 * @return The console lines produced during the execution.
	 */
	@Nonnull
	List<String> toConsoleOutput();

	/**
	 * {@inheritDoc}
	 * @throws RingExecutionException If an error occurred during clearing resources. This includes resources possibly
	 * 		allocated during execution.
	 */
	@Override
	void close() throws RingExecutionException;

}
