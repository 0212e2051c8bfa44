package com._1c.ring.framework.definition;

/**
 * Thrown by a command to terminate its own execution intentionally.
 *
 */
public final class CommandFailedException extends RuntimeException
{

	/**
	 * Constructs an exception with the specified {@code message}.
	 * @param message The detail message regarding the termination.
	 */
	public CommandFailedException(String message)
	{
		// Unchecked, so command methods can throw it without declaring it.
		super(message);
	}

}
