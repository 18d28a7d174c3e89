/*
 * Routes Message output into a MessagePrinter log file and checks the line format, the warning
 * switch and error stack traces. The second test drives a printer directly to check that a full
 * log is moved into numbered archives.
 */
package com.torvibex.tool.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Messages from Message reach a MessagePrinter log file. */
class MessageTest
	{
	@TempDir Path dir;

	@Test
	void messagesAreWrittenToTheLogFile () throws Exception
		{
		File log = dir.resolve ("logs/app.log").toFile ();
		MessagePrinter printer = new MessagePrinter (log, 0, 1000000, false);
		// The printer is removed from Message and closed in finally, so later output stays out of
		// this file and the file is complete before it is read.
		Message.addListener (printer);
		try
			{
			// Each line carries a running number, a thread tag t<digits>, this label and the id in
			// brackets; warnings and errors add their level.
			Message.setThreadLabel ("worker");
			Message.print ("Id", "hello");
			Message.printWarning ("Id", "careful");
			// The warning printed while disabled does not reach the file and does not use a
			// number, so the error below is still numbered 3.
			Message.setWarningEnabled (false);
			Message.printWarning ("Id", "hidden");
			Message.setWarningEnabled (true);
			// The stack trace is written before the error line, so the error line is the last line
			// of the file.
			Message.printError ("Id", new IllegalStateException ("boom"), "failed");
			}
		finally
			{
			Message.setThreadLabel (null);
			Message.removeListener (printer);
			printer.close ();
			}
		String text = Files.readString (log.toPath ());
		List <String> lines = Files.readAllLines (log.toPath ());
		assertTrue (lines.get (0).matches ("1:t\\d+:worker: \\[Id\\] : hello"), text);
		assertTrue (lines.get (1).matches ("2:t\\d+:worker: \\[Id\\] : WARNING : careful"), text);
		assertTrue (lines.get (2).startsWith ("java.lang.IllegalStateException: boom"), text);
		assertTrue (lines.get (lines.size () - 1).matches ("3:t\\d+:worker: \\[Id\\] : ERROR : failed"), text);
		assertFalse (text.contains ("hidden"), text);
		}

	@Test
	void fullLogFileIsArchived () throws Exception
		{
		File log = dir.resolve ("app.log").toFile ();
		MessagePrinter printer = new MessagePrinter (log, 2, 100, false);
		// The printer is called directly, so the default console printer stays quiet.
		for (int i = 1; i <= 2000; i ++)
			printer.messagePrinted ("Id", "line " + i);
		printer.close ();
		// The size is checked every 1000 messages: each check moves the file one archive up.
		List <String> second = Files.readAllLines (dir.resolve ("app.2.log"));
		List <String> first = Files.readAllLines (dir.resolve ("app.1.log"));
		assertEquals (1000, second.size ());
		assertTrue (second.get (0).endsWith (": [Id] : line 1"), second.get (0));
		assertTrue (first.get (0).endsWith (": [Id] : line 1001"), first.get (0));
		assertEquals (0, log.length ());
		}
	}
