package com.torvibex.tool.connection;

/**
 * Interface implemented and registered to {@link ConnectionManager} for each factory that likes to support opening
 * database connections using specific drivers.
 *
 */
public interface ConnectionFactory {

	/**
	 * Returns true if the given connection exists within the factory.
	 *
	 * @param connectionName Name of the connection.
	 *
	 * @return True if the connection exists.
	 */
	boolean exists(String connectionName) throws Exception;

	/**
	 * Opens the given connection in the factory.
	 *
	 * @param connectionName Name of the connection.
	 *
	 * @return An open connection or null if not existed or if that factory isn't applicable.
	 */
	DatabaseConnection open(String connectionName) throws Exception;

	/**
	 * Tests the given connection in the factory.
	 *
	 * @param connectionName Name of the connection.
	 */
	boolean test(String connectionName) throws Exception;

	/**
	 * Tests the given driver in the factory.
	 *
	 * @param driverName Name of the driver.
	 */
	boolean testDriver(String driverName) throws Exception;

	/**
	 * Lists all available connections in the factory.
	 *
	 * @return Names of all available connections in the factory.
	 */
	String[] list() throws Exception;

	/**
	 * Returns an array of all found data sources.
	 */
	DataSource[] listDataSources() throws Exception;

	/**
	 * Returns an array of all found data source drivers. A data source driver defines how to open/close
	 * a connection to a specific database.
	 */
	DataSourceDriver[] listDataSourceDrivers() throws Exception;

	/**
	 * Saves the given data sources and drivers.
	 *
	 * @param dataSources Data sources to be saved.
	 * @param dataSourceDrivers Drivers to be saved.
	 */
	void save(DataSource[] dataSources,DataSourceDriver[] dataSourceDrivers) throws Exception;

}
