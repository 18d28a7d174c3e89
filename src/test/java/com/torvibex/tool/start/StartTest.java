/*
 * Runs small programs in child JVMs to see what Start sets up. One prints the system-path and
 * user-name mappings, the active modules and the log file name after init with a config file. The
 * other feeds text through a ShutdownCommandListener to check when it ends the process.
 */
package com.torvibex.tool.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.application.AppModule;
import com.torvibex.tool.setting.Settings;

/** Start.init sets the meta-mappings, the application configuration and the log file. */
class StartTest
	{
	@TempDir Path dir;
	
	/** Starts an application in a fresh JVM, as its main does, and prints what init set up. */
	public static void main (String [] args)
		{
		Start.init (args);
		System.out.println ("SYSTEMPATH=" + Settings.getMetaMapping ("<SYSTEMPATH>"));
		System.out.println ("USERNAME=" + Settings.getMetaMapping ("<USERNAME>"));
		for (AppModule module : Start.getAppConfiguration ().listActiveModules ())
			System.out.println ("MODULE=" + module.getName () + " " + module.getRelease ());
		System.out.println ("LOG=" + Start.getLogFileName ());
		Start.exit (0);
		}
	
	/** Reads its first argument through a listener for "stop", then exits with 0. */
	static class Listen
		{
		public static void main (String [] args) throws Exception
			{
			// The listener reads the argument's bytes and watches them for the command stop.
			ShutdownCommandListener in = new ShutdownCommandListener (new ByteArrayInputStream (args [0].getBytes ()), "stop");
			System.out.println ("READ=" + new String (in.readAllBytes ()));
			// The gobbler reads the stream to its end, so none of the 100 bytes remain.
			ByteArrayInputStream rest = new ByteArrayInputStream (new byte [100]);
			new ShutdownCommandListener.Gobbler (rest).run ();
			System.out.println ("LEFT=" + rest.available ());
			Start.exit (0);
			}
		}
	
	@Test
	void shutdownCommandOnTheInputEndsTheProgram () throws Exception
		{
		// sto followed by start never forms stop, so all the text passes through and the program
		// reaches exit 0.
		ChildJvm run = ChildJvm.run (dir.toFile (), Listen.class.getName (), "sto\nstart");
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("READ=sto\nstart"), run.output);
		assertTrue (run.output.contains ("LEFT=0"), run.output);
		// Here stop stands on its own line, so the listener ends the process with code 1 and
		// reports the command.
		run = ChildJvm.run (dir.toFile (), Listen.class.getName (), "go\nstop\n");
		assertEquals (1, run.exitCode, run.output);
		assertTrue (run.output.contains ("Shutdown command received"), run.output);
		}
	
	@Test
	void initSetsMappingsModulesAndLogFile () throws Exception
		{
		// Two releases of one module exist; only the later one, 1.0_0002, is listed as active.
		Files.createDirectories (dir.resolve ("software/demo/1.0_0001/jar"));
		Files.createDirectories (dir.resolve ("software/demo/1.0_0002/jar"));
		Path log = dir.resolve ("app.log");
		// The config turns on full logging and names the file that init opens for the log.
		Files.writeString (dir.resolve ("app.ini"), "system.logall=true\nsystem.logfile=" + log + "\n");
		ChildJvm run = ChildJvm.run (dir.toFile (), StartTest.class.getName (),
			"-automated", "-systempath:" + dir, "-config:app.ini");
		assertEquals (0, run.exitCode, run.output);
		// The log file also takes what the application prints.
		String text = Files.readString (log);
		assertTrue (text.contains ("Initializing log"), text);
		assertTrue (text.contains ("SYSTEMPATH=" + dir + "\n"), text);
		assertTrue (text.contains ("USERNAME=" + System.getProperty ("user.name")), text);
		assertTrue (text.contains ("MODULE=demo 1.0_0002\nLOG=" + log), text);
		}
	}
