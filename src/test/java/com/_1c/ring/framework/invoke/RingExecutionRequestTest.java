/*
 * Checks the request builder. toString lists every field, and build rejects a request without a
 * command, without a module, or with ids for subsystems outside the path. A later kind of
 * parameter replaces an earlier one, and the array parameter is copied.
 */
package com._1c.ring.framework.invoke;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.ring.framework.registry.ModuleQuery;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RingExecutionRequestTest
{

	@Test
	void buildsRequest()
	{
		// Passing two names to subsystem forms the path projects then project, as toString shows.
		final RingExecutionRequest request = RingExecutionRequest.builder()
			.module("edt@2021.3")
			.subsystem("projects", "project")
			.subsystemIds(Map.of("project", "p1"))
			.command("build")
			.instance("main")
			.namedParams(Map.of("clean", true))
			.build();
		assertEquals(
			"RingExecutionRequest{module=edt@2021.3, subsystems=[projects, project], command='build', instance='main', "
				+ "subsystemIds={project=p1}, namedParams={clean=true}, positionalParams=null, arrayParam=null, "
				+ "logger=null}",
			request.toString()
		);
	}

	@Test
	void enforcesRules()
	{
		assertThrows(IllegalStateException.class, () -> RingExecutionRequest.builder().command("build").build());
		assertThrows(IllegalStateException.class, () -> RingExecutionRequest.builder().module("edt").build());
		// The id key "tasks" names no subsystem in the path, so build fails and its message names
		// that key.
		final IllegalStateException redundant = assertThrows(
			IllegalStateException.class,
			() -> RingExecutionRequest.builder().module("edt").subsystem("projects").subsystemIds(Map.of("tasks", "t1"))
				.command("build").build()
		);
		assertTrue(redundant.getMessage().contains("tasks"), redundant.getMessage());

		// Setting positional parameters after named ones clears the named ones, so only one kind
		// is kept.
		final RingExecutionRequest last = RingExecutionRequest.builder().module("edt").command("build")
			.namedParams(Map.of("clean", true)).positionalParams(List.of(1)).build();
		assertNull(last.getNamedParams());
		assertEquals(List.of(1), last.getPositionalParams());

		final Object[] array = {"a", "b"};
		final RingExecutionRequest copied = RingExecutionRequest.builder().module("edt").command("build")
			.arrayParam(array).build();
		// Changing the caller's array after build must leave the request's array as it was.
		array[0] = "changed";
		assertArrayEquals(new Object[] {"a", "b"}, copied.getArrayParam());

		// ModuleQuery.fromString rejects empty text.
		assertThrows(IllegalArgumentException.class, () -> ModuleQuery.fromString(""));
	}

}
