package com._1c.ring.framework.invoke;

/**
 * Generic exception thrown when the error occurs during the command execution; used as a wrapper for
 * implementation-specific exceptions defined in separate modules. It can be the framework exception, in which case
 * {@link #getCause()} will return information related to the command invocation failure, or it can be a wrapper for the
 * Ring engine exception.
 *
 */
public final class CommandExecutionException extends RuntimeException
{

	/**
	 * Constructs an exception with the specified {@code cause}.
	 * @param cause The cause.
	 */
	public CommandExecutionException(Throwable cause)
	{
		// The message is always the same localized text, so the specific reason for the failure is
		// carried only by the cause.
		super(IMessagesList.Messages.commandFailed(), cause);
	}

}
