package com._1c.ring.framework.invoke;

/**
 * Generic exception thrown when the command definition is incorrect; used as a wrapper for implementation-specific
 * exceptions defined in separate modules. It can be the framework exception, in which case {@link #getCause()} will
 * return information related to the command definition errors, or it can be a wrapper for the Ring engine exception.
 *
 */
public final class CommandRequestException extends RuntimeException
{

	/**
	 * Constructs an exception with the specified {@code message}.
	 * @param message The detail message regarding the definition errors.
	 */
	public CommandRequestException(String message)
	{
		// Use this form for definition errors found by the framework itself, when there is no
		// underlying exception to wrap.
		super(message);
	}

	/**
	 * Constructs an exception with the specified {@code message} and {@code cause}.
	 * @param message The detail message regarding the definition errors.
	 * @param cause The cause.
	 */
	public CommandRequestException(String message, Throwable cause)
	{
		// Use this form to wrap an implementation-specific or Ring engine exception, keeping it
		// reachable through getCause().
		super(message, cause);
	}

}
