/*
 * Both tests write a HAR log to a temporary file and build a URLPlayer over it. They then compare
 * the server's request log with the entries that should have been sent.
 */
package com.torvibex.tool.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.http.har.Har;
import com.torvibex.tool.http.har.HarIO;

/** A player that is not threaded can play its archive again once a play has ended. */
class URLPlayerTest
	{
	@TempDir Path dir;
	
	@Test
	void playsTwice () throws Exception
		{
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/one", "text/plain", "1".getBytes ());
			Path file = dir.resolve ("a.har");
			Files.writeString (file, "{\"log\":{\"version\":\"1.2\",\"entries\":[{\"startedDateTime\":\"2024-01-01T10:00:00.000+0000\","
				+ "\"time\":3,\"request\":{\"method\":\"GET\",\"url\":\"" + server.url ("/one") + "\",\"headers\":[]},\"timings\":{}}]}}");
			Har har = HarIO.readHar (file.toFile ());
			URLPlayer player = new URLPlayer (har, false);
			player.play ();
			// Two plays of a single entry must yield two requests.
			player.play ();
			player.stop ();
			assertEquals (2, server.requests.size ());
			// One entry after two plays shows that each play starts the replay archive afresh
			// instead of appending.
			assertEquals (1, player.getReplayArchive ().getEntries ().length);
			}
		}
	
	@Test
	void playsOnAfterAnEntryWithAnotherMethod () throws Exception
		{
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/two", "text/plain", "2".getBytes ());
			Path file = dir.resolve ("b.har");
			Files.writeString (file, "{\"log\":{\"version\":\"1.2\",\"entries\":["
				+ "{\"startedDateTime\":\"2024-01-01T10:00:00.000+0000\",\"time\":3,\"request\":{\"method\":\"PUT\",\"url\":\"" + server.url ("/one") + "\",\"headers\":[]},\"timings\":{}},"
				+ "{\"startedDateTime\":\"2024-01-01T10:00:00.300+0000\",\"time\":3,\"request\":{\"method\":\"GET\",\"url\":\"" + server.url ("/two") + "\",\"headers\":[]},\"timings\":{}}]}}");
			// The first entry is a PUT to /one, which has no answer; the GET starts 300 ms after
			// it.
			URLPlayer player = new URLPlayer (HarIO.readHar (file.toFile ()), false);
			// The timeout stops the test if play hangs on the entry it does not replay.
			assertTimeoutPreemptively (Duration.ofSeconds (20), () -> player.play ());
			player.stop ();
			// Only the GET reached the server, so the PUT entry is skipped rather than sent, and
			// play carries on.
			assertEquals ("[GET /two]", server.requests.toString ());
			assertEquals (1, player.getReplayArchive ().getEntries ().length);
			}
		}
	}
