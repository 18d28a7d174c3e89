package com.torvibex.tool;

import java.io.ByteArrayOutputStream;
import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import com.torvibex.tool.message.Message;

/**
 * Null-safe String utilities, in the manner of the JavaScript string functions.
 */
public final class Strings
{
	/** The UTF-8 character set */
	public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

	/** Characters that encodeURIComponent leaves as they are, besides letters and digits */
	private static final String URI_UNRESERVED = "-_.!~*'()";

	/** Hexadecimal digits of the escapes */
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Where an ellipsis replaces the text that does not fit.
	 */
	public enum EllipsisLocation
	{
		LEFT,
		RIGHT,
		MIDDLE
	}

	// **********
	// COMPARISON
	// **********

	/**
	  * Compare two strings; two nulls are equal.
	  * @param		s1	(can be null)
	  * @param		s2	(can be null)
	  * @return		True if both are null or have the same characters
	  */
	public static boolean equals ( final String s1, final String s2 )
	{
		if ( s1 == null )
			return ( s2 == null );

		return ( s1.equals ( s2 ) );
	}

	/**
	  * Same as equals(String,String).
	  */
	public static boolean areEqual ( final String s1, final String s2 )
	{
		return ( equals ( s1, s2 ) );
	}

	/**
	  * Compare two strings ignoring case; two nulls are equal.
	  */
	public static boolean equalsIgnoreCase ( final String s1, final String s2 )
	{
		if ( s1 == null )
			return ( s2 == null );

		return ( s1.equalsIgnoreCase ( s2 ) );
	}

	/**
	  * @return		False when s or prefix is null
	  */
	public static boolean startsWith ( final String s, final String prefix )
	{
		if ( ( s == null ) || ( prefix == null ) )
			return ( false );

		return ( s.startsWith ( prefix ) );
	}

	/**
	  * @return		False when s or suffix is null
	  */
	public static boolean endsWith ( final String s, final String suffix )
	{
		if ( ( s == null ) || ( suffix == null ) )
			return ( false );

		return ( s.endsWith ( suffix ) );
	}

	/**
	  * Lexicographic comparison; null comes before any string.
	  */
	public static int compareTo ( final String s1, final String s2 )
	{
		if ( s1 == null )
			return ( ( s2 == null ) ? 0 : -1 );

		if ( s2 == null )
			return ( 1 );

		return ( s1.compareTo ( s2 ) );
	}

	/**
	  * @return		True if the list holds a string equal to s
	  */
	public static boolean listContains ( final String[] list, final String s )
	{
		if ( list == null )
			return ( false );

		for ( final String item : list )
			if ( equals ( item, s ) )
				return ( true );

		return ( false );
	}

	// ********
	// ACCESSES
	// ********

	/**
	  * @return		Length of s, 0 for null
	  */
	public static int getLength ( final String s )
	{
		return ( ( s == null ) ? 0 : s.length() );
	}

	/**
	  * Same as getLength(String).
	  */
	public static int length ( final String s )
	{
		return ( getLength ( s ) );
	}

	/**
	  * @return		Position of the first part in s, -1 if absent or either is null
	  */
	public static int indexOf ( final String s, final String part )
	{
		if ( ( s == null ) || ( part == null ) )
			return ( -1 );

		return ( s.indexOf ( part ) );
	}

	/**
	  * @return		Position of the last part in s, -1 if absent or either is null
	  */
	public static int lastIndexOf ( final String s, final String part )
	{
		if ( ( s == null ) || ( part == null ) )
			return ( -1 );

		return ( s.lastIndexOf ( part ) );
	}

	/**
	  * @return		Code of the character at index, -1 when s is null or index is out of range
	  */
	public static int charCodeAt ( final String s, final int index )
	{
		if ( ( s == null ) || ( index < 0 ) || ( index >= s.length() ) )
			return ( -1 );

		return ( s.charAt ( index ) );
	}

	/**
	  * @return		The character at index as a String, "" when s is null or index is out of range
	  */
	public static String charStringAt ( final String s, final int index )
	{
		if ( ( s == null ) || ( index < 0 ) || ( index >= s.length() ) )
			return ( "" );

		return ( String.valueOf ( s.charAt ( index ) ) );
	}

	/**
	  * @return		One-character String of the code (a pair of surrogates above 0xFFFF)
	  */
	public static String charCodeToString ( final int code )
	{
		return ( new String ( Character.toChars ( code ) ) );
	}

	// ***********
	// TRANSFORMS
	// ***********

