/*
 * Runs RingExecutor end to end against the Module fixture. It covers version matching, subsystem
 * walking, named binding and console capture, then each failure with the exception type it must
 * raise. It also checks the logger calls and that System.out is put back.
 */
package com._1c.ring.framework.invoke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.registry.ModuleRegistry;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class RingExecutorTest
{

	/**
	 * A single shared instance lets the test check that the very object thrown by stop reaches the
	 * caller.
	 */
	private static final CommandFailedException FAILED = new CommandFailedException("stopped");

	private final ModuleRegistry registry = new ModuleRegistry();
	private final IRingExecutor executor = new RingExecutor(registry);

	@Test
	void executesCommand()
	{
		registry.register("edt", "2021.30", "second", new Module("2021.30"));
		registry.register("edt", "2021.3.4", "main", new Module("main"));
		registry.register("edt", "2021.3.4", "second", new Module("second"));
		final RingExecutionRequest request = RingExecutionRequest.builder().module("edt@2021.3").instance("second")
			.subsystem("project").subsystemIds(Map.of("project", "p1")).command("build")
			.namedParams(Map.of("target", "jar")).build();
		try (IRingExecutionResult<String> result = executor.executeCommand(request))
		{
			// The value traces the path: Module "second" becomes "second:p1" through
			// project("p1"), and build with target "jar" gives "second:p1:jar". clean is not
			// named, so it is null.
			assertEquals(Optional.of("second:p1:jar"), result.returnValue());
			// Both the subsystem step's line and the command's line are captured, in order.
			assertEquals(List.of("project p1", "build jar"), result.toConsoleOutput());
		}
	}

	@Test
	void reportsFailures()
	{
		registry.register("edt", "1.0", "main", new Module("main"));
		final PrintStream out = System.out;
		final List<String> log = new ArrayList<>();
		final IFrameworkLogger logger = new IFrameworkLogger()
		{
			@Override
			public void logEvent(String message)
			{
				log.add(message);
			}

			@Override
			public void logError(String message, Throwable cause)
			{
				log.add(message + " " + cause.getMessage());
			}
		};
		// No module named "other" is registered.
		assertThrows(CommandRequestException.class, () -> execute(request("build").module("other")));
		assertThrows(CommandRequestException.class, () -> execute(request("missing")));
		// build has no parameter called "force".
		assertThrows(CommandRequestException.class, () -> execute(request("build").namedParams(Map.of("force", true))));
		final Object[] tooMany = {true, "jar", "war"};
		assertThrows(CommandRequestException.class, () -> execute(request("build").arrayParam(tooMany)));
		// One positional argument for the two-parameter build fails in reflection and is reported
		// as a request error.
		assertThrows(CommandRequestException.class, () -> execute(request("build").positionalParams(List.of("jar"))));
		assertSame(FAILED, assertThrows(CommandFailedException.class, () -> execute(request("stop"))));
		final CommandExecutionException broken = assertThrows(
			CommandExecutionException.class,
			() -> execute(request("breakDown").useLogger(logger))
		);
		assertEquals("Command failed.", broken.getMessage());
		// The logger gets the event before the invoke and the error after it, with the cause's
		// message appended.
		assertEquals(List.of("Executing command breakDown in edt.", "Command breakDown failed. Command failed."), log);
		final IRingExecutionResult<?> open = executor.executeCommand(request("open").build());
		// open returns an AutoCloseable whose close throws, so closing the result must wrap that
		// failure.
		assertThrows(RingExecutionException.class, open::close);
		// System.out is back to the original stream after every failing call.
		assertSame(out, System.out);
	}

	private RingExecutionRequest.Builder request(String command)
	{
		// Starting without parameters gives an empty argument list, which fits stop, breakDown and
		// open.
		return RingExecutionRequest.builder().module("edt").command(command).withoutParams();
	}

	private void execute(RingExecutionRequest.Builder request)
	{
		executor.executeCommand(request.build());
	}

	public static final class Module
	{

		private final String name;

		Module(String name)
		{
			this.name = name;
		}

		public Module project(String id)
		{
			System.out.println("project " + id);
			return new Module(name + ":" + id);
		}

		public String build(Boolean clean, String target)
		{
			System.out.println("build " + target);
			return name + ":" + target;
		}

		public void stop()
		{
			throw FAILED;
		}

		public void breakDown()
		{
			throw new IllegalStateException("broken");
		}

		public AutoCloseable open()
		{
			return () ->
			{
				throw new Exception("cannot close");
			};
		}

	}

}
