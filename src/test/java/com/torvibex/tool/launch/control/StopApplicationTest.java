/*
 * Runs StopApplication's main in a child JVM with no arguments. The test checks exit code 0 and
 * the termination message in the output.
 */
package com.torvibex.tool.launch.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/** StopApplication prints and ends with 0. */
class StopApplicationTest
	{
	@TempDir Path dir;
	
	@Test
	void endsWithZero () throws Exception
		{
		ChildJvm run = ChildJvm.run (dir.toFile (), StopApplication.class.getName ());
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("Application termination"), run.output);
		}
	}