	/**
	  * Java substring: begin inclusive, end exclusive.
	  * @return		null for a null s
	  */
	public static String substring ( final String s, final int begin, final int end )
	{
		if ( s == null )
			return ( null );

		return ( s.substring ( begin, end ) );
	}

	/**
	  * @return		The end of s from begin, null for a null s
	  */
	public static String substringFrom ( final String s, final int begin )
	{
		if ( s == null )
			return ( null );

		return ( s.substring ( begin ) );
	}

	public static String trim ( final String s )
	{
		return ( ( s == null ) ? null : s.trim() );
	}

	public static String toLowerCase ( final String s )
	{
		return ( ( s == null ) ? null : s.toLowerCase ( Locale.ROOT ) );
	}

	public static String toUpperCase ( final String s )
	{
		return ( ( s == null ) ? null : s.toUpperCase ( Locale.ROOT ) );
	}

	/**
	  * @return		s with its first character in upper case
	  */
	public static String ucfirst ( final String s )
	{
		if ( ( s == null ) || ( s.length() == 0 ) )
			return ( s );

		return ( s.substring ( 0, 1 ).toUpperCase ( Locale.ROOT ) + s.substring ( 1 ) );
	}

	/**
	  * Replace every occurrence of oldPart by newPart.
	  */
	public static String replace ( final String s, final String oldPart, final String newPart )
	{
		if ( ( s == null ) || ( oldPart == null ) || ( oldPart.length() == 0 ) )
			return ( s );

		return ( s.replace ( oldPart, ( newPart == null ) ? "" : newPart ) );
	}

	/**
	  * @return		s repeated count times ("" for a null s or a count below 1)
	  */
	public static String repeat ( final String s, final int count )
	{
		if ( ( s == null ) || ( count <= 0 ) )
			return ( "" );

		return ( s.repeat ( count ) );
	}

	/**
	  * Pad s on the left with c up to length characters.
	  */
	public static String lpad ( final String s, final int length, final char c )
	{
		final StringBuilder sb = new StringBuilder();
		final int n = getLength ( s );

		for ( int i = n; i < length; i++ )
			sb.append ( c );

		if ( s != null )
			sb.append ( s );

		return ( sb.toString() );
	}

	// *********
	// SPLITTING
	// *********

	/**
	  * Split s at every character of delims. Empty parts are kept, so "a,,b" gives three parts.
	  * @return		The parts, an empty array for a null s
	  */
	public static String[] split ( final String s, final String delims )
	{
		return ( splitAsList ( s, delims ).toArray ( new String[0] ) );
	}

	/**
	  * List form of split(String,String).
	  */
	public static ArrayList<String> splitAsList ( final String s, final String delims )
	{
		final ArrayList<String> parts = new ArrayList<String>();

		if ( s == null )
			return ( parts );

		if ( ( delims == null ) || ( delims.length() == 0 ) )
		{
			parts.add ( s );
			return ( parts );
		}

		int start = 0;

		for ( int i = 0; i < s.length(); i++ )
			if ( delims.indexOf ( s.charAt ( i ) ) >= 0 )
			{
				parts.add ( s.substring ( start, i ) );
				start = i + 1;
			}

		parts.add ( s.substring ( start ) );
		return ( parts );
	}

	/**
	  * Split s at the characters of delims that lie outside brackets and quotes. Each character of
	  * open raises the nesting level and each character of close lowers it; a character of quotes
	  * opens a quoted part that the same character closes. The parts keep their brackets, quotes and
	  * spaces, and empty parts are kept.
	  */
	public static String[] split ( final String s, final String delims, final String open,
		final String close, final String quotes )
	{
		return ( splitOutside ( s, delims, open, close, quotes, false ) );
	}

	/**
	  * Same as split(String,String,String,String,String), but the parts are trimmed and the empty
	  * ones dropped, so "{a}, {b}," gives "{a}" and "{b}".
	  */
	public static String[] splitAdvanced ( final String s, final String delims, final String open,
		final String close, final String quotes )
	{
		return ( splitOutside ( s, delims, open, close, quotes, true ) );
	}

