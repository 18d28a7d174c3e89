package com.torvibex.tool.encryption;

import com.torvibex.tool.buffers.Int8Buffer;

import java.nio.ByteBuffer;

/**
 * Generic super class to encrypt bytes.
 *
 */
public abstract class Encryption {

	/**
	 * Prototype to return the name of the encryption method.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract String getMethodName();
		
	/**
	 * Prototype to initialize the encryption key.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void initialize ( byte[] key );
					
	/**
	 * Prototype to return the encryption key.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract byte[] getKey();
					
	/**
	 * Prototype to encrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void encryptArray ( byte[] buffer, int pos, int length );

	/**
	 * Prototype to decrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void decryptArray ( byte[] buffer, int pos, int length );

	/**
	 * Prototype to encrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void encryptBuffer ( ByteBuffer buffer, int pos, int length );

	/**
	 * Prototype to decrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void decryptBuffer ( ByteBuffer buffer, int pos, int length );

	/**
	 * Prototype to encrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void encryptInt8Buffer ( Int8Buffer buffer, int pos, int length );

	/**
	 * Prototype to decrypt a set of bytes.
	 * The classes derived from this class shall overwrite this code.
	 */
	public abstract void decryptInt8Buffer ( Int8Buffer buffer, int pos, int length );

} // end of 'class Encryption'
