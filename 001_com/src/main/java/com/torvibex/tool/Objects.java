package com.torvibex.tool;

import com.torvibex.tool.message.Message;

/**
 * Objects utilities.
 */
public final class Objects
{
	/** Module code */
	private static final String MODULE = "Objects";

	/**
	  * Compare two objects, either of which may be null.
	  * @param	a	First object (can be null)
	  * @param	b	Second object (can be null)
	  * @return	'true' if both are null or a.equals ( b )
	  */
	public static boolean equals ( final Object a, final Object b )
	{
		if ( a == b )
			return ( true );

		if ( a == null || b == null )
			return ( false );

		return ( a.equals ( b ) );
	}

	/**
	  * Close an object quietly: an error while closing is logged, not thrown.
	  * <p>Objects that are neither CanClose nor AutoCloseable (and null) are left alone.</p>
	  * @param	o	Object to close (can be null)
	  */
	public static void close ( final Object o )
	{
		try
		{
			if ( o instanceof CanClose )
				( (CanClose) o ).close();
			else if ( o instanceof AutoCloseable )
				( (AutoCloseable) o ).close();
		}
		catch ( final Exception e )
			{ Message.printError ( MODULE, e, "Error while closing " + o.getClass().getName() ); }
	}

	// *************
	// CONSTRUCTORS
	// *************

	/** Only static methods in this class */
	private Objects()
		{ super(); }
}