	private static String[] splitOutside ( final String s, final String delims, final String open,
		final String close, final String quotes, final boolean trimmed )
	{
		final ArrayList<String> parts = new ArrayList<String>();

		if ( s == null )
			return ( new String[0] );

		int level = 0;
		char quote = 0;
		int start = 0;

		for ( int i = 0; i <= s.length(); i++ )
		{
			if ( i < s.length() )
			{
				final char c = s.charAt ( i );

				if ( quote != 0 )
				{
					if ( c == quote )
						quote = 0;
					continue;
				}

				if ( ( quotes != null ) && ( quotes.indexOf ( c ) >= 0 ) )
				{
					quote = c;
					continue;
				}

				if ( ( open != null ) && ( open.indexOf ( c ) >= 0 ) )
				{
					level++;
					continue;
				}

				if ( ( close != null ) && ( close.indexOf ( c ) >= 0 ) )
				{
					level--;
					continue;
				}

				if ( ( level != 0 ) || ( delims == null ) || ( delims.indexOf ( c ) < 0 ) )
					continue;
			}

			String part = s.substring ( start, i );
			start = i + 1;

			if ( trimmed )
			{
				part = part.trim();
				if ( part.length() == 0 )
					continue;
			}

			parts.add ( part );
		}

		return ( parts.toArray ( new String[0] ) );
	}

	/**
	  * @return		The items separated by separator, "" for a null array
	  */
	public static String join ( final String[] items, final String separator )
	{
		if ( items == null )
			return ( "" );

		final StringBuilder sb = new StringBuilder();

		for ( int i = 0; i < items.length; i++ )
		{
			if ( ( i > 0 ) && ( separator != null ) )
				sb.append ( separator );
			sb.append ( items[i] );
		}

		return ( sb.toString() );
	}

	/**
	  * @return		The items separated by separator, "" for a null list
	  */
	public static String join ( final List<?> items, final String separator )
	{
		if ( items == null )
			return ( "" );

		return ( join ( items.stream().map ( String::valueOf ).toArray ( String[]::new ), separator ) );
	}

	// ***********
	// CONVERSIONS
	// ***********

	/**
	  * @return		o.toString(), null for a null o
	  */
	public static String toString ( final Object o )
	{
		return ( ( o == null ) ? null : o.toString() );
	}

	/**
	  * @return		Fully qualified class name of o, "null" for a null o
	  */
	public static String getClassName ( final Object o )
	{
		return ( ( o == null ) ? "null" : o.getClass().getName() );
	}

	/**
	  * @return		The names of the String properties, defaults included
	  */
	public static String[] getPropertyNames ( final Properties properties )
	{
		if ( properties == null )
			return ( new String[0] );

		return ( properties.stringPropertyNames().toArray ( new String[0] ) );
	}

	public static String createStringFromChars ( final char[] chars, final int offset, final int count )
	{
		return ( new String ( chars, offset, count ) );
	}

	/**
	  * Decode the modified UTF-8 of writeStringUTF (without its length prefix): one byte below
	  * 0x80, two bytes 110xxxxx 10xxxxxx, three bytes 1110xxxx 10xxxxxx 10xxxxxx.
	  * @param		b		bytes
	  * @param		offset	first byte
	  * @param		length	number of bytes
	  * @throws		UTFDataFormatException	on a malformed or truncated sequence
	  */
	public static String parseUTF ( final byte[] b, final int offset, final int length ) throws UTFDataFormatException
	{
		final char[] chars = new char[length];
		final int end = offset + length;
		int n = 0;
		int i = offset;

		while ( i < end )
		{
			final int c = b[i] & 0xff;

			if ( c < 0x80 )
			{
				chars[n++] = (char) c;
				i++;
			}
			else if ( ( c & 0xe0 ) == 0xc0 )
			{
				if ( ( i + 2 > end ) || ( ( b[i + 1] & 0xc0 ) != 0x80 ) )
					throw new UTFDataFormatException ( "Malformed UTF data at byte " + ( i - offset ) );

				chars[n++] = (char) ( ( ( c & 0x1f ) << 6 ) | ( b[i + 1] & 0x3f ) );
				i += 2;
			}
			else if ( ( c & 0xf0 ) == 0xe0 )
			{
				if ( ( i + 3 > end ) || ( ( b[i + 1] & 0xc0 ) != 0x80 ) || ( ( b[i + 2] & 0xc0 ) != 0x80 ) )
					throw new UTFDataFormatException ( "Malformed UTF data at byte " + ( i - offset ) );

				chars[n++] = (char) ( ( ( c & 0x0f ) << 12 ) | ( ( b[i + 1] & 0x3f ) << 6 ) | ( b[i + 2] & 0x3f ) );
				i += 3;
			}
			else
				throw new UTFDataFormatException ( "Malformed UTF data at byte " + ( i - offset ) );
		}

		return ( new String ( chars, 0, n ) );
	}

