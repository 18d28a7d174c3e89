/*
 * Keeps one process-wide listener that watches the connections opened through ConnectionManager.
 * Creating it registers it with the exit manager and with the timer from SystemTimer.getTimer60().
 * On each tick it asks every private and shared connection to close its idle connections, and at
 * shutdown it closes them all. Errors are logged per connection, so one failure does not stop the
 * rest.
 */
package com.torvibex.tool.connection;

import com.torvibex.tool.exit.ExitManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.timer.SystemTimer;
import com.torvibex.tool.timer.Timer;

final class ConnectionCloser implements ExitManager.Listener, Timer.Listener {

	private static ConnectionCloser instance = null;
	
	private static Object lock = new Object();
	
	private ConnectionCloser() {
		ExitManager.getExitManager().addListener(this);
		SystemTimer.getTimer60().addListener(this);
	}
	
	/**
	 * The lock lets the constructor, and with it the listener registration, run at most once, even
	 * when several threads open connections at the same time.
	 */
	static ConnectionCloser getInstance() {
		synchronized(lock) {
			if( instance == null ) {
				instance = new ConnectionCloser();
			}
		}
		return instance;
	}
	
	private static void closeConnection(DatabaseConnection con) {
		try {
			con.close();
		} catch (Exception e) {
			Message.printError("ConnectionCloser",e,"Error while closing connection '" + con.getConnectionName() + "'");
		}
	}
	
	private static void checkConnection(DatabaseConnection con) {
		try {
			con.closeIdleConnections();
		} catch (Exception e) {
			Message.printError("ConnectionCloser",e,"Error while checking connection '" + con.getConnectionName() + "'");
		}
	}
	
	@Override
	public final void shutdownEvent() throws Exception {
		Message.print("ConnectionCloser","Closing all open connections");
		// Private connections come first, and listing them also drops closed ones from the
		// manager's list.
		for(DatabaseConnection con : ConnectionManager.listPrivateConnections() ) {
			closeConnection(con);
		}
		for(DatabaseConnection con : ConnectionManager.listSharedConnections() ) {
			closeConnection(con);
		}
	}

	@Override
	public final void timerEvent(Timer timer) {
		// Both lists are copied to arrays before checking, so a connection opened during the loop
		// waits for the next tick.
		DatabaseConnection[] privateConnections = ConnectionManager.listPrivateConnections();
		DatabaseConnection[] sharedConnections = ConnectionManager.listSharedConnections();
		Message.print("ConnectionCloser",""
				+ "Checking all open connections"
				+ " (" + privateConnections.length + " private"
				+ "," + sharedConnections.length + " shared"
				+ ") for auto-close"
				);
		for(DatabaseConnection con : privateConnections) {
			checkConnection(con);
		}
		for(DatabaseConnection con : sharedConnections) {
			checkConnection(con);
		}
	}
	
}
