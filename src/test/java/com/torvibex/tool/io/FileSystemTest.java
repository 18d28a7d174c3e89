/*
 * Tests the static FileSystem API against a JUnit temp folder. One file is written and then read
 * whole, asynchronously, by byte range, into a given array and as a FilePart. A file written in
 * parts reports its last part. A missing file is checked for how each call behaves, and CRC32C is
 * checked against the standard check value.
 */
package com.torvibex.tool.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files written and read whole, in parts and asynchronously through FileSystem; CRC-32C. */
class FileSystemTest
	{
	@TempDir Path dir;

	@Test
	void writesAndReadsWholeAndInParts () throws Exception
		{
		String name = dir.resolve ("sub/data.bin").toString ();
		byte [] data = "0123456789abcdef".getBytes (StandardCharsets.US_ASCII);
		// The store creates the missing parent folder.
		FileSystem.writeFile (name, data);
		assertTrue (FileSystem.isLocalFile (name));
		assertTrue (FileSystem.fileExists (name));
		// The 16 ASCII characters give a length of 16 bytes.
		assertEquals (16, FileSystem.getFileLength (name));
		assertArrayEquals (data, FileSystem.readFile (name));
		assertArrayEquals (data, FileSystem.readFileAsync (name).waitFor ());
		// Offset 4 and length 3 select "456".
		assertArrayEquals ("456".getBytes (StandardCharsets.US_ASCII), FileSystem.readFilePart (name, 4, 3));
		// The bytes at offset 10 are 'a', 'b' and 'c'. They land at index 1 of the 5-byte array,
		// which keeps its zeros at both ends and is returned.
		assertArrayEquals (new byte [] {0, 'a', 'b', 'c', 0}, FileSystem.readFilePartInto (name, 10, 3, new byte [5], 1));
		// A FilePart with the same offset 4 and length 3 gives the same three bytes as
		// readFilePart.
		assertArrayEquals ("456".getBytes (StandardCharsets.US_ASCII), FileSystem.readFileParts (new FilePart [] {new FilePart (name, 16, 4, 3, null)}) [0].getContent ());
		// A part that runs past the end is not returned short.
		assertThrows (EOFException.class, () -> FileSystem.readFilePart (name, 14, 3));

		// A file written in parts knows its last part before the join.
		PartialFile partial = FileSystem.writePartialFile (dir.resolve ("parts.bin").toString (), 8);
		partial.writePart (0, 0, new byte [4]);
		// After one part at index 0 has been written, the last part index is 0.
		assertEquals (0, partial.getLastPartIndex ());
		}

	@Test
	void reportsMissingFile ()
		{
		String missing = dir.resolve ("none.bin").toString ();
		assertFalse (FileSystem.fileExists (missing));
		assertEquals (0, FileSystem.getFileLength (missing));
		// Reading a missing file whole returns null and does not throw.
		assertNull (assertDoesNotThrow (() -> FileSystem.readFile (missing)));
		// A byte-range read of a missing file throws FileNotFoundException.
		assertThrows (FileNotFoundException.class, () -> FileSystem.readFilePart (missing, 0, 1));
		}

	@Test
	void crc32cGivesTheCheckValue ()
		{
		CRC32C crc = new CRC32C ();
		crc.update ("123456789".getBytes (StandardCharsets.US_ASCII), 0, 9);
		// 0xE3069283 is the published CRC-32C check value for "123456789", and getValue returns it
		// as an unsigned long.
		assertEquals (0xE3069283L, crc.getValue ());
		// Byte by byte after a reset gives the same value.
		crc.reset ();
		// This calls update with one byte at a time.
		for (byte b : "123456789".getBytes (StandardCharsets.US_ASCII)) crc.update (b);
		assertEquals (0xE3069283L, crc.getValue ());
		}
	}
