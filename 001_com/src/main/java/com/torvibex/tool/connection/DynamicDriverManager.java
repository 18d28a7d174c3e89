package com.torvibex.tool.connection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The DynamicDriverManager singleton keeps the JDBC drivers that were loaded
 * dynamically (for example from Jar files) and obtains connections from them.
 */
public class DynamicDriverManager {

	/**
	 * The singleton instance of the manager.
	 */
	private static DynamicDriverManager instance = null;
	
	/**
	 * The object used to lock the DynamicDriverManager during initialization.
	 */
	private static Object lock = new Object();

	/**
	 * List of dynamically registered drivers.
	 */
	private List<Driver> drivers = new ArrayList<Driver>();

	/**
	 * Obtain the DynamicDriverManager singleton instance.
	 * @return the DynamicDriverManager singleton instance
	 */
	public static DynamicDriverManager getInstance() {
		// The instance is created under the lock, so concurrent first calls produce only one
		// manager.
		synchronized (lock) {
			if (instance == null) {
				instance = new DynamicDriverManager();
			}
		}
		return instance;
	}

	/**
	 * Default constructor.
	 */
	private DynamicDriverManager() {
	}

	/**
	 * Registers a driver in this DynamicDriverManager.
	 * @param driver Driver to be registered
	 */
	public void registerDriver(Driver driver) {
		// Duplicates are detected by canonical class name. The first registered instance of a
		// class stays, and a later one with the same name, even from another jar, is not added.
		synchronized (drivers) {
			Driver d = findDriver(driver);
			if (d == null) {
				drivers.add(driver);
			}
		}
	}

	/**
	 * Removes a driver from this DynamicDriverManager.
	 * @param driver Driver to be removed
	 */
	public void unregisterDriver(Driver driver) {
		synchronized (drivers) {
			Driver d = findDriver(driver);
			if (d != null) {
				// Removes the stored instance, which may be a different object from the argument.
				drivers.remove(d);
			}
		}
	}

	/**
	 * Attempts to establish a connection to the given URL, using the first
	 * registered driver that accepts the URL.
	 * 
	 * @param url a URL to use for connecting
	 * @param info a list of arbitrary string tag/value pairs as connection
	 * arguments, normally at least a "user" and "password" property should be
	 * included
	 * @return a connection to the URL
	 * @throws SQLException if a database access error occurs
	 */
	public Connection getConnection(String url, Properties info)
			throws SQLException {
		// getDriver throws instead of returning null, so connect is always called on a real
		// driver.
		Driver driver = getDriver(url);

		return driver.connect(url, info);
	}

	/**
	 * Determines if the specified driver is already available in the manager.
	 * Drivers are compared by the canonical name of their class, so drivers
	 * constructed from different Java classloaders are recognized as equal.
	 * 
	 * @param driver Driver object to find
	 * @return the Driver, if found; null, if not found
	 */
	private Driver findDriver(Driver driver) {
		synchronized (drivers) {
			Iterator<Driver> i = drivers.iterator();
			while (i.hasNext()) {
				Driver d = i.next();
				// Comparing by name rather than by Class lets the same driver from different class
				// loaders count as one.
				if (d.getClass().getCanonicalName().equals(
						driver.getClass().getCanonicalName())) {
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * Attempts to locate a driver in the list that understands the given URL.
	 * 
	 * @param url a url to use for connecting
	 * @return a driver that understands the URL
	 * @throws SQLException if a database access error occurs
	 */
	public Driver getDriver(String url) throws SQLException {
		synchronized (drivers) {
			// The first accepting driver in registration order wins.
			for (int i = 0; i < drivers.size(); i++) {
				Driver driver = drivers.get(i);
				if (driver.acceptsURL(url)) {
					return driver;
				}
			}
		}

		// 08001 is the standard SQLState for failing to establish a connection.
		throw new SQLException("No suitable driver", "08001");
	}

	/**
	 * Retrieves a list with all of the currently registered drivers.
	 * 
	 * @return read-only List of all of the drivers
	 */
	public List<Driver> getDrivers() {
		// The view is backed by the live list, so later registrations show through. Iterating it
		// does not take the drivers lock.
		return Collections.unmodifiableList(drivers);
	}
}
