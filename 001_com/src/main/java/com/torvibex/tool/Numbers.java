package com.torvibex.tool;

import com.torvibex.tool.compression.LZ4Decompression;
import com.torvibex.tool.message.Message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Numbers utilities.
 */
public final class Numbers
{
	/** Module code */
	private static final String MODULE = "Numbers";

	/** Source of nextRandomInt */
	private static final Random RANDOM = new Random();

	// *******
	// GETTERS
	// *******

	/**
	  * Convert String to boolean.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		Boolean value of s
	  */
	public static boolean getBoolean ( final String s, final boolean n )
	{
		// Null and empty input return n without logging; only unrecognised non-empty text is
		// reported.
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		// Matching ignores case, but the text is not trimmed here as it is in the numeric getters,
		// so " true" is reported invalid.
		if ( s.equalsIgnoreCase ( "true" ) )
			return ( true );

		if ( s.equalsIgnoreCase ( "1" ) )
			return ( true );

		if ( s.equalsIgnoreCase ( "false" ) )
			return ( false );

		if ( s.equalsIgnoreCase ( "0" ) )
			return ( false );

		Message.printError ( MODULE, "Invalid boolean value '" + s + "'" );
		return ( n );
	}

	/**
	  * Convert String to byte.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		Byte value of s
	  */
	public static byte getByte ( final String s, final byte n )
	{
		if ( s == null )
			return ( n );

		// A whitespace-only string is not empty: it reaches the parser, trims to "" and is logged
		// as invalid.
		if ( s.length() == 0 )
			return ( n );

		// Out-of-range text such as "300" also throws NumberFormatException, so it is logged and n
		// is returned.
		try { return ( Byte.parseByte ( s.trim() ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError  ( MODULE, "Invalid byte value '" + s + "'" ); }

		return ( n );
	}

	/**
	  * Convert String to short.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		Short value of s
	  */
	public static short getShort ( final String s, final short n )
	{
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		try { return ( Short.parseShort ( s.trim() ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError ( MODULE, "Invalid short value '" + s + "'" ); }

		return ( n );
	}

	/**
	  * Convert String to integer.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		Integer value of s
	  */
	public static int getInteger ( final String s, final int n )
	{
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		try { return ( Integer.parseInt ( s.trim() ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError ( MODULE, "Invalid integer value '" + s + "'" ); }

		return ( n );
	}

	/** Convert String to long.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		Long value of s
	  */
	public static long getLong ( final String s, final long n )
	{
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		try { return ( Long.parseLong ( s.trim() ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError ( MODULE, "Invalid long value '" + s + "'" ); }

		return ( n );
	}

	/** Convert String to float.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		float value of s
	  */
	public static float getFloat ( final String s, final float n )
	{
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		// Every comma becomes a dot, so "3,5" gives 3.5, while "1,234.5" becomes "1.234.5" and is
		// logged as invalid.
		try { return ( Float.parseFloat ( s.trim().replace ( ",", "." ) ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError ( MODULE, "Invalid float value '" + s + "'" ); }

		return ( n );
	}

	/** Convert String to double.
	  * @param		s	(can be null)
	  * @param		n	Use n if invalid or null s
	  * @return		double value of s
	  */
	public static double getDouble ( final String s, final double n )
	{
		if ( s == null )
			return ( n );

		if ( s.length() == 0 )
			return ( n );

		// Every comma becomes a dot, so "3,5" gives 3.5.
		try { return ( Double.parseDouble ( s.trim().replace ( ",", "." ) ) ); }
		catch ( final NumberFormatException e )
			{ Message.printError ( MODULE, "Invalid double value '" + s + "'" ); }

		return ( n );
	}

	// ****
	// MATH
	// ****

	/** Rounds a double precisely to the desired precision.
	  * <p>'Numbers.doubleToString (- 1234.5678, 5)' returns "-1234.56780"</p>
	  * @param	x		Value to convert
	  * @param	decimals	Desired number of decimals
	  * @return	Desired precision
	  */
	public static String doubleToString ( double x, int decimals )
	{
		if ( Double.isNaN ( x ) || Double.isInfinite ( x ) )
			return ( "" + x );

		if ( decimals < 0 )
			decimals = 0;

		final boolean negative = x < 0.0;

		// Rounding works on the magnitude and the sign is added back at the end, so -2.5 and 2.5
		// round alike.
		if ( negative )
			x = 0.0 - x;

		// Scale so that the wanted decimals become integer digits, e.g. 1234.5678 with 5 decimals
		// gives 123456780.
		for ( int i = 0; i < decimals; i ++ )
			x *= 10.0;

		// Digits are taken by truncation, so adding 0.5 here rounds half up.
		x += 0.5;

		final StringBuffer sb = new StringBuffer();

		do {
			// IEEEremainder returns a value between -5 and 5, so negative remainders are shifted
			// into 0..9 below.
			double y = Math.IEEEremainder ( x, 10.0 );

			if ( y < 0.0 )
				y += 10.0;
			else if ( y >= 10.0 )
				y -= 10.0;

			// Digits are produced least significant first; the buffer is reversed at the end.
			sb.append ( (char) ( (int) '0' + (int) y ) );

			// If scaling overflowed to infinity, x would never drop below 1 and the loop would not
			// end; this limit turns that into an exception.
			if ( sb.length() > 1000 )
				throw new RuntimeException ( "Numbers : Breaking 'doubleToString' loop, double value is '" + x + "'" );

			x *= 0.1;
		} while ( x >= 1.0 );

		// Pads so at least one digit precedes the point: 0.05 with 2 decimals yields "5", padded
		// to "500", and ends as "0.05".
		while ( sb.length() <= decimals )
			sb.append ( '0' );

		// The buffer is still reversed, so offset 'decimals' counts from the last digit.
		if ( decimals > 0 )
			sb.insert ( decimals, '.' );

		if ( negative )
			sb.append ( '-' );

		sb.reverse();

		return ( sb.toString() );
	}

	/**
	  * Clean a double under certain conditions:
	  * <ul>
	  *	<li>If abs ( round ( x ) - x ) < tolerance.</li>
	  *	<li>No more than m iterations.</li>
	  *	<li>If value is non-zero.</li>
	  * </ul>
	  * @param	x	value ton clean
	  * @param	k	Base
	  * @param	m	Max iterations
	  * @param	eps	Tolerance
	  * @return	Cleaned value
	  */
	public static double clean ( final double x, final double k, final int m, final double eps )
	{
		if ( x == 0.0 )
			return ( x );

		if ( m <= 0 )
			return ( x );

		if ( eps <= 0.0 )
			return ( x );

		// Scales by k up to m times until a value lies within eps of an integer. Defaults:
		// 0.1999999999 becomes 1.999999999 after one step, rounds to 2, and 2 / 10 returns 0.2.
		double xx = x;	// Current clean value

		for ( int i = 0; i < m; i ++ )
		{
			final double nx = Math.round ( xx );

			// A value that is already integral at this scale is returned as the original x.
			if ( nx == xx )
				return ( x );	// No change

			if ( Math.abs ( nx - xx ) < eps )
			{
				double y = nx;	// Minimal value

				// Undo the i scalings applied before the match.
				for ( int j = 0 ; j < i; j ++ )
					y /= k;

				return ( y );
			}

			xx *= k;
		}

		return ( x );
	}

	/**
	  * Clean a double using default parameters.
	  * @param	x	value ton clean
	  * @return	Cleaned value
	  */
	public static double clean ( final double x )
		{ return ( clean ( x, 10.0, 3, 1.0e-6 ) ); }

	/** Return an integer in bit representation.
	  * @param	n	Integer to transform
	  * @param	b	Bits needed
	  * @return	Bit representation of n
	  */
	public static String bit ( final int n, final int b )
	{
		final StringBuffer sb = new StringBuffer ( b );
		int v = n;

		for ( int i = 0; i < b; i ++ )
		{
			// Lowest bit first; the reverse below puts the highest bit first, e.g. bit (5, 4)
			// gives "0101". A negative b makes the StringBuffer constructor throw.
			sb.append ( v & 0x1 );
			// Arithmetic shift keeps the sign, so a negative n yields 1s beyond bit 31.
			v >>= 1;
		}

		sb.reverse();

		return ( sb.toString() );
	}

	/**
	  * Hit a target, if the value is close enough.
	  * @param	v	Value to test
	  * @param	eps	Tolerance
	  * @param	t	Target
	  * @return	(Math.abs ( t - v ) <= eps ? t : v)
	  */
	public static double target ( final double v, final double eps, final double t )
		{ return ( Math.abs ( t - v ) <= eps ? t : v ); }

	/**
	  * Compute a 2x2 matrix determinant.
	  * <table>
	  *	<tr><td> m11 </td><td> m12 </td></tr>
	  *	<tr><td> m21 </td><td> m22 </td></tr>
	  * </table>
	  * @param	m	Matrix to compute
	  * @return	Determinant.
	  */
	public static double determinant2 (	final double[][] m )
	{
		return ( m [ 0 ][ 0 ] * m [ 1 ][ 1 ] - m [ 1 ][ 0 ] * m [ 0 ][ 1 ] );
	}

	/**
	  * Compute a 3x3 matrix determinant.
	  * <table>
	  *	<tr><td> m11 </td><td> m12 </td><td> m13 </td></tr>
	  *	<tr><td> m21 </td><td> m22 </td><td> m23 </td></tr>
	  *	<tr><td> m31 </td><td> m32 </td><td> m33 </td></tr>
	  * </table>
	  * @param	m	Matrix to compute
	  * @return	Determinant
	  */
	public static double determinant3 (	final double[][] m )
	{
		return (	m [ 0 ][ 0 ] * m [ 1 ][ 1 ] * m [ 2 ][ 2 ] +
				m [ 1 ][ 0 ] * m [ 2 ][ 1 ] * m [ 0 ][ 2 ] +
				m [ 0 ][ 1 ] * m [ 1 ][ 2 ] * m [ 2 ][ 0 ] -
				m [ 0 ][ 2 ] * m [ 1 ][ 1 ] * m [ 2 ][ 0 ] -
				m [ 0 ][ 1 ] * m [ 1 ][ 0 ] * m [ 2 ][ 2 ] -
				m [ 1 ][ 2 ] * m [ 2 ][ 1 ] * m [ 0 ][ 0 ] );
	}

	/**
	  * Inverse a 2x2 matrix.
	  * @param	m	Matrix to inverse
	  * @return	'true' if success
	  */
	public static boolean inverse2 ( final double[][] m )
	{
		final double d = determinant2 ( m );

		// m is left untouched when the determinant is exactly zero; values near zero are still
		// inverted.
		if ( d == 0.0 )
			return ( false );

		// Originals are copied before m is overwritten in place.
		final double a = m[1][1];
		final double b = m[1][0];
		final double c = m[0][1];
		final double e = m[0][0];
		final double k = 1.0 / d;

		m[0][0] = k * a;
		m[0][1] = k * -c;

		m[1][0] = k * -b;
		m[1][1] = k * e;

		return ( true );
	}

	/**
	  * Inverse a 3x3 matrix.
	  * @param	m	Matrix to inverse
	  * @return	'true' if success
	  */
	public static boolean inverse3 ( final double[][] m )
	{
		final double det = determinant3 ( m );

		if ( det == 0.0 )
			return ( false );

		// All cofactors are computed before any write, because the inverse replaces m in place.
		final double m00 =   m[1][1] * m[2][2] - m[2][1] * m[1][2];
		final double m01 = -(m[1][0] * m[2][2] - m[2][0] * m[1][2]);
		final double m02 =   m[1][0] * m[2][1] - m[2][0] * m[1][1];
		final double m10 = -(m[0][1] * m[2][2] - m[2][1] * m[0][2]);
		final double m11 =   m[0][0] * m[2][2] - m[2][0] * m[0][2];
		final double m12 = -(m[0][0] * m[2][1] - m[2][0] * m[0][1]);
		final double m20 =   m[0][1] * m[1][2] - m[1][1] * m[0][2];
		final double m21 = -(m[0][0] * m[1][2] - m[1][0] * m[0][2]);
		final double m22 =   m[0][0] * m[1][1] - m[1][0] * m[0][1];
		final double k = 1.0 / det;

		// Cofactors are stored transposed, giving the adjugate times 1/det.
		m[0][0]=k*m00;	m[0][1]=k*m10;	m[0][2]=k*m20;
		m[1][0]=k*m01;	m[1][1]=k*m11;	m[1][2]=k*m21;
		m[2][0]=k*m02;	m[2][1]=k*m12;	m[2][2]=k*m22;

		return ( true );
	}

	/** Fast double parsing. No invalid String check (e.g. dot after exponent sign).
	  * @param	s	String to parse (no check)
	  * @return	Double value of s.
	  */
	public static double parseDouble ( final String s )
	{
		double	v	= 0.0;
		boolean	neg	= false;
		boolean	ip	= true;
		boolean	ex	= false;
		boolean	exn	= false;
		int		dex	= 0;
		int		i	= 0;
		double	dv	= 1.0;

		while ( i < s.length() )
		{
			final char c = s.charAt ( i );

			// A sign is accepted at index 0 or in the exponent. Empty input returns 0.0.
			if ( c == '-' && i == 0 )
			{
				neg = true;
				i ++;
			}
			else if ( c == '+' && ( i == 0 || ex ) )
				i ++;
			else if ( c == '.' && ip )
			{
				ip = false;
				i ++;
			}
			else if ( ( c == 'e' || c == 'E' ) && ! ex )
			{
				ex = true;
				i ++;
			}
			else if ( c == '-' && i > 0 && ex )
			{
				exn = true;
				i ++;
			}
			else
			{
				final int d = (int) c - (int) '0';

				if ( d < 0 || d > 9 )
					throw new IllegalArgumentException ( "Numbers : Invalid character '" + c + "' at " + i + " in number '" + s + "'" );

				if ( ex )
					dex = dex * 10 + d;
				else if ( ip )
					v = v * 10.0 + (double) d;
				else
				{
					// Each fractional digit adds its own rounding, so results may differ from
					// Double.parseDouble in the last bits.
					dv /= 10.0;
					v += (double) d * dv;
				}

				i ++;
			}
		}

		// The exponent is applied once at the end: "-1.5e2" gives 1.5 * 100, then -150.
		if ( dex != 0 )
		{
			if ( exn )
				v /= Math.pow ( 10.0, dex );
			else
				v *= Math.pow ( 10.0, dex );
		}

		return ( neg ? -v : v );
	}

	/** Compute an integer power.
	  * <p>Powers < 0 cause an exception.</p>
	  * @param	x	Value
	  * @param	p	Power
	  * @return	p power of x
	  */
	public static int pow ( final int x, final int p )
	{
		if ( p < 0 )
			throw new IllegalArgumentException ( "Numbers : Invalid exponent " + p );

		if ( p == 0 )
			return ( 1 );

		if ( p == 1 )
			return ( x );

		int y = x;

		// Products beyond int range wrap around as Java int arithmetic does.
		for ( int i = 1; i < p; i ++ )
			y *= x;

		return ( y );
	}

	/** Returns a formatted integer with '000' notation. For example:
	  * <ul>
	  *	<li>'niceInt ( 1 )'				-> '1'.</li>
	  *	<li>'niceInt ( 999 )'	 		-> '999'.</li>
	  *	<li>'niceInt ( 12345)'			-> '12.345'.</li>
	  *	<li>'niceInt ( 12345678)'			-> '12.345.678'.</li>
	  *	<li>'niceInt ( 12345056)'			-> '12.345.056'.</li>
	  *	<li>'niceInt ( 0)'				-> '0'.</li>
	  *	<li>'niceInt ( -1)'				-> '-1'.</li>
	  *	<li>'niceInt ( -12345678)'	 	-> '-12.345.678'.</li>
	  *	<li>'niceInt ( Integer.MIN_VALUE)'	-> '-2.147.483.648'.</li>
	  *	<li>'niceInt ( Integer.MAX_VALUE)'	-> '2.147.483.647'.</li>
	  * </ul>
	  * @param	n	Integer value to transform
	  * @return	Formatted integer
	  */
	public static String niceInt ( final int n )
	{
		if ( n == 0 )
			return ( "0" );

		long v = n;	// long, so that negating Integer.MIN_VALUE does not overflow
		final boolean neg = v < 0;

		if ( neg )
			v = -v;

		final StringBuilder sb = new StringBuilder();

		while ( v != 0 )
		{
			// Groups of three are taken from the least significant end.
			final long k = v % 1000;

			v /= 1000;

			if ( sb.length() > 0 )
				sb.insert ( 0, "." );

			String s = "" + k;

			// Inner groups keep their leading zeros, so 12345056 gives "056" rather than "56"; the
			// leading group does not.
			if ( v != 0 )
				s = Strings.lpad ( s, 3, '0' );

			sb.insert ( 0, s );
		}

		if ( neg )
			sb.insert ( 0, "-" );

		return ( sb.toString() );
	}

	// ***********
	// BYTE ARRAYS
	// ***********

	/**
	  * Get an array byte as an unsigned integer.
	  * @param	a	Array
	  * @param	i	Index
	  * @return	Byte value on [0, 255]
	  */
	public static int getArrayByteAsInt ( final byte[] a, final int i )
		{ return ( a [ i ] & 0xFF ); }

	/**
	  * Get an array byte.
	  * @param	a	Array
	  * @param	i	Index
	  * @return	Signed byte value
	  */
	public static byte getArrayByte ( final byte[] a, final int i )
		{ return ( a [ i ] ); }

	/**
	  * Set an array byte from the low 8 bits of an integer.
	  * @param	a	Array
	  * @param	i	Index
	  * @param	v	Value (bits above the low 8 are dropped)
	  */
	public static void setArrayByteAsInt ( final byte[] a, final int i, final int v )
		{ a [ i ] = (byte) v; }

	/**
	  * Set an array byte.
	  * @param	a	Array
	  * @param	i	Index
	  * @param	v	Value
	  */
	public static void setArrayByte ( final byte[] a, final int i, final byte v )
		{ a [ i ] = v; }

	/**
	  * Copy bytes between arrays (overlapping ranges are allowed).
	  * @param	src		Source array
	  * @param	srcPos	Source start
	  * @param	dst		Destination array
	  * @param	dstPos	Destination start
	  * @param	length	Number of bytes
	  */
	public static void byteArrayCopy ( final byte[] src, final int srcPos, final byte[] dst, final int dstPos, final int length )
		{ System.arraycopy ( src, srcPos, dst, dstPos, length ); }

	/**
	  * Put bytes of an array at the position of a buffer, which moves past them.
	  * @param	buffer	Buffer
	  * @param	a		Array
	  * @param	offset	Array start
	  * @param	length	Number of bytes
	  */
	public static void putArrayIntoByteBuffer ( final ByteBuffer buffer, final byte[] a, final int offset, final int length )
		{ buffer.put ( a, offset, length ); }

	/**
	  * Get the length of an array.
	  * @param	a	Array
	  * @return	Number of elements
	  */
	public static int arrayLength ( final Object[] a )
		{ return ( a.length ); }

	// ***********
	// CONVERSIONS
	// ***********

	/** @param v Value @return v as a long */
	public static long intToLong ( final int v )
		{ return ( v ); }

	/** @param v Value @return Low 32 bits of v */
	public static int longToInt ( final long v )
		{ return ( (int) v ); }

	/**
	  * Build a long from two integers.
	  * @param	hi	High 32 bits
	  * @param	lo	Low 32 bits
	  * @return	Long value
	  */
	public static long createLong ( final int hi, final int lo )
		{ return ( ( (long) hi << 32 ) | ( lo & 0xFFFFFFFFL ) ); }

	/** @param v Value @return High 32 bits of v */
	public static int getLongHighPart ( final long v )
		{ return ( (int) ( v >>> 32 ) ); }

	/** @param v Value @return Low 32 bits of v */
	public static int getLongLowPart ( final long v )
		{ return ( (int) v ); }

	/** @param v Bits @return Float with these bits */
	public static float intBitsToFloat ( final int v )
		{ return ( Float.intBitsToFloat ( v ) ); }

	/** @param v Value @return Bits of v */
	public static int floatToIntBits ( final float v )
		{ return ( Float.floatToIntBits ( v ) ); }

	/** @param v Bits @return Double with these bits */
	public static double longBitsToDouble ( final long v )
		{ return ( Double.longBitsToDouble ( v ) ); }

	/** @param v Value @return Bits of v */
	public static long doubleToLongBits ( final double v )
		{ return ( Double.doubleToLongBits ( v ) ); }

	/** @param v Value @return v as a double */
	public static double longToDouble ( final long v )
		{ return ( v ); }

	/** @param v Value @return v truncated toward zero */
	public static long doubleToLong ( final double v )
		{ return ( (long) v ); }

	/** @param v Value @return v truncated toward zero */
	public static int doubleToInt ( final double v )
		{ return ( (int) v ); }

	// **********
	// ARITHMETIC
	// **********

	/** @param a Value @param b Value @return a + b */
	public static long addLong ( final long a, final long b )
		{ return ( a + b ); }

	/** @param a Value @param b Value @return a - b */
	public static long subLong ( final long a, final long b )
		{ return ( a - b ); }

	/** @param a Value @param b Value @return a * b */
	public static long mulLong ( final long a, final long b )
		{ return ( a * b ); }

	/** @param a Value @param b Value (not 0) @return a / b, truncated toward zero */
	public static long divLong ( final long a, final long b )
		{ return ( a / b ); }

	/** @param a Value @param b Value (not 0) @return a / b, truncated toward zero */
	public static int divInt ( final int a, final int b )
		{ return ( a / b ); }

	/** @param a Value @param b Value @return Smaller of a and b */
	public static long minLong ( final long a, final long b )
		{ return ( Math.min ( a, b ) ); }

	/** @param a Value @param b Value @return Smaller of a and b */
	public static int minInt ( final int a, final int b )
		{ return ( Math.min ( a, b ) ); }

	/** @param a Value @param b Value @return Larger of a and b */
	public static int maxInt ( final int a, final int b )
		{ return ( Math.max ( a, b ) ); }

	/** @param a Value @param b Value @return -1, 0 or 1 as a is less than, equal to or greater than b */
	public static int compareLong ( final long a, final long b )
		{ return ( Long.compare ( a, b ) ); }

	/** @param a Value @param b Value @return a == b */
	public static boolean equalsLong ( final long a, final long b )
		{ return ( a == b ); }

	/** @param v Value @param n Shift @return v shifted right by n, with zeros coming in */
	public static int unsignedShiftRight ( final int v, final int n )
		{ return ( v >>> n ); }

	/**
	  * Count the groups of a given size needed to hold n elements: 'countGroupsInt ( 10, 4 )' is 3.
	  * @param	n		Number of elements (>= 0)
	  * @param	size	Group size (> 0)
	  * @return	Number of groups
	  */
	public static int countGroupsInt ( final int n, final int size )
		{ return ( ( n + size - 1 ) / size ); }

	/**
	  * Count the groups of a given size needed to hold n elements.
	  * @param	n		Number of elements (>= 0)
	  * @param	size	Group size (> 0)
	  * @return	Number of groups (an int: the count must fit)
	  */
	public static int countGroupsLong ( final long n, final int size )
		{ return ( (int) ( ( n + size - 1 ) / size ) ); }

	// *****
	// OTHER
	// *****

	/**
	  * Get a random integer.
	  * @param	n	Bound (> 0)
	  * @return	Random value on [0, n - 1]
	  */
	public static int nextRandomInt ( final int n )
		{ return ( RANDOM.nextInt ( n ) ); }

	/**
	  * Encode bytes in Base64 (standard alphabet, padded, one line).
	  * @param	b	Bytes
	  * @return	Base64 text
	  */
	public static String encodeBase64 ( final byte[] b )
		{ return ( Base64.getEncoder().encodeToString ( b ) ); }

	/**
	  * Decode Base64 text (standard alphabet).
	  * @param	s	Base64 text
	  * @return	Bytes
	  */
	public static byte[] decodeBase64 ( final String s )
		{ return ( Base64.getDecoder().decode ( s ) ); }

	/**
	  * Compress bytes with deflate.
	  * @param	b		Bytes
	  * @param	offset	Start
	  * @param	length	Number of bytes
	  * @param	header	'true' for the ZLIB format (header and checksum), 'false' for raw deflate
	  * @param	best	'true' for the best compression, 'false' for the default one
	  * @return	Compressed bytes
	  */
	public static byte[] encodeZLIB ( final byte[] b, final int offset, final int length, final boolean header, final boolean best )
	{
		final Deflater deflater = new Deflater ( best ? Deflater.BEST_COMPRESSION : Deflater.DEFAULT_COMPRESSION, ! header );
		final ByteArrayOutputStream out = new ByteArrayOutputStream ( length / 2 + 64 );
		final byte[] chunk = new byte [ 8192 ];

		deflater.setInput ( b, offset, length );
		deflater.finish();

		while ( ! deflater.finished() )
			out.write ( chunk, 0, deflater.deflate ( chunk ) );

		deflater.end();

		return ( out.toByteArray() );
	}

	/**
	  * Decompress ZLIB data (header and checksum included).
	  * @param	b		Compressed bytes
	  * @param	offset	Start
	  * @param	length	Number of bytes
	  * @return	Decompressed bytes
	  */
	public static byte[] decodeZLIB ( final byte[] b, final int offset, final int length )
	{
		final Inflater inflater = new Inflater();
		final ByteArrayOutputStream out = new ByteArrayOutputStream ( length * 2 + 64 );
		final byte[] chunk = new byte [ 8192 ];

		inflater.setInput ( b, offset, length );

		try
		{
			while ( ! inflater.finished() )
			{
				final int n = inflater.inflate ( chunk );

				if ( n == 0 && ( inflater.needsInput() || inflater.needsDictionary() ) )
					throw new IllegalArgumentException ( "Numbers : Truncated ZLIB data" );

				out.write ( chunk, 0, n );
			}
		}
		catch ( final DataFormatException e )
			{ throw new IllegalArgumentException ( "Numbers : Invalid ZLIB data : " + e.getMessage() ); }
		finally
			{ inflater.end(); }

		return ( out.toByteArray() );
	}

	/**
	  * Decompress an LZ4 block.
	  * @param	b		Compressed bytes
	  * @param	offset	Start
	  * @param	length	Number of bytes
	  * @param	rawSize	Size of the decompressed data
	  * @return	Decompressed bytes
	  */
	public static byte[] decodeLZ4 ( final byte[] b, final int offset, final int length, final int rawSize )
	{
		final byte[] raw = new byte [ rawSize ];
		final int n = LZ4Decompression.decompress ( b, offset, length, raw, 0 );

		if ( n != rawSize )
			throw new IllegalArgumentException ( "Numbers : LZ4 data give " + n + " bytes instead of " + rawSize );

		return ( raw );
	}

	/**
	  * Test if a text is a decimal number: an optional sign, digits and at most one point
	  * ("12", "-3.5", "+5", ".5"), no exponent.
	  * @param	s	Text (can be null)
	  * @return	'true' for a decimal number
	  */
	public static boolean isDecimalNumber ( final String s )
		{ return ( s != null && s.matches ( "[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)" ) ); }

	/**
	  * Parse a hexadecimal integer.
	  * @param	s	Hexadecimal digits
	  * @return	Value
	  * @throws	NumberFormatException	If s holds a non-hexadecimal character
	  */
	public static int fromHexString ( final String s )
		{ return ( Integer.parseInt ( s, 16 ) ); }

	/**
	  * Format a long with '.' between groups of three digits: 'toDottedNumber ( 1234567 )' gives
	  * "1.234.567".
	  * @param	n	Value
	  * @return	Formatted value
	  */
	public static String toDottedNumber ( final long n )
	{
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols ( Locale.ROOT );

		symbols.setGroupingSeparator ( '.' );

		return ( new DecimalFormat ( "#,##0", symbols ).format ( n ) );
	}

	// *************
	// CONSTRUCTORS
	// *************

	/** Only static methods in this class */
	private Numbers()
		{ super(); }
}
