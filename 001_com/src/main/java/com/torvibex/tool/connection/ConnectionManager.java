package com.torvibex.tool.connection;

import com.torvibex.tool.SQLUtil;
import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.message.Message;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Public class provided to simply open connections to supported databases using the connection factories. Initially
 * {@link ConnectionManager} doesn't know any factories and one or several can be added using
 * {@link #addFactory}.
 *
 */
public final class ConnectionManager {
	
	/** List to keep registered factory class names. */
	private static ArrayList<String> factoryNames = new ArrayList<String>();
	
	/** List to keep private connections. */
	private static ArrayList<DatabaseConnection> privateConnections = new ArrayList<DatabaseConnection>();

	/** List to keep shared connections. */
	private static ArrayList<DatabaseConnection> sharedConnections = new ArrayList<DatabaseConnection>();
	
	/**
	 * Adds a connection factory class name to the list of registered factories.
	 *
	 * @param className Name of the factory class.
	 */
	public static void addFactory(String className) {
		if( className == null ) return;
		synchronized( factoryNames ) {
			if( factoryNames.contains(className) ) return;
			factoryNames.add(className);
		}
	}

	/**
	 * Removes a factory class name from the list of registered factories.
	 *
	 * @param className Name of the factory class.
	 */
	public static void removeFactory(String className) {
		if( className == null ) return;
		synchronized( factoryNames ) {
			factoryNames.remove(className);
		}
	}

	/**
	 * Returns true if a factory class with the given name as been added to the list of registered factories.
	 *
	 * @param className Name of the factory class.
	 */
	public static boolean hasFactory(String className) {
		synchronized( factoryNames ) {
			return factoryNames.contains(className);
		}
	}

	/**
	 * Removes all registered factories.
	 */
	public static void clearFactories() {
		synchronized( factoryNames ) {
			factoryNames.clear();
		}
	}

	/**
	 * Returns an array of all registered factory names.
	 */
	public static String[] listFactories() {
		synchronized( factoryNames ) {
			return factoryNames.toArray(new String[0]);
		}
	}

	/**
	 * Returns array of all active {@link ConnectionFactory} instances.
	 */
	public static ConnectionFactory[] getAllFactories() {
		ExtensionManager.initialize();
		ArrayList<ConnectionFactory> result = new ArrayList<ConnectionFactory>();
		synchronized( factoryNames ) {
			for(int i=0; i < factoryNames.size(); i++) {
				String name = factoryNames.get(i);
				try {
					result.add( (ConnectionFactory)(Class.forName(name, true, Thread.currentThread().getContextClassLoader()).newInstance()) );
				} catch (Exception e) {
					Message.printError("ConnectionManager",e,"Error while loading factory class '"+name+"'");
				}
			}
		}
		return result.toArray(new ConnectionFactory[0]);
	}
	
	/**
	 * Returns true if the given connection exists in any factory.
	 *
	 * @param connectionName Name of the connection.
	 *
	 * @return True if the connection exists.
	 */
	public static boolean exists(String connectionName) throws Exception {
		for(ConnectionFactory factory : getAllFactories()) {
			if( factory.exists(connectionName) ) return true;
		}
		return false;
	}
	
	/**
	 * Lists all available connections.
	 *
	 * @return Names of all available connections from factories.
	 */
	public static String[] list() throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		for(ConnectionFactory factory : getAllFactories() ) {
			String[] list = factory.list();
			if( list != null ) {
				for(int j=0; j < list.length; j++) result.add( list[j] );
			}
		}
		return result.toArray(new String[0]);
	}
	
	/**
	 * Opens a private connection from one of the factories.
	 *
	 * @param connectionName Name of the connection.
	 *
	 * @return An open connection or null if the factory isn't applicable.
	 */
	public static DatabaseConnection openPrivate(String connectionName) throws Exception {
		
		ConnectionCloser.getInstance();

		for(ConnectionFactory factory : getAllFactories() ) {
			if( factory.exists(connectionName) ) {

				DatabaseConnection result = factory.open(connectionName);

				if( result != null ) {
					synchronized( privateConnections ) {
						privateConnections.add(result);
					}
				}

				return result;
			}
		}
		
		Message.print("ConnectionManager","None of the connection factories could open '" + connectionName + "'");
		
		return null;
	}

	/**
	 * Opens a shared connection from one of the factories or returns an already opened shared connection. Please
	 * don't close the connection in a using place because it may be used elsewhere.
	 *
	 * @param connectionName Name of the connection.
	 *
	 * @return An open connection or null if the factory isn't applicable.
	 */
	public static DatabaseConnection openShared(String connectionName) throws Exception {

		ConnectionCloser.getInstance();

		synchronized( sharedConnections ) {

			for(int i=0; i < sharedConnections.size(); i++) {
				DatabaseConnection conn = sharedConnections.get(i);
				if( conn.getConnectionName().equalsIgnoreCase(connectionName) ) {
					return conn;
				}
			}
			
			for(ConnectionFactory factory : getAllFactories() ) {
				if( factory.exists(connectionName) ) {

					DatabaseConnection result = factory.open(connectionName);

					if( result != null ) sharedConnections.add(result);

					return result;
				}
			}

		}
		
		Message.print("ConnectionManager","None of the connection factories could open '" + connectionName + "'");
		
		return null;
	}

	/**
	 * Lists all private database connections that are currently opened. Closed ones are dropped
	 * from the list.
	 */
	static DatabaseConnection[] listPrivateConnections() {
		synchronized( privateConnections ) {
			privateConnections.removeIf(DatabaseConnection::isClosed);
			return privateConnections.toArray(new DatabaseConnection[0]);
		}
	}

	/**
	 * Lists all shared database connections that are currently regiestered.
	 */
	static DatabaseConnection[] listSharedConnections() {
		synchronized( sharedConnections ) {
			return sharedConnections.toArray(new DatabaseConnection[0]);
		}
	}

	/**
	 * Opens a table list from an open connection.
	 *
	 * @param connection An open database connection.
	 * @param schemaRegEx Regular expression to select the desired schemas.
	 *
	 * @return Names of all tables inside the given schemas.
	 */
	public static String[] listTables(Connection connection, String schemaRegEx) throws Exception {
		return SQLUtil.listTables(connection,schemaRegEx);
	}

	/**
	 * Opens a table list from an open connection.
	 *
	 * @param connection An open database connection.
	 * @param schemaRegEx Regular expression to select the desired schemas.
	 *
	 * @return Names of all tables inside the given schemas.
	 */
	public static String[] listTables(DatabaseConnection connection, String schemaRegEx) throws Exception {
		return SQLUtil.listTables(connection,schemaRegEx);
	}

	/**
	 * Returns true if the table with the given name exists in the database.
	 *
	 * @param connection An open database connection.
	 * @param tableName Fully qualified table name to be tested.
	 *
	 * @return True if table exists.
	 */
	public static boolean tableExists(Connection connection, String tableName) throws Exception {
		return SQLUtil.tableExists(connection,tableName);
	}
	
	/**
	 * Returns true if the table with the given name exists in the database.
	 *
	 * @param connection An open database connection.
	 * @param tableName Fully qualified table name to be tested.
	 *
	 * @return True if table exists.
	 */
	public static boolean tableExists(DatabaseConnection connection, String tableName) throws Exception {
		return SQLUtil.tableExists(connection,tableName);
	}
	
	private ConnectionManager() {}
}
