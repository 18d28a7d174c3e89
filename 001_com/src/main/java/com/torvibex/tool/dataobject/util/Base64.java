package com.torvibex.tool.dataobject.util;

/**
 * Base64 encoding of byte arrays (RFC 4648 alphabet, padded), as used for byte properties in
 * SOAP messages and for HTTP basic authentication.
**/

public final class Base64
{
    /**
     * Encodes a whole byte array.
     */
    public static String toBase64
	(
	byte[] data
	)
    {
	return toBase64( data, 0, data.length );
    }

    /**
     * Encodes count bytes of data starting at offset, on one line.
     */
    public static String toBase64
	(
	byte[] data,
	int offset,
	int count
	)
    {
	return java.util.Base64.getEncoder().encodeToString(
	    java.util.Arrays.copyOfRange( data, offset, offset + count ) );
    }

    /**
     * Decodes Base64 text; line breaks and white space, as found in XML text, are skipped.
     */
    public static byte[] fromBase64
	(
	String text
	)
    {
	return java.util.Base64.getMimeDecoder().decode( text );
    }

    private Base64()
    {
    }
}
