package com.torvibex.tool;

import com.torvibex.tool.connection.DatabaseConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * SQL utilities, built on the JDBC meta data (no SQL text is sent).
 */
public final class SQLUtil
{
	/** Table types that are listed */
	private static final String[] TABLE_TYPES = { "TABLE", "VIEW" };

	/**
	  * List the tables of the schemas whose name matches a regular expression.
	  * @param	connection	Open JDBC connection
	  * @param	schemaRegEx	Regular expression matched against whole schema names (null for all)
	  * @return	Table names, as "schema.table" (or "table" when the database has no schemas)
	  * @throws	Exception	If the meta data can't be read
	  */
	public static String[] listTables ( final Connection connection, final String schemaRegEx ) throws Exception
	{
		final Pattern pattern = ( schemaRegEx == null ? null : Pattern.compile ( schemaRegEx ) );
		final ArrayList<String> names = new ArrayList<String>();
		final DatabaseMetaData metaData = connection.getMetaData();

		try ( ResultSet rs = metaData.getTables ( null, null, "%", TABLE_TYPES ) )
		{
			while ( rs.next() )
			{
				final String schema = rs.getString ( "TABLE_SCHEM" );
				final String table = rs.getString ( "TABLE_NAME" );

				if ( pattern != null && ! pattern.matcher ( schema == null ? "" : schema ).matches() )
					continue;

				names.add ( schema == null ? table : schema + "." + table );
			}
		}

		return ( names.toArray ( new String [ 0 ] ) );
	}

	/**
	  * Test if a table exists; names are compared ignoring case.
	  * @param	connection	Open JDBC connection
	  * @param	tableName	Table name, "schema.table" or "table" (then in any schema)
	  * @return	'true' if the table exists
	  * @throws	Exception	If the meta data can't be read
	  */
	public static boolean tableExists ( final Connection connection, final String tableName ) throws Exception
	{
		final int dot = tableName.lastIndexOf ( '.' );
		final String schema = ( dot < 0 ? null : tableName.substring ( 0, dot ) );
		final String table = tableName.substring ( dot + 1 );
		final DatabaseMetaData metaData = connection.getMetaData();

		try ( ResultSet rs = metaData.getTables ( null, null, "%", TABLE_TYPES ) )
		{
			while ( rs.next() )
			{
				if ( ! table.equalsIgnoreCase ( rs.getString ( "TABLE_NAME" ) ) )
					continue;

				if ( schema == null || schema.equalsIgnoreCase ( rs.getString ( "TABLE_SCHEM" ) ) )
					return ( true );
			}
		}

		return ( false );
	}

	/**
	  * List tables through a database connection (see listTables ( Connection, String )).
	  * @param	connection	Database connection
	  * @param	schemaRegEx	Regular expression matched against whole schema names (null for all)
	  * @return	Table names
	  * @throws	Exception	If the meta data can't be read
	  */
	public static String[] listTables ( final DatabaseConnection connection, final String schemaRegEx ) throws Exception
	{
		final Connection c = connection.requestConnection();

		try { return ( listTables ( c, schemaRegEx ) ); }
		finally { connection.releaseConnection ( c, false ); }
	}

	/**
	  * Test if a table exists through a database connection (see tableExists ( Connection, String )).
	  * @param	connection	Database connection
	  * @param	tableName	Table name, "schema.table" or "table"
	  * @return	'true' if the table exists
	  * @throws	Exception	If the meta data can't be read
	  */
	public static boolean tableExists ( final DatabaseConnection connection, final String tableName ) throws Exception
	{
		final Connection c = connection.requestConnection();

		try { return ( tableExists ( c, tableName ) ); }
		finally { connection.releaseConnection ( c, false ); }
	}

	// *************
	// CONSTRUCTORS
	// *************

	/** Only static methods in this class */
	private SQLUtil()
		{ super(); }
}
