package com.torvibex.tool.compression;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.compression.method.MapCompressed;
import com.torvibex.tool.itemio.ByteArrayOutput;
import com.torvibex.tool.mapcompression.CompressorStream;
import com.torvibex.tool.mapcompression.DecompressorStream;

/** ZIP entries read back, LZ4 blocks decoded, and the map compressor round trip. */
class ZipReaderTest
	{
	static byte [] sample (int size)
		{
		// Repetitive text with some variation, so both literals and matches occur.
		StringBuilder text = new StringBuilder ();
		for (int i = 0; text.length () < size; i++) text.append ("line ").append (i % 97).append (" of the sample text, ").append (i * 7919 % 1000).append ('\n');
		return text.substring (0, size).getBytes (StandardCharsets.US_ASCII);
		}

	@Test
	void readsStoredAndDeflatedEntries () throws Exception
		{
		byte [] stored = "stored entry".getBytes (StandardCharsets.US_ASCII);
		byte [] deflated = sample (200000);
		ByteArrayOutputStream zip = new ByteArrayOutputStream ();
		try (ZipOutputStream out = new ZipOutputStream (zip))
			{
			java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry ("a.txt");
			entry.setMethod (java.util.zip.ZipEntry.STORED);
			entry.setSize (stored.length);
			CRC32 crc = new CRC32 ();
			crc.update (stored);
			entry.setCrc (crc.getValue ());
			out.putNextEntry (entry);
			out.write (stored);
			out.putNextEntry (new java.util.zip.ZipEntry ("dir/b.txt"));
			out.write (deflated);
			out.putNextEntry (new java.util.zip.ZipEntry ("empty.txt"));
			}

		ArrayList<ZipEntry> entries = new ZipReader (zip.toByteArray ()).read ();
		assertEquals (3, entries.size ());
		assertEquals ("a.txt", entries.get (0).fileName);
		assertArrayEquals (stored, entries.get (0).data);
		assertEquals ("dir/b.txt", entries.get (1).fileName);
		assertArrayEquals (deflated, entries.get (1).data);
		assertFalse (entries.get (1).compressed);
		CRC32 crc = new CRC32 ();
		crc.update (deflated);
		assertEquals ((int) crc.getValue (), entries.get (1).crc32);
		assertEquals (0, entries.get (2).data.length);

		assertThrows (RuntimeException.class, () -> new ZipReader (new byte [] {1, 2, 3, 4, 5}).read ());
		}

	@Test
	void readsFullSizeStoredBlocks () throws Exception
		{
		// A large output buffer lets zlib write stored blocks of up to 65535 bytes, two in a row.
		byte [] data = sample (140000);
		ByteArrayOutputStream zip = new ByteArrayOutputStream ();
		try (ZipOutputStream out = new ZipOutputStream (zip) {{ buf = new byte [1 << 17]; setLevel (0); }})
			{
			out.putNextEntry (new java.util.zip.ZipEntry ("stored.txt"));
			out.write (data);
			}
		assertArrayEquals (data, new ZipReader (zip.toByteArray ()).read ().get (0).data);
		}

	@Test
	void decodesLZ4Blocks ()
		{
		// 4 literals, then a match of 8 at distance 4 that overlaps its own output, then 5 literals.
		byte [] block = {0x44, 'a', 'b', 'c', 'd', 4, 0, 0x50, 'e', 'f', 'g', 'h', 'i'};
		byte [] out = new byte [17];
		assertEquals (17, LZ4Decompression.decompress (block, 0, block.length, out, 0));
		assertEquals ("abcdabcdabcdefghi", new String (out, StandardCharsets.US_ASCII));
		// A match that reaches before the output is refused.
		assertThrows (RuntimeException.class, () -> LZ4Decompression.decompress (new byte [] {0x10, 'a', 2, 0}, 0, 4, new byte [8], 0));
		}

	@Test
	void mapCompressionRoundTrips () throws Exception
		{
		byte [] data = sample (30000);
		ByteArrayOutputStream packed = new ByteArrayOutputStream ();
		CompressorStream compressor = new CompressorStream (packed);
		compressor.write (data, 0, data.length);
		compressor.close ();
		assertEquals (data.length, compressor.getEnterCount ());

		assertArrayEquals (data, new DecompressorStream (new ByteArrayInputStream (packed.toByteArray ())).readAllBytes ());
		// Least significant bit first.
		packed.reset ();
		compressor = new CompressorStream (packed, 8, 12, false);
		compressor.write (data, 0, data.length);
		compressor.close ();
		assertArrayEquals (data, new DecompressorStream (new ByteArrayInputStream (packed.toByteArray ()), 8, 12, false).readAllBytes ());

		// The compression manager picks the map method for such data and restores it.
		CompressionRecord record = CompressionManager.compress (data, data.length);
		assertEquals (MapCompressed.TYPE, record.getType ());
		ByteArrayOutput restored = new ByteArrayOutput ("restored");
		CompressionManager.decompress (record, restored);
		assertArrayEquals (data, restored.copyBuffer ());
		}

	@Test
	void mapCompressionEndsAtCodeWidthSwitch () throws Exception
		{
		// 255 different bytes give 255 codes; after the last one the reader widens its codes to
		// 10 bits before it reads the end code.
		byte [] data = new byte [255];
		for (int i = 0; i < data.length; i++) data [i] = (byte) i;
		ByteArrayOutputStream packed = new ByteArrayOutputStream ();
		CompressorStream compressor = new CompressorStream (packed);
		compressor.write (data, 0, data.length);
		compressor.close ();
		assertArrayEquals (data, new DecompressorStream (new ByteArrayInputStream (packed.toByteArray ())).readAllBytes ());
		}
	}
