/*
 * Runs commands as separate processes through ApplicationStarter and checks their exit codes. It
 * then runs a command file whose comment and blank lines are skipped and whose first command alone
 * is started, in the file's folder.
 */
package com.torvibex.tool.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ApplicationStarter runs a command line, and the first command of a command file in the file's folder. */
class ApplicationStarterTest
	{
	@TempDir Path dir;
	
	@Test
	void runsCommandLineAndCommandFile () throws Exception
		{
		// The doubled space gives no empty argument, and the exit code comes back: 0 from touch
		// and 1 from false.
		assertEquals (0, ApplicationStarter.execute (ApplicationStarter.parseCommandLine ("touch  line.txt"), null, dir.toFile (), true));
		assertTrue (Files.exists (dir.resolve ("line.txt")));
		assertEquals (1, ApplicationStarter.execute (new String [] {"false"}, null, null, true));
		
		Path file = dir.resolve ("start.cmd");
		Files.writeString (file, "# comment\n; comment\n\ntouch file.txt\ntouch second.txt\n");
		assertTrue (ApplicationStarter.executeFromFile (file.toString ()));
		// The file may appear only after executeFromFile returns, so the test polls 100 times at
		// 50 ms, five seconds in all.
		for (int i = 0; i < 100 && !Files.exists (dir.resolve ("file.txt")); i++)
			Thread.sleep (50);
		assertTrue (Files.exists (dir.resolve ("file.txt")));
		assertTrue (!Files.exists (dir.resolve ("second.txt")));
		}
	}
