/*
 * A name exists when the settings hold its .url; list and both data-source listings are always
 * empty, save throws, and test either returns true or throws.
 */
package host;

import com.torvibex.tool.connection.ConnectionFactory;
import com.torvibex.tool.connection.DataSource;
import com.torvibex.tool.connection.DataSourceDriver;
import com.torvibex.tool.connection.DatabaseConnection;
import com.torvibex.tool.connection.JdbcConnector;
import com.torvibex.tool.setting.Settings;

import java.sql.Connection;

/**
 * Stand-in for a connection factory of the larger program's modules: opens the connections named in
 * the settings (&lt;name&gt;.url, .driver, .username, .password, .jaruse, .jarlocation) through the
 * library's JdbcConnector and DatabaseConnection.
 */
public final class JdbcConnectionFactory implements ConnectionFactory
	{
	private static final DatabaseConnection.Provider PROVIDER = new DatabaseConnection.Provider ()
		{
		public Connection createConnection (DatabaseConnection connection, Object argument) throws Exception
			{  return new JdbcConnector ().makeConnection (connection.getConnectionName ());  }

		public void disposeConnection (Connection connection)
			{
			try  {  connection.close ();  }  catch (Exception e)  {  throw new RuntimeException (e);  }
			}
		};

	public boolean exists (String name)  {  return Settings.get (name + ".url") != null;  }
	public DatabaseConnection open (String name)  {  return exists (name) ? new DatabaseConnection (name, PROVIDER, null) : null;  }
	public boolean test (String name) throws Exception  {  DatabaseConnection c = open (name);  c.getConnection ();  c.close ();  return true;  }
	public boolean testDriver (String driver)  {  return new JdbcConnector ().testDriver (false, null, driver);  }
	public String [] list ()  {  return new String [0];  }
	public DataSource [] listDataSources ()  {  return new DataSource [0];  }
	public DataSourceDriver [] listDataSourceDrivers ()  {  return new DataSourceDriver [0];  }
	public void save (DataSource [] sources, DataSourceDriver [] drivers)  {  throw new UnsupportedOperationException ("save");  }
	}
