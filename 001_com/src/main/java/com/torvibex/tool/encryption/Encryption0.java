package com.torvibex.tool.encryption;

import com.torvibex.tool.buffers.Int8Buffer;

import java.nio.ByteBuffer;

/**
 * Encryption method '0'.<br>
 * The related class is {@link Encryption}.<br>
 * This method does not do anything.
 *
 */
public final class Encryption0 extends Encryption {

	private byte[] key = null;

	/**
	 * Method to return the name of this encryption method.
	 */
	@Override
	public final String getMethodName () {
		return EncryptionManager.METHOD0;
	}

	/**
	 * Initialize the encryption key.
	 */
	@Override
	public final void initialize ( byte[] key ) {
		this.key = key;
	}

	/**
	 * Return the encryption key.
	 */
	@Override
	public final byte[] getKey() {
		return this.key;
	}

	/**
	 * Method to encrypt an array of values (none here).
	 */
	@Override
	public final void encryptArray ( byte[] data8, int pos, int numberOfValues ) {}

	/**
	 * Method to decrypt an array of values (none here).
	 */
	@Override
	public final void decryptArray ( byte[] data8, int pos, int numberOfValues ) {}

	/**
	 * Method to encrypt a buffer of values (none here).
	 */
	@Override
	public final void encryptBuffer ( ByteBuffer buffer, int position, int numberOfValues ) {}

	/**
	 * Method to decrypt a buffer of values (none here).
	 */
	@Override
	public final void decryptBuffer ( ByteBuffer buffer, int position, int numberOfValues ) {}

	/**
	 * Method to encrypt a buffer of values (none here).
	 */
	@Override
	public final void encryptInt8Buffer ( Int8Buffer buffer, int position, int numberOfValues ) {}

	/**
	 * Method to decrypt a buffer of values (none here).
	 */
	@Override
	public final void decryptInt8Buffer ( Int8Buffer buffer, int position, int numberOfValues ) {}

} // end of 'class Encryption0'
