package com.torvibex.tool.naming;

import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
<H3>Manages all connections to all Active Directory servers.</H3>

The passwords are encoded by the StringEncoder class.
The class is thread safe.

<H4>Configuration File</H4>

The configuration file looks like this (e.g., &lt;SYSTEMPATH&gt;/config/adtest.ini):
<PRE><CODE>
{@pic tool/naming/adconnection/ADConnection-002-ConfigurationFile.inc}
</CODE></PRE>

<H4>Settings</H4>

The directories used by the application must be set up,
as described in the com.torvibex.tool.setting.Settings class.
*/
public final class ADManager {

	/**
	Lock for synchronizing the connections.
	*/
	private static final Object lock = new Object();

	/**
	List of established connections.
	*/
	private static final ArrayList connections = new ArrayList();

	/**
	Return the Active Directory connection for the specified configuration.
	@param connectionName Name of the connection for which to read the configuration file.
	@return ADConnection instance.
	@exception IllegalArgumentException If the connection name is null or empty.
	@exception RuntimeException If the configuration file is not found.
	@exception Exception if an error occurs.
	*/
	public static ADConnection getInstance(String connectionName)
	throws Exception {
		if (connectionName == null) {
			throw new IllegalArgumentException("ADManager : Connection name is null");
		}
		if (connectionName.length() == 0) {
			throw new IllegalArgumentException("ADManager : Connection name is empty");
		}
		// Lookup and creation share one lock, so two threads cannot open the same name twice.
		// Other callers wait while a new connection is being opened.
		synchronized (lock) {
			// Retrieve an existing connection

			for (int i = 0; i < connections.size(); i++) {
				ADConnection connection = (ADConnection) connections.get(i);
				// Names are matched case-insensitively, so "ADTest" reuses the "adtest"
				// connection.
				if (connection.getName().equalsIgnoreCase(connectionName)) {
					return connection;
				}
			}
	
			// If not found, get the configuration
	
			String configFile = Settings.replaceMetaMappings(
				"<SYSTEMPATH>/config/"+connectionName+".ini"
			);
			// The existence check gives a clear message naming the expanded path of the
			// configuration file.
			if (!new File(configFile).exists()) {
				throw new RuntimeException(
					"ADManager : Active Directory configuration file "+
					"'"+configFile+"' not found"
				);
			}
			Properties configuration = Resources.getProperties(
				configFile
			);
	
			// Create the connection
	
			ADConnection connection = new ADConnection(
				connectionName, configuration
			);
			// The connection is cached only after it has been constructed; a failed attempt is
			// retried on the next call.
			connections.add(connection);
			return connection;
		}
	}

	/**
	 * All access goes through the static methods.
	 */
	private ADManager() {
	}

	/**
	Test of both this class and the ADConnection class: list the groups of the "adtest" connection.
	@param args Not used.
	*/
	public static void main(String[] args)
	throws Exception {

		Settings.setMetaMapping("<SYSTEMPATH>", "D:/torvibex/torvibexX");

		ADConnection connection = ADManager.getInstance("adtest");
		connection.listGroups(false);
	}
}