	/**
	  * @return		Readable memory size, e.g. "512 bytes", "1.5 KB", "256.0 MB"
	  */
	public static String bytesToString ( final long bytes )
	{
		if ( ( bytes < 1024 ) && ( bytes > -1024 ) )
			return ( bytes + " bytes" );

		final String[] units = { "KB", "MB", "GB", "TB", "PB", "EB" };
		double v = bytes / 1024.0;
		int u = 0;

		while ( ( Math.abs ( v ) >= 1024 ) && ( u < units.length - 1 ) )
		{
			v /= 1024;
			u++;
		}

		return ( String.format ( Locale.ROOT, "%.1f %s", v, units[u] ) );
	}

	/**
	  * Decode bytes with the named character set.
	  */
	public static String bytesToString ( final byte[] b, final int offset, final int length, final String charset )
	{
		return ( new String ( b, offset, length, Charset.forName ( charset ) ) );
	}

	/**
	  * Inverse of String.getBytes(): decode with the platform's default character set.
	  * @return		null for null bytes
	  */
	public static String byteToString ( final byte[] b )
	{
		return ( ( b == null ) ? null : new String ( b ) );
	}

	/**
	  * Encode s with the named character set.
	  * @return		null for a null s
	  */
	public static byte[] stringToBytes ( final String s, final String charset )
	{
		return ( ( s == null ) ? null : s.getBytes ( Charset.forName ( charset ) ) );
	}

	// ***
	// URI
	// ***

	/**
	  * As JavaScript's encodeURIComponent: every character but letters, digits and -_.!~*'() is
	  * written as %XX escapes of its UTF-8 bytes.
	  * @return		null for a null s
	  */
	public static String encodeURIComponent ( final String s )
	{
		if ( s == null )
			return ( null );

		final StringBuilder sb = new StringBuilder();

		for ( final byte x : s.getBytes ( CHARSET_UTF8 ) )
		{
			final int c = x & 0xff;

			if ( ( ( c >= 'a' ) && ( c <= 'z' ) ) || ( ( c >= 'A' ) && ( c <= 'Z' ) )
				|| ( ( c >= '0' ) && ( c <= '9' ) ) || ( URI_UNRESERVED.indexOf ( c ) >= 0 ) )
				sb.append ( (char) c );
			else
				sb.append ( '%' ).append ( HEX_DIGITS.charAt ( c >> 4 ) ).append ( HEX_DIGITS.charAt ( c & 0x0f ) );
		}

		return ( sb.toString() );
	}

	/**
	  * As JavaScript's decodeURIComponent: %XX escapes are UTF-8 bytes, '+' stays '+'.
	  * @return		null for a null s
	  * @throws		IllegalArgumentException	on a malformed escape or UTF-8 sequence
	  */
	public static String decodeURIComponent ( final String s )
	{
		if ( ( s == null ) || ( s.indexOf ( '%' ) < 0 ) )
			return ( s );

		final StringBuilder sb = new StringBuilder();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int i = 0;

		while ( i < s.length() )
		{
			if ( s.charAt ( i ) != '%' )
			{
				sb.append ( s.charAt ( i++ ) );
				continue;
			}

			bytes.reset();

			while ( ( i < s.length() ) && ( s.charAt ( i ) == '%' ) )
			{
				final int hi = ( i + 2 < s.length() ) ? Character.digit ( s.charAt ( i + 1 ), 16 ) : -1;
				final int lo = ( i + 2 < s.length() ) ? Character.digit ( s.charAt ( i + 2 ), 16 ) : -1;

				if ( ( hi < 0 ) || ( lo < 0 ) )
					throw new IllegalArgumentException ( "Malformed URI escape in '" + s + "'" );

				bytes.write ( ( hi << 4 ) | lo );
				i += 3;
			}

			try
			{
				sb.append ( CHARSET_UTF8.newDecoder()
					.onMalformedInput ( CodingErrorAction.REPORT )
					.onUnmappableCharacter ( CodingErrorAction.REPORT )
					.decode ( ByteBuffer.wrap ( bytes.toByteArray() ) ) );
			}
			catch ( final CharacterCodingException e )
			{
				throw new IllegalArgumentException ( "Malformed UTF-8 in URI '" + s + "'", e );
			}
		}

		return ( sb.toString() );
	}

	// *****
	// DEBUG
	// *****

	/**
	  * Print a stack trace, one information message a frame.
	  */
	public static void printStackTrace ( final StackTraceElement[] stackTrace )
	{
		if ( stackTrace == null )
			return;

		for ( final StackTraceElement element : stackTrace )
			Message.print ( "Strings", " " + element );
	}

	/**
	  * The constructor is private because the class is used only through its statics.
	  */
	private Strings()
	{
	}
}
