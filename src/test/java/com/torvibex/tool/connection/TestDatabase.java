package com.torvibex.tool.connection;

import com.torvibex.tool.setting.StringEncoder;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;

import org.junit.jupiter.api.Assumptions;

/**
 * The local PostgreSQL that .ci/run starts (127.0.0.1, port TOOL_PG_PORT or 5432, user, password
 * and database tooltest).
 */
public final class TestDatabase
	{
	public static final String PORT = System.getenv ().getOrDefault ("TOOL_PG_PORT", "5432");
	public static final String URL = "jdbc:postgresql://127.0.0.1:" + PORT + "/tooltest";
	public static final String DRIVER = "org.postgresql.Driver";

	/** Skips outside CI when no server listens; in CI a missing server fails the test. */
	public static void assumeServer ()
		{
		try (Socket socket = new Socket ())
			{
			socket.connect (new InetSocketAddress ("127.0.0.1", Integer.parseInt (PORT)), 2000);
			}
		catch (Exception e)
			{
			if ("true".equals (System.getenv ("CI"))) throw new IllegalStateException ("PostgreSQL is not running on 127.0.0.1:" + PORT, e);
			Assumptions.abort ("no PostgreSQL on 127.0.0.1:" + PORT);
			}
		}

	/** A connection whose JDBC connections come from JdbcConnector. */
	static DatabaseConnection open (String name)
		{
		return new DatabaseConnection (name, new DatabaseConnection.Provider ()
			{
			public Connection createConnection (DatabaseConnection connection, Object argument) throws Exception
				{
				return new JdbcConnector ().makeConnection (URL, false, null, DRIVER, StringEncoder.encode ("tooltest"), StringEncoder.encode ("tooltest"));
				}
			public void disposeConnection (Connection connection)
				{
				try  {  connection.close ();  }  catch (Exception e)  {  throw new RuntimeException (e);  }
				}
			}, null);
		}
	}
