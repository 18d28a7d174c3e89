package com.torvibex.tool.connection;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.MetaMappings;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.setting.StringEncoder;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class provides methods for connecting to a JDBC datasource.
 */
public final class JdbcConnector
{
	/**
	 * Loads a JDBC driver (this does not actually attempt to connect to a data
	 * source). If a Jar file is used, the driver is first registered with the
	 * DynamicDriverManager.
	 * @param readJar whether the driver should be read from a Jar file
	 * @param jarLocation location of the Jar file (file system or URL)
	 * @param driverClass JDBC driver class name to load
	 * @return the driver: the one loaded from the jar, or a new instance of the driver class
	 */
	private static Driver loadDriver (boolean readJar, String jarLocation, String driverClass)
		throws Exception {
	    
	    // The jar path runs only when a jar is requested and the location is non-empty. Otherwise
	    // loading goes straight to Class.forName.
	    if ( readJar && (jarLocation != null) && (jarLocation.length() > 0)) {

			// Jar location may be a File System or Filename (UNC) specification.
			jarLocation = Settings.replaceMetaMappings( jarLocation );
		
			//check if the driver is already available in the manager
			Driver jarDriver = null;
			// With a null class name the search is skipped and jarDriver stays null.
			if (driverClass != null) {
				Iterator<Driver> i = DynamicDriverManager.getInstance().getDrivers().iterator();
				while (i.hasNext()) {
					Driver d = i.next();
					// This uses the same canonical-name rule as DynamicDriverManager. A driver
					// already registered from any jar stops this jar from being loaded, even if it
					// is at a different location.
					if (d.getClass().getCanonicalName().equals(driverClass)) {
						jarDriver = d;
						break;
					}
				}
			}
			
			//if the driver is not already available, then add it
			if (jarDriver == null) {
				URL url = null;
		
				// An existing file path takes precedence. Otherwise the location must parse as a
				// URL, or a MalformedURLException propagates.
				if ( new File( jarLocation ).exists() ) {
				    url = new File( jarLocation ).toURI().toURL();
				}
				else {
				    url = new URL( jarLocation );
				}
					
				Message.print("JdbcConnector", "Loading jar '" + url + "'");
				// The parent is the loader of java.sql.Driver, so the jar's driver resolves the
				// same Driver interface and the cast below succeeds.
				ClassLoader dynaLoader = URLClassLoader.newInstance( new URL[]{url}, Driver.class.getClassLoader() );
					
				Message.print("JdbcConnector", "Loading class '" + driverClass + "'");
				// A new class loader is created on each load and is reachable only through the
				// driver registered with the manager.
				jarDriver = (Driver)dynaLoader.loadClass(driverClass).newInstance();
				//attach driver to the static instance of the manager
				DynamicDriverManager.getInstance().registerDriver(jarDriver);
					
				Message.print("JdbcConnector", "Registered JDBC driver '" +
					driverClass + "' from jar '" + jarLocation + "'.");
			}				
			return jarDriver;
		}	
		// Load the driver class; throws an exception if it is not present.
		Message.print("JdbcConnector", "Loading driver class '" + driverClass + "'");
		// Without a jar, the driver comes from the loader of this class. ClassNotFoundException
		// results if that loader cannot see the class.
		return (Driver)Class.forName(driverClass).newInstance ();
	    
	}

	/**
	 * Determines if the given JDBC driver class is available.
	 * @return true if the driver class could be loaded, false otherwise
	 */
	public final boolean testDriver(boolean readJar, String jarLocation, String driverClass)
	{
		try {
			loadDriver( readJar, jarLocation, driverClass );
			return true;
		}
		catch ( Throwable e ) {
		    
			// Throwable is caught so that linkage errors such as NoClassDefFoundError also yield
			// false.
			Message.printError( "JdbcConnector", e, "Failed to get driver class '" + driverClass + "'" );
		}
		return false;
	}

	/**	
	 * Make a JDBC connection with the settings specified in Settings.
	 * @param sourceName the data source prefixName registered with the settings
	 */
	public final Connection makeConnection(String sourceName) throws Exception {
		// Keys are the source name plus a suffix, for example "main" gives "main.url". A missing
		// jaruse value counts as false.
		String url = Settings.get(sourceName + ".url");
		String driverClass = Settings.get(sourceName + ".driver");
		String login = Settings.get(sourceName + ".username");
		String passwd = Settings.get(sourceName + ".password");
		boolean readJar = Numbers.getBoolean(Settings.get(sourceName + ".jaruse"),false);
		String jarLocation = Settings.get(sourceName + ".jarlocation");
		return makeConnection(url, readJar, jarLocation, driverClass, login, passwd);
	}

