package com._1c.ring.framework.invoke;

/**
 * Generic exception thrown when the error occurs during preparation and execution of the command; used as a wrapper for
 * implementation-specific exceptions defined in separate modules. It can be thrown when the connection to the server
 * fails or during the allocation, configuration and clearing of resources described in the command definition.
 *
 */
public final class RingExecutionException extends RuntimeException
{

	/**
	 * Constructs an exception with the specified {@code message}.
	 * @param message The detail message regarding the error.
	 */
	public RingExecutionException(String message)
	{
		// Use this form when the error has no underlying exception, such as a resource check that
		// fails within the framework.
		super(message);
	}

	/**
	 * Constructs an exception with the specified {@code message} and {@code cause}.
	 * @param message The detail message regarding the error.
	 * @param cause The cause.
	 */
	public RingExecutionException(String message, Throwable cause)
	{
		// Use this form to wrap connection, allocation or clearing failures, keeping the original
		// exception as the cause.
		super(message, cause);
	}

}
