package com.torvibex.tool.itemio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.io.LocalFileStore;
import com.torvibex.tool.stream.PagedFileInputStream;
import com.torvibex.tool.stream.RandomAccessFileInputStream;

/** Typed values written by the item outputs and read back by the item inputs, in memory and on a file. */
class ItemIOTest
	{
	@TempDir Path dir;

	static final byte [] BYTES = {1, -2, 3, -128, 127};

	static void writeAll (ItemOutput out) throws Exception
		{
		out.write (0xC3);
		out.writeByte ((byte) -7);
		out.writeShort ((short) -12345);
		out.writeInt (0x89ABCDEF);
		out.writeLong (-0x0123456789ABCDEFL);
		out.writeFloat (1.5e-7f);
		out.writeDouble (-Math.PI);
		out.writeChar ('\u20ac');
		out.writeString ("typed \u00e9");
		out.writeString (null);
		out.writeStringUTF ("utf \u00e9\u20ac\u0000!");
		out.writeBytes (BYTES, 0, BYTES.length);
		}

	static void readAll (RandomItemInput in) throws Exception
		{
		assertEquals (0xC3, in.read ());
		assertEquals ((byte) -7, in.readByte ());
		assertEquals ((short) -12345, in.readShort ());
		assertEquals (0x89ABCDEF, in.readInt ());
		assertEquals (-0x0123456789ABCDEFL, in.readLong ());
		assertEquals (1.5e-7f, in.readFloat ());
		assertEquals (-Math.PI, in.readDouble ());
		assertEquals ('\u20ac', in.readChar ());
		assertEquals ("typed \u00e9", in.readString ());
		assertNull (in.readString ());
		assertEquals ("utf \u00e9\u20ac\u0000!", in.readStringUTF ());
		byte [] bytes = new byte [BYTES.length];
		in.readBytes (bytes, 0, bytes.length);
		assertArrayEquals (BYTES, bytes);
		}

	@Test
	void roundTripsThroughByteArrays () throws Exception
		{
		ByteArrayOutput out = new ByteArrayOutput ("buffer");
		writeAll (out);
		readAll (new ByteArrayInput (out.getBuffer (), 0, out.getPosition (), "buffer"));
		// A part counts its pointer from its own start.
		ByteArrayInput part = new ByteArrayInput (out.getBuffer (), 0, out.getPosition (), "buffer").readPart (1, 7, null);
		assertEquals ((byte) -7, part.readByte ());
		assertEquals (1, part.getInputPointer ());
		assertEquals ((short) -12345, part.buffer (2).readShort ());
		// The stream writer gives the same bytes.
		java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream ();
		writeAll (new OutputStreamWrapper (stream, "stream"));
		assertArrayEquals (out.copyBuffer (), stream.toByteArray ());
		}

	@Test
	void roundTripsThroughFiles () throws Exception
		{
		String name = dir.resolve ("items.bin").toString ();
		FileOutputFile file = new FileOutputFile (name);
		writeAll (new OutputStreamWrapper (file.getAppendStream (), name));
		file.getAppendStream ().close ();

		RandomItemInput local = file.openRandomInput ();
		local.open ();
		readAll (local);
		assertEquals (file.length (), local.getInputPointer ());
		local.close ();

		// A file that a registered store owns is not local, so it is read in pages.
		LocalFileStore store = new LocalFileStore ("paged:", dir.toString () + "/");
		FileSystem.addStore (store);
		try
			{
			RandomAccessFileInput paged = new RandomAccessFileInput ("paged:items.bin");
			paged.open ();
			readAll (paged);
			paged.seek (2);
			assertEquals ((short) -12345, paged.readShort ());
			paged.close ();
			WindowAccessFile window = new WindowAccessFile (new PageCachedFile ("paged:items.bin"), true, 0);
			readAll (window);
			assertEquals (file.length (), window.getInputPointer ());
			window.seek (2);
			assertEquals ((short) -12345, window.readShort ());
			// Seeking and reading through a copy leaves the window where it was.
			RandomItemInput copy = window.copy ();
			copy.seek (0);
			copy.readShort ();
			assertEquals (4, window.getInputPointer ());
			// Pages of 7 bytes give the whole file back across their bounds.
			assertArrayEquals (FileSystem.readFile (name), new PagedFileInputStream ("paged:items.bin", file.length (), 0, 7).readAllBytes ());
			}
		finally
			{
			FileSystem.removeStore (store);
			}

		// Streams opened at a position own their file and close it.
		InputStream in = file.openInputStream (2);
		assertEquals (0xCF, in.read ());
		in.close ();
		assertThrows (IOException.class, () -> ((RandomAccessFileInputStream) in).getFile ().getFilePointer ());
		}

	@Test
	void readsPropertiesFromAnyInput () throws Exception
		{
		String name = dir.resolve ("a.properties").toString ();
		FileSystem.writeFile (name, "key=value\n".getBytes ("ISO-8859-1"));
		RandomAccessFileInput in = new RandomAccessFileInput (name);
		in.open ();
		Properties properties = new Properties ();
		ItemIO.read (properties, in);
		in.close ();
		assertEquals ("value", properties.getProperty ("key"));
		}
	}
