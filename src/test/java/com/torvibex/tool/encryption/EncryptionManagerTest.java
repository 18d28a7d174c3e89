/*
 * Checks that the default encryption method hides only the requested range of a byte array or
 * ByteBuffer and restores it exactly. It also checks that the array and buffer paths give
 * identical output, and that key creation and lookup by name behave as expected. One initialized
 * instance serves every call, so no call may change the result of the next.
 */
package com.torvibex.tool.encryption;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The default encryption hides the bytes of a buffer and restores them. */
class EncryptionManagerTest
	{
	@Test
	void encryptsAndDecryptsBuffers ()
		{
		byte [] plain = "header: secret payload of the packet".getBytes (StandardCharsets.US_ASCII);
		Encryption encryption = EncryptionManager.getDefaultInstance ();
		assertEquals (EncryptionManager.METHOD1, encryption.getMethodName ());
		encryption.initialize (new byte [] {0x13, 0x57, (byte) 0x9B, (byte) 0xDF, 0x24, 0x68, (byte) 0xAC});

		// Only the bytes after the 8-byte header are encrypted.
		byte [] data = plain.clone ();
		// The 36-byte text leaves 28 bytes to encrypt, starting right after "header: ".
		encryption.encryptArray (data, 8, data.length - 8);
		assertArrayEquals (Arrays.copyOf (plain, 8), Arrays.copyOf (data, 8));
		// Only proves that some byte changed; it does not check how many.
		assertFalse (Arrays.equals (plain, data));
		encryption.decryptArray (data, 8, data.length - 8);
		assertArrayEquals (plain, data);

		// A buffer gives the same bytes as the array.
		ByteBuffer buffer = ByteBuffer.wrap (plain.clone ());
		encryption.encryptBuffer (buffer, 8, plain.length - 8);
		byte [] encrypted = plain.clone ();
		// A fresh copy encrypted after the buffer must match the buffer, so the output depends
		// only on key, range and input, not on earlier calls.
		encryption.encryptArray (encrypted, 8, plain.length - 8);
		assertArrayEquals (encrypted, buffer.array ());
		encryption.decryptBuffer (buffer, 8, plain.length - 8);
		assertArrayEquals (plain, buffer.array ());

		assertEquals (16, EncryptionManager.createEncryptionKey (16).length);
		// The test expects an unknown method name to throw rather than return null.
		assertThrows (RuntimeException.class, () -> EncryptionManager.getInstance ("9"));
		}
	}
