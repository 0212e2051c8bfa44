package com._1c.ring.framework.invoke;

import com._1c.ring.framework.definition.CommandFailedException;

/**
 * Executes ring commands. Responsible for the assignment of resources and clearing ring contexts.
 *
 */
public interface IRingExecutor
{

	/**
	 * Executes command by the module definition. Obtains the module instance and executes the specified command.
	 * @param request The command definition.
	 * @param <R> The type of the return value of the command.
	 * @return The result of the command execution.
	 * @throws CommandFailedException If the command execution was intentionally terminated by the command.
	 * @throws CommandExecutionException If an error occurred during the command execution due to inner errors in the
	 * 		Ring engine.
	 * @throws CommandRequestException If the command definition is incorrect.
	 * @throws RingExecutionException If an error occurred during input data preparation either in the framework or
	 * 		in the Ring engine. This includes clearing resources possibly allocated for the command execution, but not
	 * 		released.
	 */
	<R> IRingExecutionResult<R> executeCommand(RingExecutionRequest request)
		throws CommandFailedException, CommandExecutionException, CommandRequestException, RingExecutionException;

}
