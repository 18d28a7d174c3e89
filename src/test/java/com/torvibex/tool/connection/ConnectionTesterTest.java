/*
 * Runs ConnectionTester in a separate JVM and checks what it prints and its exit code. One case
 * uses a named connection on the local PostgreSQL, and the other leaves out the connection
 * argument.
 */
package com.torvibex.tool.connection;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.ChildJvm;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ConnectionTester opens a named connection to the local PostgreSQL, through the stand-in module's factory and the build's system path. */
class ConnectionTesterTest
	{
	@Test
	void opensNamedConnection (@TempDir File dir) throws Exception
		{
		// Skips the test when nothing answers on the database port. If the CI environment variable
		// is "true", it fails instead.
		TestDatabase.assumeServer ();
		ChildJvm run = ChildJvm.run (dir, ConnectionTester.class.getName (), "-automated",
			"-systempath:" + new File ("target/system").getAbsolutePath (), "-config:app.ini", "-connection:local");
		// A successful run must print the connection, the product name and the final Done, and
		// then exit with 0.
		assertTrue (run.output.contains ("Connected"), run.output);
		assertTrue (run.output.contains ("PostgreSQL"), run.output);
		assertTrue (run.output.contains ("Done"), run.output);
		assertEquals (0, run.exitCode, run.output);
		}

	@Test
	void missingConnectionArgument (@TempDir File dir) throws Exception
		{
		// Without -connection the tool must stop with exit code 2 and name the missing parameter.
		// No server is needed here, so there is no assumeServer call.
		ChildJvm run = ChildJvm.run (dir, ConnectionTester.class.getName (), "-systempath:" + dir);
		assertEquals (2, run.exitCode, run.output);
		assertTrue (run.output.contains ("Missing parameter 'connection'"), run.output);
		}
	}
