/*
 * Exercises HarIO.main in a child JVM, which reads a HAR from a fixed path, and the total computed
 * by HarTimings. The first test backs up any existing file at that path into the temp dir and
 * writes a two-entry archive pointing at LocalServer. In finally it restores the backup or deletes
 * every directory it created.
 */
package com.torvibex.tool.http.har;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.http.LocalServer;

/** HarIO replays the HAR at the path it reads against a local server, prints the timings and ends. */
class HarIOTest
	{
	/** The path HarIO.main reads. */
	static final Path HAR = Path.of ("/Users/sample/Desktop/session.har");
	
	@TempDir Path dir;
	
	/**
	 * The recorded time 12 equals connect 2 + send 1 + wait 5 + receive 4; the parts given as -1
	 * are absent.
	 */
	static String entry (String url, String started)
		{
		return "{\"startedDateTime\":\"" + started + "\",\"time\":12,"
			+ "\"request\":{\"method\":\"GET\",\"url\":\"" + url + "\",\"httpVersion\":\"HTTP/1.1\",\"cookies\":[],"
			+ "\"headers\":[{\"name\":\"Accept\",\"value\":\"text/plain\"}],\"queryString\":[],\"headersSize\":-1,\"bodySize\":0},"
			+ "\"timings\":{\"blocked\":-1,\"dns\":-1,\"connect\":2,\"send\":1,\"wait\":5,\"receive\":4,\"ssl\":-1}}";
		}
	
	@Test
	void replaysTwoRequestsAndEnds () throws Exception
		{
		boolean existed = Files.exists (HAR);
		Path created = HAR;
		while (!existed && !Files.exists (created.getParent ())) created = created.getParent ();
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/one", "text/plain", "1".getBytes ()).answer ("/two", "text/plain", "22".getBytes ());
			if (existed) Files.copy (HAR, dir.resolve ("saved.har"));
			Files.createDirectories (HAR.getParent ());
			Files.writeString (HAR, "{\"log\":{\"version\":\"1.2\",\"entries\":["
				+ entry (server.url ("/one"), "2024-01-01T10:00:00.000+0000") + ","
				+ entry (server.url ("/two?x=1"), "2024-01-01T10:00:00.200+0000") + "]}}");
			ChildJvm run = assertTimeoutPreemptively (Duration.ofSeconds (60),
				() -> ChildJvm.run (dir.toFile (), HarIO.class.getName ()));
			assertEquals (0, run.exitCode, run.output);
			assertEquals (2, server.requests.size (), run.output);
			assertTrue (server.requests.contains ("GET /two?x=1"), run.output);
			// Both entries record 12, so each figure of the original timing line is 12.0ms.
			assertTrue (run.output.contains ("Original : 12.0ms/12.0ms/12.0ms"), run.output);
			assertTrue (run.output.contains ("Replay   : "), run.output);
			}
		finally
			{
			if (existed) Files.copy (dir.resolve ("saved.har"), HAR, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			else deleteTree (created);
			}
		}
	
	@Test
	void sslTimeCountsOnceWithinConnect ()
		{
		// dns 5, connect 30 (of which ssl 25), send 1, wait 20, receive 4.
		assertEquals (60, new HarTimings (-1, 5, 30, 1, 20, 4, 25, null).getTime ());
		}
	
	static void deleteTree (Path p) throws Exception
		{
		// Children go first, since a directory must be empty to delete; try-with-resources closes
		// the listing.
		if (Files.isDirectory (p)) try (var s = Files.list (p)) { for (Path c : (Iterable <Path>) s::iterator) deleteTree (c); }
		Files.deleteIfExists (p);
		}
	}
