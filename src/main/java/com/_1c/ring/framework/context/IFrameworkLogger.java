package com._1c.ring.framework.context;

/**
 * Logs the messages and events produced by the Ring engine infrastructure during a command execution.
 *
 */
public interface IFrameworkLogger
{

	/**
	 * Logs an event.
	 * @param message The event message.
	 */
	void logEvent(String message);

	/**
	 * Logs an error.
	 * @param message The error message.
	 * @param cause The cause of the error.
	 */
	void logError(String message, Throwable cause);

}