	/**	
	 * Make a JDBC connection with the given information.
	 * @param url JDBC URL
	 * @param readJar indicates whether a jar needs to be read for the driver
	 * @param jarLocation The URL for the jar
	 * @param driverClass JDBC driver class name
	 * @param login Encoded name to use for login
	 * @param passwd Encoded password to use for login
	 */
	public final Connection makeConnection( String url, boolean readJar, String jarLocation, String driverClass, String login, String passwd)
		throws Exception
	{   Connection connection = null;
	    
		// Replace the meta mappings in the url.
		if ( url.indexOf( "<SYSTEMPATH>" ) >= 0 ) {
			// The placeholder is replaced only when it appears in the URL.
			url = MetaMappings.replace( url, "<SYSTEMPATH>", Settings.getMetaMapping( "<SYSTEMPATH>" ) );
		}

		// Driver loading fails before the try block, so its exceptions propagate without the
		// connection error message.
		Driver driver = loadDriver( readJar, jarLocation, driverClass );
		String user = login;
		try {            
			if ( user != null) {
				// Login and password arrive encoded. A null stays null and is not decoded.
				user = StringEncoder.decode( login );
			}

			String password = passwd;
			if (password != null) {
				password = StringEncoder.decode( passwd );
			}

			Properties props = new Properties();
			// Properties rejects null values, so a missing user or password is left unset.
			if (user != null) {
				props.setProperty("user", user);
			}
			if (password != null) {
				props.setProperty("password", password);
			}
			
			Message.print("JdbcConnector", "Making connection");
			Message.print("JdbcConnector", "Driver     : " + driverClass);
			Message.print("JdbcConnector", "User       : " + user);
			Message.print("JdbcConnector", "URL        : " + url);

			// Connects through the loaded driver directly, not through DriverManager or
			// DynamicDriverManager.
			connection = driver.connect(url, props);
		}
		catch (Exception e) {
			Message.printError("JdbcConnector", e, "Error while connecting to '"
                + url + "' with user '" + user
                + "' and driver '" + driverClass + "'");
			throw e;
		}

		// Driver.connect returns null when the driver does not accept the URL.
		if (connection == null) {
			throw new RuntimeException("JdbcConnector : Failed to get a connection");
		}
	    
		//	Print database information for debugging
		try {
			// Metadata problems are only logged, and the connection is still returned.
			DatabaseMetaData dbmd = connection.getMetaData();
			if ( dbmd != null) {
				Message.print("JdbcConnector", "Connected to : " + dbmd.getURL());
				Message.print("JdbcConnector", "Driver       : " + dbmd.getDriverName());
				Message.print("JdbcConnector", "Version      : " + dbmd.getDriverVersion());
				Message.print("JdbcConnector", "User         : " + dbmd.getUserName());
			}
			else {
				Message.printWarning("JdbcConnector", "Unable to get the metadata of the connection");
			}
		}
		catch(Exception e) {
			Message.printError("JdbcConnector", e, "Error while getting the connection metadata");
		}
		return connection;
	}

	/**	
	 * Test a JDBC data source.  This involves attempting to make the connection
	 * and closing it.
	 * @param url JDBC URL
	 * @param readJar indicates whether a jar needs to be read for the driver
	 * @param jarLocation The URL for the jar
	 * @param driverClass JDBC driver class name
	 * @param login Encoded name to use for login
	 * @param passwd Encoded password to use for login
	 * @return true if the connection could be made, false otherwise
	 */
	public final boolean testDataSource( String url, boolean readJar, String jarLocation, String driverClass, String login, String passwd)
	{   
		try {
			Connection connection = makeConnection( url, readJar, jarLocation, driverClass, login, passwd );
			// The connection is closed at once, since the test only checks that one can be opened.
			connection.close();
			return true;
		} 
		catch (Throwable e) {
			Message.printError("JdbcConnector", e, "Error while connecting to the database" );
		}
		return false;
	}
}
