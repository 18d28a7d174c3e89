/*
 * Writes one value of each supported type with EndianWriter and reads them back with the matching
 * EndianReader, once in big-endian and once in little-endian order. Values go first through
 * streams, then to fixed offsets in a byte array. The expected bytes of 0xBEEF tell the two orders
 * apart.
 */
package com.torvibex.tool.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.jupiter.api.Test;

/** Every typed value through EndianWriter and back through EndianReader, in both byte orders. */
class EndianReaderWriterTest
	{
	@Test
	void roundTripsEveryTypeInBothByteOrders () throws Exception
		{
		// These are the bytes 0xBEEF must take: high byte first for BIG, low byte first for
		// LITTLE.
		roundTrip (EndianWriter.BIG, EndianReader.BIG, new byte [] {(byte) 0xBE, (byte) 0xEF});
		roundTrip (EndianWriter.LITTLE, EndianReader.LITTLE, new byte [] {(byte) 0xEF, (byte) 0xBE});
		}

	private static void roundTrip (EndianWriter w, EndianReader r, byte [] shortBytes) throws Exception
		{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		w.writeStreamByte (out, 0xAB);
		w.writeStreamShort (out, 0xBEEF);
		w.writeStreamInt3 (out, 0x123456);
		w.writeStreamInt (out, -123456789);
		w.writeStreamLong (out, 0x0123456789ABCDEFL);
		w.writeStreamLong (out, -2L);
		w.writeStreamFloat (out, -3.25f);
		w.writeStreamDouble (out, 6.02214076e23);
		// The string is 7 characters at two bytes each, 14 bytes after a 4-byte prefix. The null
		// string takes 4 bytes and reads back as null.
		w.writeStreamChars (out, "h\u00e9llo \u20ac");
		w.writeStreamChars (out, null);
		// The byte string takes its fixed width of 5 bytes, and reading back 5 bytes gives abc.
		w.writeStreamByteString (out, "abc", 5);
		byte [] bytes = out.toByteArray ();
		// 1 + 2 + 3 + 4 + two longs of 8 + float 4 + double 8 + string 18 + null 4 + byte string 5
		// makes 65 bytes.
		assertEquals (1 + 2 + 3 + 4 + 16 + 4 + 8 + (4 + 14) + 4 + 5, bytes.length);
		assertEquals (shortBytes [0], bytes [1]);
		assertEquals (shortBytes [1], bytes [2]);

		ByteArrayInputStream in = new ByteArrayInputStream (bytes);
		assertEquals (0xAB, r.readStreamByte (in));
		assertEquals (0xBEEF, r.readStreamShort (in));
		assertEquals (0x123456, r.readStreamInt3 (in));
		assertEquals (-123456789, r.readStreamInt (in));
		assertEquals (0x0123456789ABCDEFL, r.readStreamLong (in));
		assertEquals (-2L, r.readStreamLong (in));
		assertEquals (-3.25f, r.readStreamFloat (in));
		assertEquals (6.02214076e23, r.readStreamDouble (in));
		assertEquals ("h\u00e9llo \u20ac", r.readStreamChars (in));
		assertNull (r.readStreamChars (in));
		assertEquals ("abc", r.readStreamByteString (in, 5));
		// Once the stream is used up, one more byte raises EOFException rather than returning -1.
		assertThrows (EOFException.class, () -> r.readStreamByte (in));

		// The same values through byte arrays.
		byte [] buffer = new byte [26];
		w.writeBufferShort (buffer, 0, 0xBEEF);
		w.writeBufferInt (buffer, 2, 0x80000001);
		w.writeBufferLong (buffer, 6, Long.MIN_VALUE + 5);
		w.writeBufferFloat (buffer, 14, Float.MAX_VALUE);
		w.writeBufferDouble (buffer, 18, -Double.MIN_VALUE);
		assertEquals (shortBytes [0], buffer [0]);
		assertEquals (0xBEEF, r.readBufferShort (buffer, 0));
		assertEquals (0x80000001, r.readBufferInt (buffer, 2));
		assertEquals (Long.MIN_VALUE + 5, r.readBufferLong (buffer, 6));
		assertEquals (Float.MAX_VALUE, r.readBufferFloat (buffer, 14));
		assertEquals (-Double.MIN_VALUE, r.readBufferDouble (buffer, 18));
		}
	}
