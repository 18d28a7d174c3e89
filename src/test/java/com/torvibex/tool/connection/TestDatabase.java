package com.torvibex.tool.connection;

import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.setting.StringEncoder;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;

import org.junit.jupiter.api.Assumptions;

/**
 * The local PostgreSQL that .ci/run starts (127.0.0.1, port TOOL_PG_PORT or 5432, user, password
 * and database tooltest), and the host part of the connection jobs: a connection factory over the
 * project's JdbcConnector and DatabaseConnection, reading the <name>.url/.driver/.username/.password
 * settings.
 */
public final class TestDatabase implements ConnectionFactory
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

	/** The settings lines of a connection named name, credentials in their stored form. */
	public static String settings (String name)
		{
		return name + ".url=" + URL + "\n" + name + ".driver=" + DRIVER + "\n"
			+ name + ".username=" + StringEncoder.encode ("tooltest") + "\n" + name + ".password=" + StringEncoder.encode ("tooltest") + "\n";
		}

	/** A connection whose JDBC connections come from JdbcConnector with the given settings. */
	static DatabaseConnection open (String name, boolean fromSettings)
		{
		return new DatabaseConnection (name, new DatabaseConnection.Provider ()
			{
			public Connection createConnection (DatabaseConnection connection, Object argument) throws Exception
				{
				if (fromSettings) return new JdbcConnector ().makeConnection (connection.getConnectionName ());
				return new JdbcConnector ().makeConnection (URL, false, null, DRIVER, StringEncoder.encode ("tooltest"), StringEncoder.encode ("tooltest"));
				}
			public void disposeConnection (Connection connection)
				{
				try  {  connection.close ();  }  catch (Exception e)  {  throw new RuntimeException (e);  }
				}
			}, null);
		}

	public boolean exists (String name)  {  return Settings.get (name + ".url") != null;  }
	public DatabaseConnection open (String name)  {  return exists (name) ? open (name, true) : null;  }
	public boolean test (String name) throws Exception  {  DatabaseConnection c = open (name);  c.getConnection ();  c.close ();  return true;  }
	public boolean testDriver (String driver)  {  return new JdbcConnector ().testDriver (false, null, driver);  }
	public String [] list ()  {  return new String [0];  }
	public DataSource [] listDataSources ()  {  return new DataSource [0];  }
	public DataSourceDriver [] listDataSourceDrivers ()  {  return new DataSourceDriver [0];  }
	public void save (DataSource [] sources, DataSourceDriver [] drivers)  {  throw new UnsupportedOperationException ();  }

	/** The host's start: registers its factory, then runs ConnectionTester. */
	public static void main (String [] args)
		{
		ConnectionManager.addFactory (TestDatabase.class.getName ());
		ConnectionTester.main (args);
		}
	}
