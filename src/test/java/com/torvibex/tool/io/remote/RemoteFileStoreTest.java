/*
 * Tests RemoteFileStore through a service named "files" that TestServices runs in this JVM. The
 * handler runs each request against the real temp folder, so the results of remote calls can be
 * checked against the disk. The test writes, reads, checks existence and length, lists the folder,
 * and then checks a missing file.
 */
package com.torvibex.tool.io.remote;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.network.Network;
import com.torvibex.tool.network.TestServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file API over a network service. */
class RemoteFileStoreTest
	{
	@Test
	void readAndWriteThroughService (@TempDir File dir) throws Exception
		{
		// The handler dispatches on the request type and runs the request here. Any type not
		// tested first is cast to ListFilesRequest.
		TestServices.register ("files", request ->
			{
			if (request instanceof ReadFileRequest) return ((ReadFileRequest)request).run ();
			if (request instanceof WriteFileRequest) return ((WriteFileRequest)request).run ();
			if (request instanceof GetFileLengthRequest) return ((GetFileLengthRequest)request).run ();
			return ((ListFilesRequest)request).run ();
			});
		Network.addFactory (TestServices.Factory.class.getName ());
		// Registering the TestServices factory beforehand lets Network open the "direct:" address.
		RemoteFileStore store = new RemoteFileStore (Network.openService ("direct://localhost/files"), "tester");

		String name = new File (dir, "remote.txt").getPath ();
		byte [] content = "line one\nline two \u00e9".getBytes (StandardCharsets.UTF_8);
		// The file is written under the name with slashes turned into backslashes and read under
		// the original name. Both refer to the same file on disk.
		store.writeFile (name.replace ('/', '\\'), content);
		assertArrayEquals (content, Files.readAllBytes (new File (name).toPath ()));
		assertArrayEquals (content, store.readFile (name));
		assertTrue (store.fileExists (name));
		assertEquals (content.length, store.getFileLength (name));
		// The listing returns each file's full path, not just its bare name.
		assertArrayEquals (new String [] {name}, store.listFiles (dir.getPath ()));

		String missing = new File (dir, "missing.txt").getPath ();
		assertFalse (store.fileExists (missing));
		assertEquals (0, store.getFileLength (missing));
		// Unlike FileSystem.readFile, reading a missing file through the store throws a
		// RuntimeException.
		assertThrows (RuntimeException.class, () -> store.readFile (missing));
		}
	}
