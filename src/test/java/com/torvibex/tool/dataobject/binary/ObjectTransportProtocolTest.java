/*
 * Encodes SampleDataObject instances into packets with ObjectTransportProtocol and decodes them
 * again, with and without an Encryption1 instance, through a stream, a byte array and a
 * ByteBuffer. It also checks that a truncated packet, or one with another magic number, yields
 * null and sets the matching flag.
 */
package com.torvibex.tool.dataobject.binary;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.dataobject.SampleDataObject;
import com.torvibex.tool.encryption.Encryption1;
import com.torvibex.tool.mutable.MBoolean;
import com.torvibex.tool.mutable.MInteger;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Data objects to packets and back, compressed and encrypted. */
class ObjectTransportProtocolTest
	{
	/**
	 * Decodes one packet from a stream and ignores the two flags and the last integer output. The
	 * message type read from the packet goes into type.
	 */
	private static Object decode (ObjectTransportProtocol protocol, byte [] packet, MInteger type) throws Exception
		{
		return protocol.decodeFromStream (new ByteArrayInputStream (packet), new MBoolean (false), new MBoolean (false), type, new MInteger (0), false);
		}

	@Test
	void compressedAndEncryptedRoundTrip () throws Exception
		{
		// 400 tags make the data large enough for the compression that the next assertion expects.
		SampleDataObject sample = SampleDataObject.sample (400);
		ObjectTransportProtocol plain = new ObjectTransportProtocol (ObjectTransportProtocol.MAGIC, null);
		MInteger size = new MInteger (0), type = new MInteger (0);
		byte [] packet = plain.encodeToArray (7, sample, size, true);
		// Tests the bit with value 4 in byte 15 of the packet.
		assertEquals (4, packet [15] & 4, "zlib flag set for data over 4 KiB");
		// The size read from the packet's own header must equal the length of the whole array.
		assertEquals (packet.length, plain.getMessageSize (packet));
		assertEquals (sample, decode (plain, packet, type));
		assertEquals (7, type.get ());

		Encryption1 encryption = new Encryption1 ();
		// Under encryption the same object must give different bytes from the plain packet, yet
		// still decode to an equal object.
		encryption.initialize (new byte [] {3, 14, 15, 92, 65, 35});
		ObjectTransportProtocol secret = new ObjectTransportProtocol (ObjectTransportProtocol.MAGIC, encryption);
		byte [] encrypted = secret.encodeToArray (7, sample, null, true);
		assertFalse (Arrays.equals (packet, encrypted), "the data are encrypted");
		assertEquals (sample, decode (secret, encrypted, type));

		ByteBuffer buffer = secret.encodeToBuffer (8, sample, size, false);
		// flip sets the limit to the bytes written and the position back to 0, so the packet can
		// be read.
		buffer.flip ();
		// peekPacketSize must match the size the encoder reported and must leave the packet
		// readable for the decode that follows.
		assertEquals (size.get (), secret.peekPacketSize (buffer));
		MBoolean tooShort = new MBoolean (false), badMagic = new MBoolean (false);
		assertEquals (sample, secret.decodeFromBuffer (buffer, tooShort, badMagic, type, new MInteger (0)));
		assertEquals (8, type.get ());
		}

	@Test
	void shortOrForeignPacketsGiveNoObject () throws Exception
		{
		ObjectTransportProtocol protocol = new ObjectTransportProtocol (ObjectTransportProtocol.MAGIC, null);
		byte [] packet = protocol.encodeToArray (1, SampleDataObject.sample (2), null, true);
		MBoolean tooShort = new MBoolean (false), badMagic = new MBoolean (false);
		// One byte short: decoding returns null and sets tooShort instead of throwing.
		assertNull (protocol.decodeFromBuffer (ByteBuffer.wrap (packet, 0, packet.length - 1).slice (), tooShort, badMagic, new MInteger (0), new MInteger (0)));
		assertTrue (tooShort.get ());
		// A protocol with another magic number rejects the whole packet. It sets badMagic, and the
		// same call resets tooShort from true back to false.
		ObjectTransportProtocol other = new ObjectTransportProtocol (12345, null);
		assertNull (other.decodeFromBuffer (ByteBuffer.wrap (packet), tooShort, badMagic, new MInteger (0), new MInteger (0)));
		assertTrue (badMagic.get ());
		assertFalse (tooShort.get ());
		}
	}
