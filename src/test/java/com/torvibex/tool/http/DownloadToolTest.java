/*
 * Runs DownloadTool's main in a child JVM against LocalServer. The first run fetches one file to
 * an explicit path, and the second fetches a text list of three URLs into a folder. Each run's
 * captured console output is the assertion message, so a failure shows what the tool printed.
 */
package com.torvibex.tool.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/** DownloadTool downloads from a local server in 'file' and 'list' modes and reports what fails. */
class DownloadToolTest
	{
	@TempDir Path dir;
	
	@Test
	void downloadsFileAndListAndReportsMissingFile () throws Exception
		{
		ByteArrayOutputStream png = new ByteArrayOutputStream ();
		// A real 4x4 PNG gives bytes that a byte-for-byte comparison can check after the download.
		ImageIO.write (new BufferedImage (4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		byte [] text = "some text\n".getBytes ();
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/a.png", "image/png", png.toByteArray ()).answer ("/b.txt", "text/plain", text);
			
			Path target = dir.resolve ("one/a.png");
			ChildJvm run = ChildJvm.run (dir.toFile (), DownloadTool.class.getName (), "-automated", "-mode:file",
				"-source:" + server.url ("/a.png"), "-target:" + target, "-pause:0");
			// The parent folder "one" does not exist beforehand, so the tool must create it to
			// succeed.
			assertEquals (0, run.exitCode, run.output);
			assertArrayEquals (png.toByteArray (), Files.readAllBytes (target), run.output);
			
			Path list = dir.resolve ("list.txt");
			Files.writeString (list, server.url ("/a.png") + "\n" + server.url ("/b.txt") + "\n" + server.url ("/missing.png") + "\n");
			Path folder = dir.resolve ("all");
			run = ChildJvm.run (dir.toFile (), DownloadTool.class.getName (), "-automated", "-mode:list",
				"-source:" + list, "-target:" + folder, "-pause:0");
			assertEquals (0, run.exitCode, run.output);
			// In list mode each download is named after the last path segment of its URL.
			assertArrayEquals (png.toByteArray (), Files.readAllBytes (folder.resolve ("a.png")), run.output);
			assertArrayEquals (text, Files.readAllBytes (folder.resolve ("b.txt")), run.output);
			assertFalse (Files.exists (folder.resolve ("missing.png")), run.output);
			// The 404 for missing.png is reported and leaves no file, yet the run still exits with
			// 0 and counts the two good downloads.
			assertTrue (run.output.contains ("FAILED '" + server.url ("/missing.png") + "'"), run.output);
			assertTrue (run.output.contains ("Success 2"), run.output);
			}
		}
	}
