package com.torvibex.tool.encryption;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.buffers.Int8Buffer;

import java.nio.ByteBuffer;

/**
 * Encryption method '1'.<br>
 * The related class is {@link Encryption}.<br>
 * This method combines each byte with a byte of the key (exclusive or),
 * so decrypting is the same operation as encrypting.
 *
 */
public final class Encryption1 extends Encryption {

	private byte[] key = null;

	/**
	 * Method to return the name of this encryption method.
	 */
	@Override
	public final String getMethodName () {
		return EncryptionManager.METHOD1;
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
	 * Method to encrypt an array of values.
	 */
	@Override
	public final void encryptArray ( byte[] buffer, int pos, int numberOfValues ) {
		for ( int i = 0; i < numberOfValues; i++ ) {
			Numbers.setArrayByteAsInt(buffer, pos, Numbers.getArrayByteAsInt(buffer, pos) ^ Numbers.getArrayByteAsInt(key, (5 + i) % key.length));
			pos++;
		}
	}

	/**
	 * Method to decrypt an array of values.
	 */
	@Override
	public final void decryptArray ( byte[] buffer, int pos, int numberOfValues ) {
		encryptArray(buffer, pos, numberOfValues);
	}

	/**
	 * Method to encrypt a buffer of values.
	 */
	@Override
	public final void encryptBuffer ( ByteBuffer buffer, int position, int numberOfValues ) {
		for ( int i = 0; i < numberOfValues; i++ ) {
			buffer.put(position, (byte)(buffer.get(position) ^ Numbers.getArrayByteAsInt(key, (5 + i) % key.length)));
			position++;
		}
	}

	/**
	 * Method to decrypt a buffer of values.
	 */
	@Override
	public final void decryptBuffer ( ByteBuffer buffer, int position, int numberOfValues ) {
		encryptBuffer(buffer, position, numberOfValues);
	}

	/**
	 * Method to encrypt a buffer of values.
	 */
	@Override
	public final void encryptInt8Buffer ( Int8Buffer buffer, int position, int numberOfValues ) {
		for ( int i = 0; i < numberOfValues; i++ ) {
			buffer.set(position, buffer.get(position) ^ Numbers.getArrayByteAsInt(key, (5 + i) % key.length));
			position++;
		}
	}

	/**
	 * Method to decrypt a buffer of values.
	 */
	@Override
	public final void decryptInt8Buffer ( Int8Buffer buffer, int position, int numberOfValues ) {
		encryptInt8Buffer(buffer, position, numberOfValues);
	}

} // end of 'class Encryption1'
