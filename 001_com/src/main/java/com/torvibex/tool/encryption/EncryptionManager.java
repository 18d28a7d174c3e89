package com.torvibex.tool.encryption;

import com.torvibex.tool.Numbers;

/**
 * Factory class for the encryption methods.
 *
 */
public final class EncryptionManager {

	public static final String METHOD0 = "0";
	public static final String METHOD1 = "1";
	public static final String DEFAULT_METHOD = METHOD1;

	/**
	 * Create and return an instance of an encrypt object.
	 * The valid methods are:
	 * <ul>
	 * <li>0 : no encryption</li>
	 * <li>1 : method using the key</li>
	 * </ul>
	 * <br>
	 * The default method is 1.
	 */
	public static Encryption getInstance ( String method ) {
		if ( method.equals(METHOD0) ) return new Encryption0();
		if ( method.equals(METHOD1) ) return new Encryption1();
		throw new RuntimeException("EncryptionManager : Encryption method '" + method + "' not supported");
	}

	/**
	 * Create and return an instance of an encrypt object.
	 * The default method is 1.
	 */
	public static Encryption getDefaultInstance () {
		return getInstance(DEFAULT_METHOD);
	}

	/**
	 * Method to create a random encrypting key of the given size.
	 */
	public static byte[] createEncryptionKey ( int size ) {
		byte[] key = new byte[size];
		for ( int i = 0; i < size; i++ ) {
			Numbers.setArrayByteAsInt(key, i, Numbers.nextRandomInt(256));
		}
		return key;
	}

	/**
	 * Hide the constructor.
	 */
	private EncryptionManager () {}

} // end of 'class EncryptionManager'
